/*
 * Carries why a download failed, either as a code with a message or as a wrapped cause.
 */
package com.lecloud.download.exception;

/**
 * A failed download: the HTTP status of the answer, or 0 when the connection or the file failed.
 */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        // 0 marks a failure with no HTTP status, so callers can tell it apart from any real
        // status.
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

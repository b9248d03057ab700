/*
 * Small replacement of a third-party download toolkit: the result of a finished download.
 */
package com.thirdparty.toolkit.http;

public class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}

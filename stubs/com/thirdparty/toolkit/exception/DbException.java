/*
 * Small replacement of a third-party DB toolkit: a failed database operation.
 */
package com.thirdparty.toolkit.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

// Small replacement of the request library's error: an unchecked exception, so a network call
// (j.a) and a retry policy can throw it where the callers declare nothing.
package com.android.levolley;

/**
 * Unchecked here; the library's error extends Exception.
 */
public class VolleyError extends RuntimeException {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}

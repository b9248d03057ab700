/*
 * Takes either a text for a missing parser or bad body, or the exception thrown while parsing.
 */
package com.lecloud.common.base.net;

import com.android.levolley.VolleyError;

/**
 * The response could not be parsed, or there was no parser.
 */
public class ParseDataError extends VolleyError {

    public ParseDataError(String message) {
        super(message);
    }

    public ParseDataError(Throwable cause) {
        super(cause);
    }
}

/*
 * Only the status goes into the message: 404 reads "response status 404".
 */
package com.lecloud.common.base.net;

import com.android.levolley.VolleyError;

/**
 * The server answered with a status the request does not parse.
 */
public class RespStatusError extends VolleyError {

    public RespStatusError(int status) {
        super("response status " + status);
    }
}

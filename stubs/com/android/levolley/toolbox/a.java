// Small replacement of the request library's network: runs a request through the project's
// HttpClient; a socket timeout becomes ab, any other I/O failure o. After either the request's
// retry policy is asked: it may change the request and it runs again, or it rethrows to stop.
package com.android.levolley.toolbox;

import com.android.levolley.Request;
import com.android.levolley.VolleyError;
import com.android.levolley.ab;
import com.android.levolley.j;
import com.android.levolley.m;
import com.android.levolley.o;
import com.lecloud.common.base.net.HttpClient;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class a implements j {
    private final HttpClient a;

    public a(HttpClient stack) {
        a = stack;
    }

    @Override
    public m a(Request<?> request) {
        while (true) {
            VolleyError error;
            try {
                // Any status is returned; the library's network throws for most statuses outside
                // 200 to 299.
                return a.performRequest(request);
            } catch (SocketTimeoutException e) {
                error = new ab(e);
            } catch (IOException e) {
                error = new o(e);
            }
            request.getRetryPolicy().retry(request, error);
        }
    }
}

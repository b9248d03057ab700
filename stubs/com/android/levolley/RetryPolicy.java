// Small replacement of the request library's retry policy: asked after each timeout or
// connection error; it may change the request (its URL) to run it again, or rethrows to stop.
package com.android.levolley;

public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(Request<?> request, VolleyError error) throws VolleyError;
}

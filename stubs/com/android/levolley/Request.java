// Small replacement of the request library's request: method, URL, body, headers, retry policy,
// parsing on the worker thread and delivery on the main looper (see RequestQueue).
package com.android.levolley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** Used when a request is given none: 2.5 s timeout and no retry. */
    private static final RetryPolicy NO_RETRY = new RetryPolicy() {
        @Override
        public int getCurrentTimeout() {
            return 2500;
        }

        @Override
        public int getCurrentRetryCount() {
            return 0;
        }

        @Override
        public void retry(Request<?> request, VolleyError error) throws VolleyError {
            throw error;
        }
    };

    private final int mMethod;
    private volatile String mUrl;
    private final ErrorListener mErrorListener;
    /**
     * Without setRetryPolicy a request here fails on its first error, unlike Volley, whose
     * requests start with a DefaultRetryPolicy that retries once.
     */
    private RetryPolicy mRetryPolicy = NO_RETRY;
    private volatile boolean mCanceled;

    public Request(int method, String url, ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public byte[] getBody() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public void setRetryPolicy(RetryPolicy policy) {
        mRetryPolicy = policy;
    }

    /** No response is cached here, so the flag changes nothing. */
    public void setShouldCache(boolean shouldCache) {
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Runs on the worker thread for every HTTP status. */
    public abstract v<T> parseNetworkResponse(m response);

    /** Runs on the main looper. */
    protected abstract void deliverResponse(T response);

    /** Runs on the main looper. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}

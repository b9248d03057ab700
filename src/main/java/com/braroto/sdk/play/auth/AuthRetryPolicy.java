/*
 * A retry policy for the live auth request: each retry points the same request at the next backup
 * host with the unchanged query, and every attempt gets a 5000 ms timeout. The retry position is
 * LiveAuth's static retryCount, read here as the current count.
 */
package com.braroto.sdk.play.auth;

import com.android.levolley.Request;
import com.android.levolley.RetryPolicy;
import com.android.levolley.VolleyError;
import com.lecloud.common.base.util.Logger;

/**
 * Sends a failed auth query again to the backup hosts in turn; once each has been tried, the
 * error ends the request.
 */
class AuthRetryPolicy implements RetryPolicy {
    private final String liveId;
    private final String streamId;

    AuthRetryPolicy(String liveId, String streamId) {
        this.liveId = liveId;
        this.streamId = streamId;
    }

    @Override
    public int getCurrentTimeout() {
        return 5000;
    }

    @Override
    public int getCurrentRetryCount() {
        return LiveAuth.retryCount;
    }

    @Override
    public void retry(Request<?> request, VolleyError error) throws VolleyError {
        // Example with two hosts: count 0 sends to hosts[0] and becomes 1, count 1 sends to
        // hosts[1] and becomes 2, and the next failure rethrows the error.
        if (LiveAuth.retryCount >= LiveAuth.hosts.length) {
            throw error;
        }
        // lastUrl already starts with the path, so the host is simply prefixed.
        String url = LiveAuth.hosts[LiveAuth.retryCount] + LiveAuth.lastUrl;
        Logger.d("LiveAuth", "retry liveId:" + liveId + ",streamId:" + streamId + ",url:" + url);
        request.setUrl(url);
        // Incremented after the URL is built, so the index used is the count before this retry.
        LiveAuth.retryCount++;
    }
}

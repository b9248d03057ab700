/*
 * submit returns nothing to its caller, execute returns the request's outcome directly, and
 * shutdown ends the executor.
 */
package com.lecloud.common.base.net;

import com.android.levolley.Request;
import com.android.levolley.v;

/**
 * Runs requests: queued in the background or on the calling thread.
 */
public interface NetworkExecutor {

    void submit(Request<?> request);

    v<?> execute(Request<?> request);

    void shutdown();
}

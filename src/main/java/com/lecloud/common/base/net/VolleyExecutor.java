/*
 * Lazily creates one process-wide executor that owns a single RequestQueue, with a disk cache in a
 * "volley" folder under the app cache directory. submit hands requests to that queue. execute
 * instead sends a request through mNetwork and parses it on the calling thread, returning the
 * result without calling the request's callback.
 */
package com.lecloud.common.base.net;

import android.content.Context;

import com.android.levolley.j;
import com.android.levolley.m;
import com.android.levolley.Request;
import com.android.levolley.RequestQueue;
import com.android.levolley.toolbox.a;
import com.android.levolley.toolbox.d;
import com.android.levolley.v;

import java.io.File;

public class VolleyExecutor implements NetworkExecutor {
    private static final String DEFAULT_CACHE_DIR = "volley";
    private RequestQueue mRequestQueue = null;
    public j mNetwork = null;

    private VolleyExecutor(Context ctx) {
        mRequestQueue = newRequestQueue(ctx);
    }


   private static volatile VolleyExecutor mInstance = null;
    /**
     * Double-checked locking on the volatile field creates a single instance. The context is used
     * only on the first call, yet a null context throws on every call.
     */
    public static VolleyExecutor getInstance(Context ctx) {
    	if(ctx == null) {
    		throw new IllegalArgumentException("argument is null");
    	}
    	if(mInstance == null) {
    		synchronized (VolleyExecutor.class) {
    			if(mInstance == null) {
    				mInstance = new VolleyExecutor(ctx);
    			}
			}
    	}
    	
		return mInstance;
	}


	@Override
    public void submit(Request<?> request) {
        mRequestQueue.a(request);
    }

    @Override
    public v<?> execute(Request<?> request) {
        // mNetwork is assigned inside newRequestQueue during construction, so it is set before
        // getInstance returns; this call blocks the calling thread until it completes.
        m response = mNetwork.a(request);
        return request.parseNetworkResponse(response);
    }

    @Override
    public void shutdown() {
        // cancel every queued request
        mRequestQueue.a(request -> true);
    }
    
    
    public RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        HttpClient httpStack = new HttpClient();
        mNetwork = new a(httpStack);
        RequestQueue queue = new RequestQueue(new d(cacheDir), mNetwork);
        queue.a();
        return queue;
    }
}

// Small replacement of the request library's queue: a() starts it, a(request) runs the request
// on a worker thread through the network, parses it there and delivers the result or error on
// the main looper; a(filter) cancels the matching requests. allFinished() tells a test when every
// request of every queue has been delivered or dropped.
package com.android.levolley;

import android.os.Handler;
import android.os.Looper;

import com.android.levolley.toolbox.d;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private static final AtomicInteger sUnfinished = new AtomicInteger();

    private final j mNetwork;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> mCurrent = new HashSet<Request<?>>();
    private ExecutorService mExecutor;

    /**
     * The cache is dropped and every request goes to the network, unlike the library's queue,
     * which serves cacheable requests from its cache.
     */
    public RequestQueue(d cache, j network) {
        mNetwork = network;
    }

    public void a() {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(4);
        }
    }

    public static boolean allFinished() {
        return sUnfinished.get() == 0;
    }

    /**
     * a() must have run first, since only it makes mExecutor; the library's queue instead holds
     * requests added before it starts.
     */
    public <T> Request<T> a(final Request<T> request) {
        synchronized (mCurrent) {
            mCurrent.add(request);
        }
        sUnfinished.incrementAndGet();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
        return request;
    }

    public void a(RequestFilter filter) {
        synchronized (mCurrent) {
            for (Request<?> request : mCurrent) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    private <T> void dispatch(final Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        v<T> response;
        try {
            response = request.parseNetworkResponse(mNetwork.a(request));
        } catch (VolleyError e) {
            response = v.a(e);
        }
        final v<T> result = response;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (result.c == null) {
                    request.deliverResponse(result.a);
                } else {
                    request.deliverError(result.c);
                }
            }
        });
    }

    private void finish(Request<?> request) {
        synchronized (mCurrent) {
            mCurrent.remove(request);
        }
        sUnfinished.decrementAndGet();
    }
}

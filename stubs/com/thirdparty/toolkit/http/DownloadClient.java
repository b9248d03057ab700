/*
 * Small replacement of a third-party download toolkit: starts HTTP downloads on one shared pool
 * whose size is the last setMaxDownloadThread value.
 */
package com.thirdparty.toolkit.http;

import com.thirdparty.toolkit.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadClient {
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "download");
                thread.setDaemon(true);
                return thread;
            });

    static {
        POOL.allowCoreThreadTimeOut(true);
    }

    public void setMaxDownloadThread(int count) {
        synchronized (POOL) {
            if (count > POOL.getMaximumPoolSize()) {
                POOL.setMaximumPoolSize(count);
                POOL.setCorePoolSize(count);
            } else {
                POOL.setCorePoolSize(count);
                POOL.setMaximumPoolSize(count);
            }
        }
    }

    /**
     * Downloads url into the file target. With autoResume an existing file is continued through a
     * Range request; with autoRename the file takes the name the server gives in
     * Content-Disposition.
     */
    public DownloadHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                          RequestCallBack<File> callBack) {
        DownloadHandler<File> handler = new DownloadHandler<File>(url, new File(target), autoResume, autoRename, callBack);
        handler.future = POOL.submit(handler);
        return handler;
    }
}

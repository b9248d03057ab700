/*
 * Small replacement of a third-party download toolkit: one download over HttpURLConnection, run on
 * a pool thread; callbacks go to the main looper, and none but onCancelled runs once cancelled.
 */
package com.thirdparty.toolkit.http;

import android.os.Handler;
import android.os.Looper;

import com.lecloud.download.exception.HttpException;
import com.thirdparty.toolkit.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

public class DownloadHandler<T> implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;
    private volatile DownloadState state = DownloadState.WAITING;
    private volatile HttpURLConnection connection;
    Future<?> future;

    DownloadHandler(String url, File target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public DownloadState getState() {
        return state;
    }

    public synchronized boolean isDone() {
        return state == DownloadState.SUCCESS || state == DownloadState.FAILURE || state == DownloadState.CANCELLED;
    }

    public void cancel() {
        synchronized (this) {
            if (isDone()) {
                return;
            }
            state = DownloadState.CANCELLED;
        }
        future.cancel(false);
        HttpURLConnection running = connection;
        if (running != null) {
            running.disconnect();
        }
        MAIN.post(callBack::onCancelled);
    }

    /** Moves to the next state unless the download is already over. */
    private synchronized boolean move(DownloadState next) {
        if (isDone()) {
            return false;
        }
        state = next;
        return true;
    }

    private void post(Runnable callback) {
        MAIN.post(() -> {
            if (state != DownloadState.CANCELLED) {
                callback.run();
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (!move(DownloadState.STARTED)) {
            return;
        }
        post(callBack::onStart);
        try {
            target.getParentFile().mkdirs();
            long offset = autoResume && target.exists() ? target.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 300) {
                String msg = code + " " + connection.getResponseMessage();
                if (move(DownloadState.FAILURE)) {
                    post(() -> callBack.onFailure(new HttpException(code, msg), msg));
                }
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                offset = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : offset + length;
            long current = offset;
            long reported = 0;
            if (!move(DownloadState.LOADING)) {
                return;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target, offset > 0)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1 && state != DownloadState.CANCELLED) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (System.currentTimeMillis() - reported >= PROGRESS_INTERVAL_MS) {
                        reported = System.currentTimeMillis();
                        long at = current;
                        post(() -> callBack.onLoading(total, at, false));
                    }
                }
            }
            if (state == DownloadState.CANCELLED) {
                return;
            }
            if (total >= 0 && current != total) {
                throw new IOException("download ended at " + current + " of " + total);
            }
            long size = current;
            post(() -> callBack.onLoading(total, size, false));
            File result = target;
            String disposition = connection.getHeaderField("Content-Disposition");
            if (autoRename && disposition != null && disposition.contains("filename=")) {
                result = new File(target.getParentFile(), disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", ""));
                target.renameTo(result);
            }
            ResponseInfo<T> info = new ResponseInfo<T>((T) result, code);
            if (move(DownloadState.SUCCESS)) {
                post(() -> callBack.onSuccess(info));
            }
        } catch (IOException e) {
            if (move(DownloadState.FAILURE)) {
                post(() -> callBack.onFailure(new HttpException(e), e.toString()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

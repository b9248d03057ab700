/*
 * Small replacement of a third-party download toolkit: what a download reports, always on the
 * main looper.
 */
package com.thirdparty.toolkit.http.callback;

import com.lecloud.download.exception.HttpException;
import com.thirdparty.toolkit.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onStart();

    public abstract void onLoading(long total, long current, boolean isUploading);

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** error carries the HTTP status, or 0 when the transfer broke off. */
    public abstract void onFailure(HttpException error, String msg);

    public abstract void onCancelled();
}

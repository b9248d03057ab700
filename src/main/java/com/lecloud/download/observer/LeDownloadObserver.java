/*
 * Lets UI code follow a download from its start, through progress, to one of success, failure,
 * stop or cancel; each call carries the download's LeDownloadInfo.
 */
package com.lecloud.download.observer;

import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;

/**
 * Told by LeDownloadManager, on the main thread, of each step of every download.
 */
public interface LeDownloadObserver {

    void onDownloadStart(LeDownloadInfo info);

    void onDownloadProgress(LeDownloadInfo info);

    void onDownloadSuccess(LeDownloadInfo info);

    /**
     * error may be null.
     */
    void onDownloadFailed(LeDownloadInfo info, HttpException error);

    void onDownloadStop(LeDownloadInfo info);

    void onDownloadCancel(LeDownloadInfo info);
}

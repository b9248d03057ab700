/*
 * Coordinates video downloads as a process-wide singleton. Each task is a LeDownloadInfo that is
 * saved in a local database and mirrored in an in-memory list; its DownloadHandler is kept in a
 * map keyed by download URL. DownloadClient reports progress to a ManagerCallBack bound to one
 * record, which reads the handler state and sets the numeric state code (0 waiting, 1 downloading,
 * 2 paused, 3 done, 4 failed). The callback then writes the record back and notifies the
 * registered observers. Most lookups reload the list from the database first, so in-memory objects
 * are replaced by fresh instances.
 */
package com.lecloud.download.control;

import android.content.Context;
import android.widget.Toast;

import com.thirdparty.toolkit.db.converter.ColumnConverters;
import com.thirdparty.toolkit.db.sqlite.DbManager;
import com.thirdparty.toolkit.db.sqlite.Selector;
import com.thirdparty.toolkit.exception.DbException;
import com.thirdparty.toolkit.http.DownloadClient;
import com.thirdparty.toolkit.http.DownloadHandler;
import com.thirdparty.toolkit.http.DownloadState;
import com.thirdparty.toolkit.http.ResponseInfo;
import com.thirdparty.toolkit.http.callback.RequestCallBack;
import com.app.base.log.Logger2;
import com.lecloud.common.base.util.Logger;
import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeDownloadManager {

    /**
     * Created by the first getInstance call; the context from that call is the one kept for the
     * database and toasts.
     */
    private static LeDownloadManager sInstance;
    /**
     * Keyed by download URL: starting or resuming a task with a URL already present replaces the
     * stored handler.
     */
    private Map<String, DownloadHandler<File>> mDownloadHandlerMap = new HashMap<String, DownloadHandler<File>>();
    /**
     * retryDownload resumes while a record's retry count is below this. Counts 0, 1 and 2 resume;
     * a record that has reached 3 is deleted and downloaded afresh.
     */
    private final int DOWNLOAD_MAX_RETRY=3;
    private final String TAG = "LeDownloadManager";
    /**
     * Applied to each DownloadClient that addDownload and resumeDownload create, so a change
     * affects only clients made afterwards.
     */
    private int mMaxDownloadThread = 3;

    /**
     * Static so the inner callback can show toasts and reach DownloadCenter with the same context.
     */
    static Context mContext;//请求的上下文
    private final String DB_NAME="LecloudDownload.db";
    DbManager mDb;
    /**
     * Replaced wholesale by each forced reload, so records taken from an earlier list may not be
     * the instances it now holds.
     */
    private List<LeDownloadInfo> mDownloadInfoList;

    /**
     * Every state change loops over this list in registration order.
     */
    List<LeDownloadObserver> mObservers = new ArrayList<LeDownloadObserver>();

    /**
     * The DownloadState converter is registered before the first findAll so stored state columns
     * can be read back. If loading fails, the list stays null and is replaced by an empty one.
     */
    private LeDownloadManager(Context context) {
        ColumnConverters.registerConverter(DownloadState.class, new HttpHandlerStateConverter());
        mContext = context;
        mDb = DbManager.create(mContext, DB_NAME);
        findDownloadListFromDB(true);
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
    }

    public synchronized static LeDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LeDownloadManager(context);
        }
        return sInstance;
    }

    /**
     * Reloads from the database before returning, so the returned list is the live one the manager
     * keeps mutating.
     */
    public List<LeDownloadInfo> getDownloadInfoList() {
        findDownloadListFromDB(true);
        return mDownloadInfoList;
    }

    /**
     * 获取下载记录数量
     */
    public int getDownloadInfoSize() {
        if (mDownloadInfoList != null) {
            return mDownloadInfoList.size();
        } else {
            return 0;
        }
    }

    public List<LeDownloadObserver> getDownloadObserver() {
        return mObservers;
    }

    /**
     * 从数据库中找出全部下载记录
     *
     * @param isForce 是否强制更新数据
     */
    private void findDownloadListFromDB(boolean isForce) {
        // Every caller here passes true, so the database is always read; on a DbException the
        // previous list is kept.
        if (mDownloadInfoList == null || getDownloadInfoSize() == 0 || isForce) {
            try {
                mDownloadInfoList = mDb.findAll(Selector.from(LeDownloadInfo.class));
            } catch (DbException e) {
                Logger2.errorWithCause(e.getMessage(), e);
            }
        }
    }

    /**
     * 获取下载任务的最大并行数. 默认3个任务
     */
    public int getMaxDownloadThread() {
        return mMaxDownloadThread;
    }

    /**
     * 设置下载任务的最大并行数.
     */
    public void setMaxDownloadThread(int maxDownloadThread) {
        mMaxDownloadThread = maxDownloadThread;
    }

    /**
     * 添加下载状态监听对象
     */
    public void registerDownloadObserver(LeDownloadObserver observer) {
        // 防止重复添加 观察者角色
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    /**
     * 删除下载状态监听对象
     */
    public void unregisterDownloadObserver(LeDownloadObserver observer) {
        if (mObservers != null)
            mObservers.remove(observer);
    }

    /**
     * Records a file already on disk as a finished task: progress equals the total size, the state
     * is SUCCESS with code 3, and no handler is started. The record is added to the list and
     * observers get onDownloadSuccess even when the save fails.
     */
    public void exsitDownloadFileUpdateDB(String uu, String vu, String vdeoUrl,
                                          String fileSavePath, String fileName, long fileTotalSize) {
        LeDownloadInfo downloadInfo = new LeDownloadInfo();

        downloadInfo.setUu(uu);
        downloadInfo.setVu(vu);
        downloadInfo.setDownloadUrl(vdeoUrl);
        downloadInfo.setAutoRename(false);
        downloadInfo.setAutoResume(false);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(fileSavePath);
        downloadInfo.setFileLength(fileTotalSize);
        downloadInfo.setProgress(fileTotalSize);
        downloadInfo.setState(DownloadState.SUCCESS);
        // 自己定义的状态码: 3 下载完成
        downloadInfo.setDownloadState(3);

        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }

        try {
            mDb.save(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }

        mDownloadInfoList.add(downloadInfo);

        // 通过观察者角色，通知下载成功
        if (mObservers != null) {
            for (LeDownloadObserver observer : mObservers) {
                observer.onDownloadSuccess(downloadInfo);
            }
        }
    }

    /**
     * 将指定视频ID任务添加进 下载队列
     */
    public void addDownload(String uu, String vu, String vdeoUrl, String fileSavePath, String fileName) {
        // The seven-argument overload takes fileName before fileSavePath, so the two are passed
        // swapped to match it; resume is on and renaming off.
        addDownload(uu, vu, vdeoUrl, fileName, fileSavePath, true, false);
    }

    /**
     * 加入下载队列 ;
     *
     * @param fileName     下载成功后 文件名
     * @param autoResume   是否支持断点续传
     * @param autoRename   是否允许自动重命名
     */
    public LeDownloadInfo addDownload(String uu, String vu, String vdeoUrl, String fileName, String fileSavePath, boolean autoResume, boolean autoRename) {

        // The transfer starts immediately inside download(). The handler is mapped under the URL
        // and its state copied before the record is saved with code 0 and appended to the list.
        LeDownloadInfo downloadInfo = new LeDownloadInfo();
        downloadInfo.setUu(uu);
        downloadInfo.setVu(vu);
        downloadInfo.setDownloadUrl(vdeoUrl);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(fileSavePath);
        //开启下载任务
        DownloadClient downloadClient = new DownloadClient();
        downloadClient.setMaxDownloadThread(mMaxDownloadThread);
        DownloadHandler<File> downloadHandler = downloadClient.download(vdeoUrl, fileSavePath, autoResume, autoRename,
                new ManagerCallBack(downloadInfo));
        mDownloadHandlerMap.put(vdeoUrl, downloadHandler);
        downloadInfo.setState(downloadHandler.getState());
        // 0: 等待下载
        downloadInfo.setDownloadState(0);
        if (mDownloadInfoList == null)
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        try {
            mDb.save(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 将下载对象 加入 下载对象列表
        mDownloadInfoList.add(downloadInfo);
        return downloadInfo;
    }

    /**
     * 通过下载信息对象的 继续下载
     */
    public void resumeDownload(LeDownloadInfo downloadInfo) {

        // Starts a new transfer from the record's stored URL, path and flags, replacing any mapped
        // handler for that URL. updateDownloadData then writes the record and keeps it in the
        // list.
        DownloadClient downloadClient = new DownloadClient();
        downloadClient.setMaxDownloadThread(mMaxDownloadThread);
        DownloadHandler<File> downloadHandler = downloadClient.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(), new ManagerCallBack(downloadInfo));
        mDownloadHandlerMap.put(downloadInfo.getDownloadUrl(), downloadHandler);
        downloadInfo.setState(downloadHandler.getState());
        // 0: 等待下载
        downloadInfo.setDownloadState(0);
        updateDownloadData(downloadInfo);
    }

    public void resumeAllDownload() {
    }

    /**
     * 通过下载信息对象停止下载
     */
    public void stopDownload(LeDownloadInfo info) {
        // Only a mapped handler is looked up: getDownloadHandler would start a new download.
        DownloadHandler<File> downloadHandler = mDownloadHandlerMap.get(info.getDownloadUrl());
        // 取消下载任务
        if (downloadHandler != null && !downloadHandler.isDone()) {
            downloadHandler.cancel();
        } else {
            info.setState(DownloadState.CANCELLED);
        }
        // 2: 暂停
        info.setDownloadState(2);
        updateDownloadData(info);
        // 回调停止下载接口
        if (mObservers != null) {
            for (LeDownloadObserver observer : mObservers) {
                observer.onDownloadStop(info);
            }
        }
    }

    /**
     * 停止所有下载任务
     */
    public void stopAllDownload() {
        // Walks the live list, skipping finished records with code 3, and notifies observers per
        // record. All records are then written in one updateAll call.
        for (LeDownloadInfo info : mDownloadInfoList) {
            // 跳过已完成的任务
            if (3 == info.getDownloadState()) {
                continue;
            }
            DownloadHandler<File> downloadHandler = mDownloadHandlerMap.get(info.getDownloadUrl());
            if (downloadHandler != null && !downloadHandler.isDone()) {
                downloadHandler.cancel();
            } else {
                info.setState(DownloadState.CANCELLED);
            }
            info.setDownloadState(2);
            // 回调停止下载接口
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadStop(info);
                }
            }
        }
        try {
            mDb.updateAll(mDownloadInfoList);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除下载信息 和 下载队列任务
     */
    public void cancelDownload(LeDownloadInfo downloadInfo, boolean deleteFile) {
        // The mapped handler is cancelled if still running, then the record is deleted. Because
        // the file is removed inside the same try, a DbException from the delete skips removing
        // the file. List removal and onDownloadCancel happen either way.
        DownloadHandler<File> downloadHandler = mDownloadHandlerMap.get(downloadInfo.getDownloadUrl());
        if (downloadHandler != null && !downloadHandler.isDone()) {
            downloadHandler.cancel();
        }
        try {
            mDb.delete(downloadInfo);
            if (deleteFile) {
                deleteFile(downloadInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        mDownloadInfoList.remove(downloadInfo);
        if (mObservers != null) {
            for (LeDownloadObserver observer : mObservers) {
                observer.onDownloadCancel(downloadInfo);
            }
        }
    }

    private void deleteFile(LeDownloadInfo downloadInfo) {
        // Uses fileSavePath, which after a successful download is already the renamed path.
        File deleteFile = new File(downloadInfo.getFileSavePath());
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
    }

    /**
     * Reloads from the database, then returns the first record whose vu equals the argument, or
     * null when none matches.
     */
    public LeDownloadInfo findDownloadInfo(String vu) {
        findDownloadListFromDB(true);
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
        for (LeDownloadInfo download : mDownloadInfoList) {
            if (download != null && download.getVu().equals(vu)) {
                return download;
            }
        }

        return null;
    }

    /**
     * 判断该任务是否下载完毕
     */
    public boolean isDownloadCompleted(String vu) {
        // True only when a record for this vu has code 3; records that are waiting, running,
        // paused or failed give false.
        findDownloadListFromDB(true);
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
        for (LeDownloadInfo download : mDownloadInfoList) {
            if (download != null && download.getVu().equals(vu) && download.getDownloadState() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否存在该下载任务
     */
    public boolean isExsitDownloadTask(String vu) {

        if (findDownloadInfo(vu) != null) {
            return true;
        }

        return false;
    }

    public void canelAllDownload() {

    }

    /**
     * 由于某种原因不能断点续传，需要重新下载  需要删除数据库记录和删除当前文件
     */
    private void repeatDownload(LeDownloadInfo downloadInfo) {
        // Deletes the record and its file, then asks DownloadCenter to download the same uu and vu
        // again from scratch.
        cancelDownload(downloadInfo, true);
        DownloadCenter.getInstances(mContext).downloadVideo("", downloadInfo.getUu(), downloadInfo.getVu());
    }

    /**
     * 下载中出错
     * 先判断当前文件是否可以重试，如果可以，那么直接恢复下载，否则重新下载
     */
    public void retryDownload(LeDownloadInfo downloadInfo) {
        // Example: a record with retry count 2 becomes 3, is written, and resumes. Its next
        // failure finds 3, which is not below the limit, so it restarts from scratch. A vu missing
        // from the database also restarts.
        if (isExsitDownloadTask(downloadInfo.getVu()) && downloadInfo.getRetryCount() < DOWNLOAD_MAX_RETRY) {
            Logger.d(TAG, "retryDownload < DOWNLOAD_MAX_RETRY ,so resumeDownload");
            downloadInfo.setRetryCount(downloadInfo.getRetryCount() + 1);
            updateDownloadData(downloadInfo);
            resumeDownload(downloadInfo);
        } else {
            Logger.w(TAG, "retry Download restart");
            repeatDownload(downloadInfo);
        }
    }

    /**
     * Writes every in-memory record back in one call, such as after changes made without their own
     * database write.
     */
    public void backupDownloadInfoList() {
        try {
            mDb.updateAll(mDownloadInfoList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通过下载信息取出对应的 下载处理对象
     *
     * @param info 通过下载信息的下载地址得到对应的 handler
     */
    public DownloadHandler<File> getDownloadHandler(LeDownloadInfo info) {
        // Returns the mapped handler, or else starts a new transfer for this record. That new
        // client is not given mMaxDownloadThread.
        DownloadHandler<File> downloadHandler = mDownloadHandlerMap.get(info.getDownloadUrl());
        if (downloadHandler == null) {
            DownloadClient downloadClient = new DownloadClient();
            downloadHandler = downloadClient.download(info.getDownloadUrl(), info.getFileSavePath(), info.isAutoResume(),
                    info.isAutoRename(), new ManagerCallBack(info));
            mDownloadHandlerMap.put(info.getDownloadUrl(), downloadHandler);

        }
        return downloadHandler;
    }

    /**
     * Synchronized on the manager so the database write and list update pair up. contains and
     * indexOf rely on LeDownloadInfo equality to replace a matching entry, and the record is
     * appended when none matches.
     */
    private synchronized void updateDownloadData(LeDownloadInfo downloadInfo) {
        try {
            mDb.update(downloadInfo);
        } catch (DbException e) {
            Logger2.errorWithCause(e.getMessage(), e);
        }

        if (mDownloadInfoList.contains(downloadInfo)) {
            int position = mDownloadInfoList.indexOf(downloadInfo);
            mDownloadInfoList.set(position, downloadInfo);
        } else {
            mDownloadInfoList.add(downloadInfo);
        }
    }

    /***
     * 更改下载文件名称
     */
    public void renameDownloadFile(LeDownloadInfo info) {
        // Drops the text from the last dot onward, for example "/sdcard/v/a.mp4.tmp" becomes
        // "/sdcard/v/a.mp4". This runs only when the saved path is an existing regular file; the
        // record's path is updated before renameTo.
        File downloadFile = new File(info.getFileSavePath());
        if (downloadFile.isFile() && downloadFile.exists()) {
            String oldPath = info.getFileSavePath();
            String newPath = oldPath.substring(0, oldPath.lastIndexOf("."));
            File renameFile = new File(newPath);
            info.setFileSavePath(newPath);
            downloadFile.renameTo(renameFile);
        }
    }

    /**
     * 定义一个自己的 回调类，用于下载完成后，通知下载管理者 下载情况，由下载管理者，通知观察者 下载情况
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private LeDownloadInfo downloadInfo;
        /**
         * Set only by the private constructor; when present, onLoading reports progress to it
         * before the registered observers.
         */
        private LeDownloadObserver observer;

        /**
         * 默认使用 注册进来的观察者
         */
        ManagerCallBack(LeDownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        /**
         * @param observer     注册具体 观察者
         */
        private ManagerCallBack(LeDownloadInfo downloadInfo, RequestCallBack<File> callBack, LeDownloadObserver observer) {
            this.downloadInfo = downloadInfo;
            this.observer = observer;
        }

        @Override
        public void onStart() {
            // DownloadCenter decides whether start, success and failure toasts are shown.
            if (DownloadCenter.getInstances(mContext).isShosMsg()) {
                Toast.makeText(mContext, downloadInfo.getFileName() + "开始下载", Toast.LENGTH_SHORT).show();
            }

            DownloadHandler<?> handler = getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // 1: 下载中
            downloadInfo.setDownloadState(1);
            try {
                mDb.update(downloadInfo);
            } catch (DbException e) {
                Logger2.errorWithCause(e.getMessage(), e);
            }
            // 通过观察者角色，通知下载开始
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadStart(downloadInfo);
                }
            }
        }

        @Override
        public void onCancelled() {
            // The state code is left as it is here; stopDownload and stopAllDownload set code 2
            // themselves.
            DownloadHandler<?> handler = getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                mDb.update(downloadInfo);
            } catch (DbException e) {
                Logger2.errorWithCause(e.getMessage(), e);
            }
            // 通过观察者角色，通知下载结束
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadStop(downloadInfo);
                }
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            DownloadHandler<?> handler = getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            downloadInfo.setDownloadState(1);
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            try {
                mDb.update(downloadInfo);
            } catch (DbException e) {
                Logger2.errorWithCause(e.getMessage(), e);
            }
            // 通过观察者角色，通知下载进度更新
            if (observer != null) {
                observer.onDownloadProgress(downloadInfo);
            }
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadProgress(downloadInfo);
                }
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            DownloadHandler<?> handler = getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // 3: 下载完成
            downloadInfo.setDownloadState(3);
            renameDownloadFile(downloadInfo);
            try {
                mDb.update(downloadInfo);
            } catch (DbException e) {
                Logger2.errorWithCause(e.getMessage(), e);
            }
            // 通过观察者角色，通知下载成功
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadSuccess(downloadInfo);
                }
            }
            if (DownloadCenter.getInstances(mContext).isShosMsg()) {
                Toast.makeText(mContext, downloadInfo.getFileName() + "下载完成", Toast.LENGTH_SHORT).show();
            }

        }

        /***
         * @param error 下载异常
         * @param msg
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            // Any failure sets code 4. Observers then receive the error object, which can be null,
            // so they must handle a missing exception.
            Logger.e(TAG, "Download Failure," + msg);
            if (error != null) {
                Logger.e(TAG, "Download Failure," + error.getExceptionCode());
            }
            DownloadHandler<?> handler = getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // 4: 下载出错
            if (error != null && error.getExceptionCode() == 416) {//请求的字节范围无效
                downloadInfo.setDownloadState(4);
            } else {
                downloadInfo.setDownloadState(4);
            }
            try {
                mDb.update(downloadInfo);
            } catch (DbException e) {
                Logger.e(TAG, e.getMessage());
            }

            // 通过观察者角色，通知下载失败
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadFailed(downloadInfo, error);
                }
            }
            if (DownloadCenter.getInstances(mContext).isShosMsg()) {
                Toast.makeText(mContext, downloadInfo.getFileName() + "下载失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

}

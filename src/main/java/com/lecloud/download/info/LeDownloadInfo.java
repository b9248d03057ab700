/*
 * A mutable bean holding one download's state, which the manager fills, saves and reads back. Only
 * id takes part in equals and hashCode, so every other field can change without changing the
 * object's identity.
 */
package com.lecloud.download.info;

import com.thirdparty.toolkit.http.DownloadState;

/**
 * One download as LeDownloadManager keeps it, stored as a database row. Two objects are equal when
 * they stand for the same row, so a copy read back from the database replaces the one in the list.
 */
public class LeDownloadInfo {
    /**
     * The row key. It has no getter or setter here, and all infos whose id was never set share the
     * value 0 and so compare equal.
     */
    private long id;
    private String uu;
    private String vu;
    private String downloadUrl;
    private String fileName;
    /**
     * DownloadCenter passes a path ending in .mp4.tmp here.
     */
    private String fileSavePath;
    private boolean autoResume;
    private boolean autoRename;
    private long fileLength;
    private long progress;
    /**
     * Set separately from the int downloadState, so a caller that changes one state field sets the
     * other itself if both are to agree.
     */
    private DownloadState state;
    /**
     * 0 waiting, 1 downloading, 2 paused, 3 complete, 4 error.
     */
    private int downloadState;
    /**
     * Starts at 0, and only setRetryCount changes it in this class.
     */
    private int retryCount;

    public String getUu() {
        return uu;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only. Because instanceof is used, a subclass instance with the same id also
        // counts as equal.
        return o instanceof LeDownloadInfo && ((LeDownloadInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its halves, so it agrees with equals. Id 1
        // gives 1, and id 2^32 also gives 1.
        return (int) (id ^ (id >>> 32));
    }
}

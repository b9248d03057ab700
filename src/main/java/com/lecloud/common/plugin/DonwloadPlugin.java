/*
 * Lets the play center work with any download manager: it can check a vu, get its file path, store
 * a user's key and start a fetch.
 */
package com.lecloud.common.plugin;

/**
 * What VODPlayCenter asks of a bound download manager: whether a video is on disk, where, and to
 * fetch it with the key that signs its user's GPC requests.
 */
public interface DonwloadPlugin {

	boolean isDownloadCompleted(String vu);

	String getDownloadFilePath(String vu);

	void setUserKey(String uu, String userKey);

	void downloadVideo(String name, String uu, String vu);
}

package com.lecloud.common.plugin;

/**
 * What VODPlayCenter asks of a bound download manager: whether a video is on disk, where, and to
 * fetch it.
 */
public interface DonwloadPlugin {

	boolean isDownloadCompleted(String vu);

	String getDownloadFilePath(String vu);

	void downloadVideo(String name, String uu, String vu);
}

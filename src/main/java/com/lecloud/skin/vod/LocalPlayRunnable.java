/*
 * A posted step that, when it runs, has the play controller build one player for the stored file
 * path, with true as its second argument.
 */
package com.lecloud.skin.vod;

/**
 * Plays a downloaded file straight from its path, without auth or the delivery service.
 */
class LocalPlayRunnable implements Runnable {
	final VODPlayCenter playCenter;
	private final String filePath;

	LocalPlayRunnable(VODPlayCenter playCenter, String filePath) {
		this.playCenter = playCenter;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		playCenter.mPlayController.createOnePlayer(filePath, true);
	}
}

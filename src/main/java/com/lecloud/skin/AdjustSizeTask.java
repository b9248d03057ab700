/*
 * A posted step that lifts the fade cover, but only once the play center has marked its size as
 * resolved.
 */
package com.lecloud.skin;

/**
 * Uncovers the player once the video has been fitted to its size.
 */
class AdjustSizeTask implements Runnable {
	final BasePlayCenter playCenter;

	AdjustSizeTask(BasePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void run() {
		if (playCenter.sizeResolved) {
			playCenter.callFadeView(false);
		}
	}
}

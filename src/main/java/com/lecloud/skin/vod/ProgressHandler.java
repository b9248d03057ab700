/*
 * A main-loop handler that keeps the on-demand UI in step with playback by rescheduling its own
 * message.
 */
package com.lecloud.skin.vod;

import android.os.Handler;
import android.os.Message;

/**
 * The progress loop: every PROGRESS_INTERVAL ms it moves both seek bars and the time labels to
 * the player's position and tells the progress callback, until showCenteredView stops it.
 */
class ProgressHandler extends Handler {
	final VODPlayCenter playCenter;

	ProgressHandler(VODPlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message sent to this handler is ignored.
		if (msg.what != playCenter.MSG_UPDATE_PROGRESS) {
			return;
		}
		int total = (int) playCenter.getTotalDuration();
		int current = playCenter.getCurrentPosition();
		// The buffered position is derived from the percentage: a total of 200 at 50 percent gives
		// 100.
		int buffered = (int) (total * playCenter.getBufferPercentage() / 100);
		playCenter.updateSeekBars(total, current, buffered);
		playCenter.setTotalTimeText(total);
		playCenter.setCurrentTimeText(current);
		if (playCenter.progressCallback != null) {
			playCenter.progressCallback.onProgressUpdate(current, total);
		}
		// progressPaused is read after the update, so one last refresh still happens when the loop
		// is stopping.
		if (!playCenter.progressPaused) {
			sendEmptyMessageDelayed(playCenter.MSG_UPDATE_PROGRESS, playCenter.PROGRESS_INTERVAL);
		}
	}
}

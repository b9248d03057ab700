/*
 * Shared by both seek bars. seekTarget on the play center carries the dragged position from the
 * touch events to the final seek.
 */
package com.lecloud.skin.vod;

import android.widget.SeekBar;

/**
 * A drag on a seek bar: the progress loop stops while the finger is down, the time label follows
 * the thumb, and letting go seeks there (the seek's end restarts the loop).
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final VODPlayCenter playCenter;

	SeekBarChangeListener(VODPlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags move the target; progress set by the loop or by code is ignored here.
		if (fromUser) {
			playCenter.seekTarget = progress;
			playCenter.setCurrentTimeText(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Taken at touch start, so a tap with no movement still seeks to the current thumb
		// position.
		playCenter.seekTarget = seekBar.getProgress();
		playCenter.showCenteredView();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		playCenter.seekTo(playCenter.seekTarget);
	}
}

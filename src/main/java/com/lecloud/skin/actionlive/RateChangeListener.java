/*
 * Responds to a stream rate choice by replaying the current live with a protocol chosen from the
 * rate type, but only when the live has an extra stream.
 */
package com.lecloud.skin.actionlive;

import com.lecloud.skin.widget.RateChangeCallback;

class RateChangeListener extends RateChangeCallback {
	
	final MultLivePlayCenter playCenter;
	
	RateChangeListener(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onRateChanged(int rateType) {
		// Rate changes are ignored unless the live has an extra (time-shift) stream.
		if (!playCenter.hasExtraStream) {
			return;
		}

		// a negative rate type forces HLS playback
		if (rateType < 0) {
			// A running video is stopped before the protocol flag changes; then the same live at
			// playingIndex is replayed.
			if (playCenter.mPlayController.isPlaying()) {
				playCenter.stopVideo();
			}
			playCenter.mPlayController.mIsHLS = true;
			playCenter.playVideo(playCenter.actionInfo.getLiveInfo(playCenter.playingIndex).getLiveId(), playCenter.actionInfo.getActivityName(), true);
		} else {
			if (playCenter.mPlayController.isPlaying()) {
				playCenter.stopVideo();
			}
			// Non-negative types restore the play center's saved isHls choice instead of forcing
			// HLS.
			playCenter.mPlayController.mIsHLS = playCenter.isHls;
			playCenter.playVideo(playCenter.actionInfo.getLiveInfo(playCenter.playingIndex).getLiveId(), playCenter.actionInfo.getActivityName(), true);
		}
	}

}

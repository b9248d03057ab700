/*
 * Retry handler that restarts from the first live: it shows the float view layout, resets the
 * playing and retry indexes to 0, hides the notice and plays live 0.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

import com.lecloud.skin.widget.RetryListener;

class PlayFirstLiveListener implements RetryListener {
	
	final MultLivePlayCenter playCenter;
	
	PlayFirstLiveListener(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onRetry() {
		playCenter.mFloatViewLayout.setVisibility(View.VISIBLE);
		playCenter.playingIndex = 0;
		playCenter.retryIndex = 0;
		// Without action info or a first live, the indexes are still reset but nothing plays and
		// the notice stays.
		if (playCenter.actionInfo == null || playCenter.actionInfo.getLiveInfo(playCenter.playingIndex) == null) {
			return;
		}
		playCenter.hideNotice();
		playCenter.playVideo(playCenter.actionInfo.getLiveInfo(playCenter.playingIndex).getLiveId(), playCenter.actionInfo.getActivityName(), true);
		
	}

}

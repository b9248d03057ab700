package com.lecloud.skin.actionlive;

import android.view.View;

class ControlsVisibilityTask implements Runnable {
	
	final MultLivePlayCenter playCenter;
	
	ControlsVisibilityTask(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void run() {
		// Both seek bar layouts are shown only with a time-shift stream and a skin; otherwise
		// both are removed from layout.
		if(playCenter.hasExtraStream && playCenter.hasSkin){
			playCenter.halfSeekBarLayout.setVisibility(View.VISIBLE);
			playCenter.fullSeekBarLayout.setVisibility(View.VISIBLE);
		}else{
			playCenter.halfSeekBarLayout.setVisibility(View.GONE);
			playCenter.fullSeekBarLayout.setVisibility(View.GONE);
		}
		
	}

}

/*
 * Handles a click on a sub-live tab by marking the clicked slot selected and every other slot
 * unselected. It switches playback to that slot when needed, then always toggles the sub-live
 * view.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	
	final MultLivePlayCenter playCenter;
	
	TabClickListener(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}
	
	@Override
	public void onClick(View v) {
		if (playCenter.liveItems.size() > 0) {
			for (LiveSlot slot : playCenter.liveItems) {
				if (slot.itemView.equals(v)) {
					playCenter.setSubLiveSelected(slot, true);
					if (slot.hasVideo
							&& playCenter.actionInfo.getLiveInfos().size() > slot.index) {
						// A switch happens only for a slot with video whose index is within the
						// live list and differs from the one playing; clicking the playing tab
						// just reselects it.
						if (playCenter.playingIndex != slot.index) {
							playCenter.playingIndex = slot.index;
							playCenter.isPendingSwitch = true;
							playCenter.adjustSizeIsSet = false;
							playCenter.isViewFirstInit = false;
							playCenter.stopVideo();
							playCenter.callFadeView(true);
							playCenter.showLoadingLayout();
							playCenter.seekBarListener.startPlay();
						}
					}
				} else {
					playCenter.setSubLiveSelected(slot, false);
				}
			}
		}
		playCenter.toggleSubMultLiveView();
	}

}

/*
 * Click handler that toggles the stream definition popup anchored on the HD button. It dismisses
 * an open popup; otherwise it opens the popup only when the definition set and the current rate
 * type are both known.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

class StreamPopClickListener implements View.OnClickListener {
	
	final MultLivePlayCenter playCenter;
	
	StreamPopClickListener(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onClick(View v) {
		if (playCenter.mStreamPopWindow.isShowing()) {
			playCenter.mStreamPopWindow.dismiss();
		} else {
			if (playCenter.mDefinitionSet == null || playCenter.mCurrentRateType == null) {
				return;
			}
			playCenter.mStreamPopWindow.show(playCenter.hdButton, playCenter.mCurrentRateType, playCenter.mDefinitionSet, false);
		}
	}

}

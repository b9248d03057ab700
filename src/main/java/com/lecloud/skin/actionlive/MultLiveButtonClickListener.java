/*
 * Routes taps on the camera button to toggleSubMultLiveView, so each tap flips the panel between
 * open and closed.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

/**
 * The camera button: opens or closes the camera panel.
 */
class MultLiveButtonClickListener implements View.OnClickListener {

	final MultLivePlayCenter playCenter;

	MultLiveButtonClickListener(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onClick(View v) {
		playCenter.toggleSubMultLiveView();
	}

}

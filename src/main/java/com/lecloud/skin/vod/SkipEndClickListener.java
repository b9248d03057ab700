/*
 * Sends each tap on its view to the play center's forward, the counterpart of rewind.
 */
package com.lecloud.skin.vod;

import android.view.View;

class SkipEndClickListener implements View.OnClickListener {
	final VODPlayCenter playCenter;

	SkipEndClickListener(VODPlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onClick(View v) {
		playCenter.forward();
	}
}

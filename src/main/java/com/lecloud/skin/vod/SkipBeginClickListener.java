/*
 * Sends each tap on its view to the play center's rewind.
 */
package com.lecloud.skin.vod;

import android.view.View;

class SkipBeginClickListener implements View.OnClickListener {
	final VODPlayCenter playCenter;

	SkipBeginClickListener(VODPlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onClick(View v) {
		playCenter.rewind();
	}
}

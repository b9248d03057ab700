/*
 * Routes a tap on its view to adjustLandscapeSurface on the live center; nothing else happens
 * here.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

/**
 * The report button: opens the report dialog.
 */
class InformToggleListener implements View.OnClickListener {

	final MultLivePlayCenter playCenter;

	InformToggleListener(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onClick(View v) {
		playCenter.adjustLandscapeSurface();
	}

}

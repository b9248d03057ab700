/*
 * Click handler that dismisses the play center's inform dialog first, then calls createHideTask on
 * the play center.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final MultLivePlayCenter playCenter;
	
	DismissClickListener(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onClick(View v) {
		playCenter.informDialog.dismiss();
		playCenter.createHideTask();
	}

}

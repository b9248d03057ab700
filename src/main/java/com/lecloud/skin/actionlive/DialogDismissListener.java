/*
 * Click handler that dismisses the play center's shared inform dialog and does nothing else.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	
	final MultLivePlayCenter playCenter;
	
	DialogDismissListener(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onClick(View v) {
		playCenter.informDialog.dismiss();
	}

}

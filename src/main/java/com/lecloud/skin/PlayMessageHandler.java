/*
 * Runs the follow-up steps for playback start (what 1) and video resizing (what 2) on the
 * handler's thread. Other message codes are ignored.
 */
package com.lecloud.skin;

import android.os.Handler;
import android.os.Message;

class PlayMessageHandler extends Handler {
	final BasePlayCenter playCenter;
	
    PlayMessageHandler(BasePlayCenter playCenter) {
	this.playCenter = playCenter;
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		    playCenter.onPlayStart();
		    playCenter.hideFloatingInDelay();
			if (playCenter.adjustSizeIsSet) {
				playCenter.hideLoadingLayout();
			}
			break;
		case 2:
			playCenter.adjustVideoSize();
			break;
		default:
			break;
		}
	}
}

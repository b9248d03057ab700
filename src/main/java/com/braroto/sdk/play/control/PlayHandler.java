/*
 * Built without a looper, so it binds to the constructing thread's looper; message 1 passes its
 * obj to handlePlayerStatus and every other code is dropped.
 */
package com.braroto.sdk.play.control;

import android.os.Handler;
import android.os.Message;

/**
 * Brings the player's status callbacks (message 1) onto the controller's thread.
 */
class PlayHandler extends Handler {
	final PlayController controller;

	PlayHandler(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			controller.handlePlayerStatus(msg.obj);
		}
	}
}

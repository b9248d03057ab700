/*
 * Background task that stops the controller's playUrl through cdeHelper and logs the stop; playUrl
 * is read when the task runs, not when it is created.
 */
package com.braroto.sdk.play.control;

import android.util.Log;

import com.lecloud.common.base.comm.SilentTask;

class StopCdeTask extends SilentTask {
	final PlayController controller;
	StopCdeTask(PlayController controller){
		this.controller = controller;
	}
	@Override
	public void runInBackground() {
		controller.cdeHelper.stopPlay(controller.playUrl);
		Log.v("PlayController","[CDEStopPlay] stopCDE");
	}
}

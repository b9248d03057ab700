/*
 * Stops cdeHelper playback of controller.playUrl from runInBackground, reading the URL at run
 * time, with no logging.
 */
package com.braroto.sdk.play.control;

import com.lecloud.common.base.comm.SilentTask;

class StopPlayTask extends SilentTask {
	final PlayController controller;
	StopPlayTask(PlayController controller){
		this.controller = controller;
	}
	@Override
	public void runInBackground() {
		controller.cdeHelper.stopPlay(controller.playUrl);
	}
}

/*
 * A timer task that keeps the viewer count fresh; it runs on the timer's thread, not the main
 * thread.
 */
package com.lecloud.skin.actionlive;

import java.util.TimerTask;

/**
 * Run by the center's timer every 30 s: asks for the online count again.
 */
class PeriodicRefreshTask extends TimerTask {

	final MultLivePlayCenter playCenter;

	PeriodicRefreshTask(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void run() {
		playCenter.requestOnlineUserCount();
	}

}

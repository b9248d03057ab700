/*
 * A posted step that hides the play center's floating controls when it runs.
 */
package com.lecloud.skin;

class HideFloatingTask implements Runnable {
	final BasePlayCenter playCenter;

	HideFloatingTask(BasePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void run() {
		playCenter.hideFloatingView();
	}
}

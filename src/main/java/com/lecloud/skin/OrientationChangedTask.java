/*
 * Runs after a rotation so the floating controls come back through showFloatingView.
 */
package com.lecloud.skin;

/**
 * Shows the controls again in the layout of the new orientation.
 */
class OrientationChangedTask implements Runnable {
	final BasePlayCenter playCenter;

	OrientationChangedTask(BasePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void run() {
		playCenter.showFloatingView();
	}
}

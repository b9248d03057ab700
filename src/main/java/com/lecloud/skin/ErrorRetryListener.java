/*
 * Passes a retry tap on to reNetWorkChange with a null network type, as if connectivity had just
 * come back.
 */
package com.lecloud.skin;

import com.lecloud.skin.widget.RetryListener;

/**
 * The notice's retry button: hides the notice and plays again, the way each center does when
 * the network comes back.
 */
class ErrorRetryListener implements RetryListener {
	final BasePlayCenter playCenter;

	ErrorRetryListener(BasePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onRetry() {
		playCenter.reNetWorkChange(true, null);
	}
}

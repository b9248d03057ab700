/*
 * On a timestamp error, reissues the GPC request and reports the result to controller.authRequest.
 * The request carries the user key, user unique, video unique, payer name and check code from
 * controller.config, plus a fixed "&playid=0" suffix. Config must be non-null when the error
 * fires.
 */
package com.braroto.sdk.play.control;

import android.util.Log;

import com.lecloud.common.gpc.GpcHelper;
import com.braroto.sdk.play.gpc.TimeStampErrorListener;

class TimeStampRetryListener implements TimeStampErrorListener {
	final PlayController controller;

	TimeStampRetryListener(final PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onTimestampError() {
		Log.d("PlayController", "[TimeStampErrorRetry]");
		GpcHelper.gpcRequest(controller.context, controller.config.getUserKey(),
				controller.config.getUserUnique(), controller.config.getVideoUnique(),
				controller.config.getPayerName(), controller.config.getCheckCode(),
				"&playid=" + 0, controller.authRequest);
	}
}

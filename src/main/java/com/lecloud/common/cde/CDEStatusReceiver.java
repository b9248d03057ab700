/*
 * Passes the CDE service's broadcasts on to CDEHelper's observers. The ready action calls
 * onCDEInitSuceeful on each observer. Any other action calls onCDEInitFailed with -1. The observer
 * list is read at receive time.
 */
package com.lecloud.common.cde;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lecloud.common.base.util.Logger;
import com.lecloud.common.cde.CDEHelper.CallBack;

/**
 * cde is ready
 */
class CDEStatusReceiver extends BroadcastReceiver {

	final CDEHelper cdeHelper;

	CDEStatusReceiver(final CDEHelper cdeHelper) {
		this.cdeHelper = cdeHelper;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null) {
			return;
		}
		Logger.d(CDEHelper.TAG, "CDEStatusReceiver action : " + intent.getAction());
		// Stays -1 unless the action matches; a null action also counts as failure.
		int error = -1;
		if ("com.letv.pp.action.cde_ready".equals(intent.getAction())) {
			error = 0;
		}
		if (error == 0) {
			for (CallBack callback : cdeHelper.mObservers) {
				callback.onCDEInitSuceeful();
			}
		} else {
			for (CallBack callback : cdeHelper.mObservers) {
				callback.onCDEInitFailed(error);
			}
		}
	}
}

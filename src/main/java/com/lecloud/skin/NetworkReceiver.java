/*
 * Watches connectivity broadcasts and reports only changes in availability to the play center. The
 * lost flag remembers whether a loss has already been reported.
 */
package com.lecloud.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lecloud.skin.util.NetworkUtils;

/**
 * Turns connectivity broadcasts into netWorkChange on a loss and reNetWorkChange on the return
 * after a loss. Repeated broadcasts of the same state are passed on only once.
 */
class NetworkReceiver extends BroadcastReceiver {
	final BasePlayCenter playCenter;
	/**
	 * Starts false, so the first broadcast with a network present reports nothing. Only a loss
	 * followed by a return reaches reNetWorkChange.
	 */
	private boolean lost = false;

	NetworkReceiver(BasePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean available = NetworkUtils.isNetworkAvailable(context);
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Empty when there is no active network, which is the usual case on a loss.
		String type = info == null ? "" : info.getTypeName();
		if (!available && !lost) {
			lost = true;
			playCenter.netWorkChange(false, type);
		} else if (available && lost) {
			lost = false;
			playCenter.reNetWorkChange(true, type);
		}
	}
}

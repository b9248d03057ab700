/*
 * Reads the clock, battery and network for the title bar. Each value is looked up fresh on every
 * call, and the instance methods just forward to the static ones with the stored context.
 */
package com.lecloud.skin.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

/**
 * What the title bar shows: the time, the battery level in percent and the network level (0 none,
 * 1 mobile, 2 wifi). The instance form reads them for the context it was made with.
 */
public class StatusInfo {

	private final Context context;

	public StatusInfo(Context context) {
		this.context = context;
	}

	public String getTime() {
		return getTime(context);
	}

	public int getBatteryLevel() {
		return getBatteryLevel(context);
	}

	public int getNetworkLevel() {
		return getNetworkLevel(context);
	}

	public static String getTime(Context context) {
		// Follows the device's 12- or 24-hour setting for the context.
		return DateFormat.getTimeFormat(context).format(new Date());
	}

	/**
	 * 0 when the battery state is unknown.
	 */
	public static int getBatteryLevel(Context context) {
		// Registering a null receiver for the sticky battery broadcast returns its last intent
		// without subscribing, so there is nothing to unregister.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return 0;
		}
		// Level over scale as a percentage, using integer division: level 45 of scale 50 gives 90.
		// A missing level reads as 0, and a missing scale defaults to 100.
		return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	}

	public static int getNetworkLevel(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected network that is not wifi, such as ethernet, counts as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	/**
	 * Seconds as mm:ss text, with hours when there are any: 75 gives "01:15", 3725 "1:02:05".
	 */
	public static String formatTime(int seconds) {
		int hours = seconds / 3600;
		if (hours > 0) {
			// Hours are not padded, so 36000 gives "10:00:00" and 3600 gives "1:00:00".
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
		}
		// Below an hour, the minutes come from the whole count: 599 gives "09:59".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}

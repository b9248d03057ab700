/*
 * Checks StatusInfo's time text and its battery and network readings under Robolectric. The static
 * and instance forms of getNetworkLevel are mixed on purpose, so that both must give the same
 * level for the same active network.
 */
package com.lecloud.skin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StatusInfoTest {

	@Test
	public void formatTimeShowsMinutesAndSecondsAndHoursWhenThereAreAny() {
		// Minutes always take two digits; hours appear, unpadded, only when there is at least one:
		// 3725 s is 1 h 2 min 5 s, giving "1:02:05".
		assertEquals("00:00", StatusInfo.formatTime(0));
		assertEquals("01:15", StatusInfo.formatTime(75));
		assertEquals("59:59", StatusInfo.formatTime(3599));
		assertEquals("1:02:05", StatusInfo.formatTime(3725));
	}

	@Test
	public void batteryIsInPercentAndNetworkIsNoneMobileOrWifi() {
		Application app = RuntimeEnvironment.getApplication();
		StatusInfo info = new StatusInfo(app);
		// Before any battery broadcast the level is 0.
		assertEquals(0, info.getBatteryLevel());
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
		// The level is level/scale as a percent: 30 of 200 gives 15.
		assertEquals(15, info.getBatteryLevel());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives 0, mobile gives 1 and Wi-Fi gives 2.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, StatusInfo.getNetworkLevel(app));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, info.getNetworkLevel());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, StatusInfo.getNetworkLevel(app));
	}
}

/*
 * Converts between the window's 0-1 brightness and the 0-255 scale; reading falls back to the
 * system setting.
 */
package com.braroto.sdk.play.db;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness of an Activity's window on the 0-255 scale.
 */
public class ScreenBrightnessHelper {

	public static void setBrightness(Activity activity, int value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// No clamping happens: 128 becomes about 0.502, so callers keep value within 0-255.
		lp.screenBrightness = value / 255f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * A window that follows the system setting reports the system brightness.
	 */
	public static int getBrightness(Activity activity) {
		float value = activity.getWindow().getAttributes().screenBrightness;
		// A negative value means the window follows the system; 0.502 read back gives round(128.0)
		// = 128.
		if (value >= 0) {
			return Math.round(value * 255);
		}
		// If the setting cannot be read, 255 is returned.
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}
}

/*
 * Static helpers that read the given context's display metrics on every call. Nothing is cached,
 * so the values follow rotation.
 */
package com.lecloud.skin.util;

import android.content.Context;

/**
 * Screen size in pixels, the swipe areas and dp conversion. A vertical swipe that starts on the
 * left half of the screen sets the brightness, one on the right half the volume.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isVolumeArea(Context context, int x) {
		// The exact middle pixel belongs to neither area. On a 1080-wide screen, x 540 is in
		// neither, 541 is volume and 539 is brightness.
		return x > getScreenWidth(context) / 2;
	}

	public static boolean isBrightnessArea(Context context, int x) {
		return x < getScreenWidth(context) / 2;
	}

	/**
	 * Rounds to the nearest pixel: 40dp at density 1.5 gives 60.
	 */
	public static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values instead of truncating them.
		return (int) (dpValue * scale + 0.5f);
	}
}

/*
 * A TouchOverlayView that only supplies its label string, skin_brightness, to the parent view.
 */
package com.lecloud.skin.widget;

import android.content.Context;

import com.lecloud.skin.R;

/**
 * Shows the brightness as a percentage in the middle of the player while a swipe changes it.
 */
public class BrightnessOverlayView extends TouchOverlayView {

	public BrightnessOverlayView(Context context) {
		super(context, R.string.skin_brightness);
	}
}

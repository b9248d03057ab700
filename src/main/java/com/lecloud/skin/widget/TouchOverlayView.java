/*
 * Draws a centred text badge that is attached to the player view on show and detached on hide;
 * being attached is the showing state. setProgress formats the label string with a percentage, so
 * the wording comes from the label resource chosen at construction, which is the volume string for
 * the public constructor.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.skin.BasePlayCenter;
import com.lecloud.skin.R;

/**
 * Shows the volume as a percentage in the middle of the player while a swipe changes it.
 */
public class TouchOverlayView extends TextView {

	private final int label;

	public TouchOverlayView(Context context) {
		this(context, R.string.skin_volume);
	}

	TouchOverlayView(Context context, int label) {
		super(context);
		this.label = label;
		setGravity(Gravity.CENTER);
		setTextColor(getResources().getColor(R.color.skin_text));
		setBackgroundResource(R.color.skin_panel);
		int padding = getResources().getDimensionPixelSize(R.dimen.skin_padding);
		setPadding(padding, padding, padding, padding);
	}

	public void show(BasePlayCenter playCenter) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		((ViewGroup) playCenter.getPlayerView()).addView(this, params);
	}

	public boolean isShowing() {
		return getParent() != null;
	}

	public void hide() {
		// Does nothing when already detached, so hide can be called more than once.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	public void setProgress(int percent) {
		setText(getResources().getString(label, percent));
	}
}

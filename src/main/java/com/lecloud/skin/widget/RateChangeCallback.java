/*
 * Passes startPlay and updateCurrentTime on to every LiveSeekBar added through addSeekBar, in the
 * order they were added. onRateChanged is left to the subclass, and the bars call it when the
 * thumb is released.
 */
package com.lecloud.skin.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A LiveSeekBarListener that passes what it is told on to every bar it was given, and that the
 * bars ask for a rate change when they are dragged: a negative rate type plays the time-shifted
 * stream, any other the live one.
 */
public abstract class RateChangeCallback implements LiveSeekBarListener {

	private final List<LiveSeekBar> seekBars = new ArrayList<LiveSeekBar>();

	/**
	 * No duplicate check is made, so a bar added twice gets each call twice.
	 */
	void addSeekBar(LiveSeekBar seekBar) {
		seekBars.add(seekBar);
	}

	@Override
	public void startPlay() {
		for (LiveSeekBar seekBar : seekBars) {
			seekBar.startPlay();
		}
	}

	@Override
	public void updateCurrentTime(long currentTime) {
		for (LiveSeekBar seekBar : seekBars) {
			seekBar.updateCurrentTime(currentTime);
		}
	}

	public abstract void onRateChanged(int rateType);
}

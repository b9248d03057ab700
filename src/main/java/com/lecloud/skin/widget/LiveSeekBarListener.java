/*
 * Defines the two calls a play center uses to drive time-shift bars: reset them for a new live,
 * and push the live edge time.
 */
package com.lecloud.skin.widget;

/**
 * What a play center tells its time-shift bars: a new live starts, and the live's current time
 * (seconds) is known.
 */
public interface LiveSeekBarListener {

	void startPlay();

	void updateCurrentTime(long currentTime);
}

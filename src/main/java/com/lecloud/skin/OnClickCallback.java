/*
 * Lets the app hear which screen-size button the user pressed.
 */
package com.lecloud.skin;

/**
 * Told of the screen button clicks: 0 for full screen, 1 for half screen.
 */
public interface OnClickCallback {

	void onClick(int which);
}

/*
 * Lets the app mirror the playback position and length in its own views.
 */
package com.lecloud.skin;

/**
 * Told of the on-demand play position on each tick of the progress loop.
 */
public interface PlayerProgressCallback {

	void onProgressUpdate(int currentTime, int totalTime);
}

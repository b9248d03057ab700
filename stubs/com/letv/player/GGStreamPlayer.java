// Stand-in for the native player framework's player interface: the calls a player's owner makes.
// Positions and durations are in seconds.
package com.letv.player;

import android.view.SurfaceView;

public interface GGStreamPlayer {
	boolean play();

	boolean isPlaying();

	void stop();

	/** Stops and releases the player. */
	void forceStop();

	void playerPause();

	void playerResume();

	void playerSeekToPosition(float seconds);

	long playerGetCurrentPosition();

	long playerGetTotalDuration();

	void attachSurfaceView(SurfaceView view);

	void attachSurfaceView(BaseSurfaceView view);

	void detachView();

	void setViewSize(int width, int height);

	void enableVideoChannel(boolean enable);

	void enableAudioChannel(boolean enable);

	int GetBufferedPercent();

	float GetActualVideoWidth();

	float GetActualVideoHeight();

	void setStreamingPlayerCallBack(StreamingPlayerCallback callback);
}

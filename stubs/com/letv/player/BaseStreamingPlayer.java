// Stand-in for the native player framework's base player: the status codes every player reports
// and the optional listener of its surface's life cycle.
package com.letv.player;

public abstract class BaseStreamingPlayer implements GGStreamPlayer {

	/** Status codes passed to StreamingPlayerCallback.videoStatus. */
	public static class EventTypes {
		public static final int VIDEO_EVENT_ERROR = -1;
		public static final int VIDEO_EVENT_COMPLETED = 18;
		/** Progress of buffering; extra1 is the percent. No owner acts on it. */
		public static final int VIDEO_EVENT_BUFFERING_PERCENT_UPDATE = 16;
	}

	/** Told when the attached surface is created, changed or destroyed; none by default. */
	public interface SurfaceCallback {
		void onSurfaceCreated();

		void onSurfaceChanged();

		void onSurfaceDestroyed();
	}

	protected SurfaceCallback mSurfaceCallback;
}

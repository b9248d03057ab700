/*
 * Lets the app follow the player's lifecycle; the extra values vary with the state.
 */
package com.lecloud.skin;

/**
 * Receives the play center's state codes (see PlayControlListener for the mapping) with the
 * event's extra values.
 */
public interface PlayerStateCallback {

	void onStateChange(int state, Object... extra);
}

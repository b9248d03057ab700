/*
 * Values arrive as Object varargs, so receivers cast them according to the event code.
 */
package com.braroto.sdk.play.listener;

/**
 * Receives the controller's events: the event code and its values.
 */
public interface ControlListener {
	void onEvent(int what, Object... obj);
}

/*
 * One argument-free callback; the listener itself decides how and when to resend.
 */
package com.braroto.sdk.play.gpc;

/**
 * Told when the GPC server rejects the request's timestamp, so the request can be sent again.
 */
public interface TimeStampErrorListener {
	void onTimestampError();
}

/*
 * Shows a short toast with the loader's application context; a toast needs a looper thread, so it
 * must run there, e.g. through the loader's main-looper handler.
 */
package com.braroto.sdk.log;

import android.widget.Toast;

/**
 * Tells the user that the log was fetched.
 */
class FetchLogFinishRunnable implements Runnable {
	final FetchLogThread thread;

	FetchLogFinishRunnable(FetchLogThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		Toast.makeText(thread.loader.context, "Log fetched", Toast.LENGTH_SHORT).show();
	}
}

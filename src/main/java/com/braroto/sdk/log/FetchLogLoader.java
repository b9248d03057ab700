/*
 * One process-wide loader keeps the application context, the logcat command and a main-looper
 * handler; each fetchLog starts a new FetchLogThread that reads them through this loader.
 */
package com.braroto.sdk.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reads the device log (a dump of logcat) on a FetchLogThread and reports the end on the main
 * looper.
 */
public class FetchLogLoader {
	private static FetchLogLoader instance;

	final Context context;
	/** Dumps the log and exits, so the reading thread sees the end of the stream. */
	final String command = "logcat -d -v time";
	final Handler handler = new Handler(Looper.getMainLooper());

	private FetchLogLoader(Context context) {
		this.context = context;
	}

	public static synchronized FetchLogLoader getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the singleton never holds on to an Activity
			// passed in; later calls ignore their context argument.
			instance = new FetchLogLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void fetchLog() {
		// Every call starts its own thread, so calls made close together read the log
		// concurrently.
		new FetchLogThread(this).start();
	}
}

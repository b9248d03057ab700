/*
 * Writes Android log lines under one shared tag, each formatted with the US locale and prefixed by
 * the current thread id and the short Class.method of the code that called the logging method.
 * Verbose output is gated by a flag read once when the class loads, while debug and error always
 * reach the log.
 */
package com.android.levolley;

import android.util.Log;

import java.util.Locale;

public class TagLog {

	public static String tag = "Volley";

	/**
	 * Log.isLoggable is evaluated once at class load, so a later change to the tag's log level has
	 * no effect unless this field is reassigned.
	 */
	public static boolean verboseEnabled = Log.isLoggable(tag, Log.VERBOSE);

	public static void verbose(String text, Object... objects) {
		if (verboseEnabled) {
			Log.v(tag, buildMessage(text, objects));
		}
	}

	public static void debug(String text, Object... objects) {
		Log.d(tag, buildMessage(text, objects));
	}

	public static void error(String text, Object... objects) {
		Log.e(tag, buildMessage(text, objects));
	}

	public static void logThrowable(Throwable pThrowable, String text,
			Object... objects) {
		Log.e(tag, buildMessage(text, objects), pThrowable);
	}

	private static String buildMessage(String msg, Object... args) {
		// Without args the text is used as it stands; otherwise it is treated as a format string.
		if(args != null){
			msg = String.format(Locale.US, msg, args);
		}
		StackTraceElement[] allTeack = new Throwable().fillInStackTrace()
				.getStackTrace();
		String caller = "<unknown>";

		// Index 0 is buildMessage and index 1 the public logging method, so index 2 is the code
		// that called it.
		for (int i = 2; i < allTeack.length; i++) {
			if (allTeack[i].getClass().equals(TagLog.class)) {
				continue;
			}
			String clsName = allTeack[i].getClassName();
			int posIndex = clsName.lastIndexOf('.');
			// Strips the package and then the outer class, so com.foo.Outer$Inner becomes Inner.
			clsName = clsName.substring(posIndex + 1);
			posIndex = clsName.lastIndexOf('$');
			clsName = clsName.substring(posIndex + 1);
			caller = clsName + "." + allTeack[i].getMethodName();
			break;
		}

		return String.format(Locale.US, "[%d] %s: %s", Thread
				.currentThread().getId(), caller, msg);
	}

}

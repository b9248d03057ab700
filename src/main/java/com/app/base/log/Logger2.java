/*
 * Sends tagged log messages to an installable sink or, when none is set, straight to the Android
 * log. Each public method checks its level flag first, so a disabled level skips the stack
 * inspection. The tag is built from the frame that StackInspector.getCaller returns. The prefix,
 * the flags and the sink are public static fields shared by every caller.
 */
package com.app.base.log;

import android.text.TextUtils;
import android.util.Log;

public class Logger2
{
	public static String prefix = "";

	public static boolean debugEnabled = true;
	public static boolean infoEnabled = true;
	public static boolean warningEnabled = true;
	public static boolean errorEnabled = true;
	public static boolean verboseEnabled = true;
	public static boolean wtfEnabled = true;
	public static LogSink sink;

	/**
	 * Builds a tag such as Foo.bar(L:42) from com.app.Foo. Only the package is cut, so a nested
	 * class keeps its Outer$Inner name. A non-empty prefix such as net gives net:Foo.bar(L:42).
	 */
	private static String formatCaller(StackTraceElement caller) {
		String fmt = "%s.%s(L:%d)";
		String clzName = caller.getClassName();
		String clzShortName = clzName.substring(clzName.lastIndexOf(".") + 1);
		String tag = String.format(fmt, clzShortName,
				caller.getMethodName(), caller.getLineNumber());
		if (!TextUtils.isEmpty(prefix)) {
			tag = prefix + ":" + tag;
		}
		return tag;
	}

	public static void debug(String msg)
	{
		if (!debugEnabled)
			return;

		StackTraceElement caller = StackInspector.getCaller();
		String tag = formatCaller(caller);

		// A sink, once set, takes over completely, and nothing is also written to Log.
		if(sink != null)
		{
			sink.debug(tag, msg);
		} else
		{
			Log.d(tag, msg);
		}
	}

	public static void error(String msg)
	{
		if (!errorEnabled)
			return;

		StackTraceElement caller = StackInspector.getCaller();
		String tag = formatCaller(caller);

		if(sink != null)
		{
			sink.error(tag, msg);
		} else
		{
			Log.e(tag, msg);
		}
	}

	public static void errorWithCause(String msg, Throwable e)
	{
		if (!errorEnabled)
			return;

		StackTraceElement caller = StackInspector.getCaller();
		String tag = formatCaller(caller);

		if(sink != null)
		{
			sink.errorWithCause(tag, msg, e);
		} else
		{
			Log.e(tag, msg, e);
		}
	}

	public static void warn(Throwable e)
	{
		if (!warningEnabled)
			return;

		StackTraceElement caller = StackInspector.getCaller();
		String tag = formatCaller(caller);

		if(sink != null)
		{
			sink.warn(tag, e);
		} else
		{
			Log.w(tag, e);
		}
	}
}

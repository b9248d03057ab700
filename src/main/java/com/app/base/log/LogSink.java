/*
 * Four output calls keyed by tag; errorWithCause adds a Throwable to the text, while warn carries
 * only a Throwable.
 */
package com.app.base.log;

/**
 * Where Logger2 writes instead of logcat once it is set as {@link Logger2#sink}.
 */
public interface LogSink
{
	void debug(String tag, String msg);

	void error(String tag, String msg);

	void errorWithCause(String tag, String msg, Throwable e);

	void warn(String tag, Throwable e);
}

/*
 * Builds a throwaway Throwable to read the current stack, then walks it innermost first, skipping
 * every frame of this class and Logger2, so the logging call site comes out.
 */
package com.app.base.log;

/**
 * Finds the code that called Logger2.
 */
public class StackInspector
{
	/** The first stack frame outside this class and Logger2. */
	public static StackTraceElement getCaller()
	{
		StackTraceElement[] stack = new Throwable().getStackTrace();
		for (StackTraceElement element : stack)
		{
			String name = element.getClassName();
			if (!name.equals(StackInspector.class.getName()) && !name.equals(Logger2.class.getName()))
			{
				return element;
			}
		}
		// Reached only when every frame belongs to these two classes; the outermost frame is then
		// returned.
		return stack[stack.length - 1];
	}
}

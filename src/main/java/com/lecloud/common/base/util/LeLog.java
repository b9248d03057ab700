/*
 * Each call goes first to Logger, then, when a context is set, is appended as one line to
 * lelog.txt; the mode argument is not read.
 */
package com.lecloud.common.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs to the console and, once {@link LeConstants#setContext} has run, appends the line to
 * "lelog.txt" in the app's files directory.
 */
public class LeLog {
    private static final String FILE_NAME = "lelog.txt";

    public enum LeLogMode {
        KLogConsoleFile
    }

    public static void d(LeLogMode mode, String tag, String msg) {
        Logger.d(tag, msg);
        toFile("D", tag, msg);
    }

    public static void e(LeLogMode mode, String tag, String msg) {
        Logger.e(tag, msg);
        toFile("E", tag, msg);
    }

    /**
     * synchronized, so lines from different threads of this process never interleave; the file is
     * opened in append mode and closed after every line.
     */
    private static synchronized void toFile(String level, String tag, String msg) {
        Context context = LeConstants.getContext();
        if (context == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true)) {
            // Line format is millis, level, tag and message, e.g. "1000 D/Tag: hello".
            writer.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A write failure is reported to the console only, so logging never throws.
            Logger.e(tag, "log file", e);
        }
    }
}

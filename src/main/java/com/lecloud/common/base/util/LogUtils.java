/*
 * context is not used, and the message goes to Logger.i only, never to LeLog's file.
 */
package com.lecloud.common.base.util;

import android.content.Context;

/**
 * Play-flow trace: each step is logged under the tag "buildLog", which the device log shows.
 */
public class LogUtils {
    private static final String TAG = "buildLog";

    public static void buildLog(String msg, Context context) {
        Logger.i(TAG, msg);
    }
}

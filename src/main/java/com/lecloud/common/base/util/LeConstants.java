/*
 * Static slot for one application context, shared by the base utilities.
 */
package com.lecloud.common.base.util;

import android.content.Context;

/**
 * Holds the application context that the base utilities use.
 */
public class LeConstants {
    private static Context sContext;

    public static void setContext(Context context) {
        // A later call replaces the earlier context; getContext stays null until the first one.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}

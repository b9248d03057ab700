/*
 * Wraps one private SharedPreferences file opened at construction; every value is a string.
 */
package com.lecloud.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings in a named SharedPreferences file.
 */
public class SPHelper {
    private final SharedPreferences mPreferences;

    public SPHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply commits to memory at once and writes the file in the background, so a read right
        // after already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    /** "" when the key is not set. */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }
}

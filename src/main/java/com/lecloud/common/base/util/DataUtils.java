/*
 * Static helpers for ids: a random uuid, the Android id, and a "-" placeholder for missing values.
 */
package com.lecloud.common.base.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Ids for reports and play URLs.
 */
public class DataUtils {

    /** A new random id (32 hex digits) on every call. */
    public static String getUUID(Context context) {
        // context is unused; removing the dashes turns the 36-character form into 32 characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The device's Android id, or null where it has none. */
    public static String generateDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A null or empty value reads "-". */
    public static String getData(String value) {
        // DeviceUtil relies on this to turn a missing Android id into "-".
        return TextUtils.isEmpty(value) ? "-" : value;
    }
}

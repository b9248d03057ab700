/*
 * Classifies the device by SDK level and its first supported ABI.
 */
package com.lecloud.common.base.util;

import android.os.Build;

/**
 * What the device can play.
 */
public class SystemUtils {

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** 2 for a 64-bit CPU, 1 for a 32-bit ARMv7 or x86 CPU, 0 for anything older. */
    public static int getSupportLevel() {
        // Only the first, preferred ABI counts; an empty list reads as level 0.
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.equals("arm64-v8a") || abi.equals("x86_64")) {
            return 2;
        }
        return abi.equals("armeabi-v7a") || abi.equals("x86") ? 1 : 0;
    }

    /** HLS (m3u8) needs Android 4.0 or later on an ARMv7/x86 or newer CPU. */
    public static boolean isSupportM3u8() {
        // Example: SDK 19 on armeabi-v7a gives level 1 and true; SDK 19 on armeabi gives 0 and
        // false.
        return getSDKVersion() >= 14 && getSupportLevel() > 0;
    }
}

/*
 * Reads the Android id and swaps a null or empty one for "-", so the key is never empty.
 */
package com.braroto.sdk.play.db;

import android.content.Context;

import com.lecloud.common.base.util.DataUtils;

public class DeviceUtil {

	/**
	 * The device id, which live requests send as their key.
	 */
	public static String getDeviceKey(Context context) {
		return DataUtils.getData(DataUtils.generateDeviceId(context));
	}
}

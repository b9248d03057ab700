/*
 * All state is static: init stores the credentials, commonParams builds the unsigned query from
 * them and the corrected time, and signForParams appends the sign. init must run before
 * commonParams, or the values encode as empty.
 */
package com.lecloud.common.gpc;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the signed GPC query. The sign is the MD5 (lower-case hex) of the query before "&sign="
 * followed by the user key; the key itself is never sent. The timestamp is local seconds until the
 * server has sent its own in mServerTimestemp; from then on the local clock is corrected by the
 * difference measured when that value arrived.
 */
public class LetvSign {

	private static final String VERSION = "2.0";

	/** Server time in seconds from a 10071 answer; GpcCallback sets it. */
	public static String mServerTimestemp;
	/**
	 * The server value last turned into an offset; the same value seen again leaves serverOffset
	 * alone, so each value is measured once.
	 */
	private static String appliedServerTimestemp;
	private static long serverOffset;

	private static String userKey;
	private static String uu;
	private static String vu;
	private static String payerName;
	private static String checkCode;

	public static void init(String userKey, String uu, String vu, String payerName, String checkCode) {
		LetvSign.userKey = userKey;
		LetvSign.uu = uu;
		LetvSign.vu = vu;
		LetvSign.payerName = payerName;
		LetvSign.checkCode = checkCode;
	}

	/** The query without sign, e.g. "ver=2.0&uu=u1&vu=v1&ts=1700000000&pf=android&payer_name=&check_code=". */
	public static String commonParams() {
		// Each value is URL-encoded, a space becomes "+", and null becomes empty.
		return "ver=" + VERSION + "&uu=" + encode(uu) + "&vu=" + encode(vu) + "&ts=" + timestamp()
				+ "&pf=android&payer_name=" + encode(payerName) + "&check_code=" + encode(checkCode);
	}

	public static String signForParams(String params) {
		// A null key counts as empty; "ver=2.0&uu=u1" gives "ver=2.0&uu=u1&sign=" plus the MD5 of
		// "ver=2.0&uu=u1" followed by the key.
		return params + "&sign=" + md5(params + (userKey == null ? "" : userKey));
	}

	private static long timestamp() {
		long now = System.currentTimeMillis() / 1000;
		String server = mServerTimestemp;
		if (!TextUtils.isEmpty(server) && !server.equals(appliedServerTimestemp)) {
			try {
				// Example: server "1000" arrives when local time is 900, so the offset is 100;
				// later, local 950 returns 1050.
				serverOffset = Long.parseLong(server.trim()) - now;
			} catch (NumberFormatException e) {
				// An unparsable value resets the offset to 0, so local time is used.
				serverOffset = 0;
			}
			appliedServerTimestemp = server;
		}
		return now + serverOffset;
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0-255 gives two hex digits per byte, 32 digits for the 16-byte
				// digest.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Two constants: a full auth address is liveAuthHost followed by liveAuthQuery once its three
 * placeholder words are replaced.
 */
package com.braroto.sdk.play;

/**
 * Addresses of the live auth service. LiveAuth replaces the placeholders in the query:
 * "liveIdParams" with "liveId=..." or "streamId=...", "playTypeValue" with 2 (live) or 1, and
 * "keyValue" with the device key. The query starts with the path, so the backup hosts take it
 * as it is.
 */
public class PlayUrls {

	public static final String liveAuthHost = "http://api.live.example";

	/**
	 * Each placeholder word occurs once, so one replacement per word fills the query.
	 */
	public static final String liveAuthQuery = "/rtmp/getPlayUrl?liveIdParams&playType=playTypeValue&key=keyValue&ver=v4&pf=android&spf=1";
}

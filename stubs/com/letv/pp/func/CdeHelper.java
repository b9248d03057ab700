// Stand-in for the local delivery service that runs on the device: start() makes it ready and
// sends the "com.letv.pp.action.cde_ready" broadcast; it rewrites no address, so getLinkshellUrl
// and getPlayUrl hand back the address they are given. The port comes from the "port=" parameter.
package com.letv.pp.func;

import android.content.Context;
import android.content.Intent;

public class CdeHelper {
	public static final String ACTION_CDE_READY = "com.letv.pp.action.cde_ready";

	private final Context context;
	private final String params;
	private volatile boolean ready;

	private CdeHelper(Context context, String params) {
		this.context = context;
		this.params = params;
	}

	/** params as "port=6990&app_id=600&...". */
	public static CdeHelper getInstance(Context context, String params) {
		return new CdeHelper(context, params);
	}

	public void start() {
		ready = true;
		context.sendBroadcast(new Intent(ACTION_CDE_READY).setPackage(context.getPackageName()));
	}

	public void stop() {
		ready = false;
	}

	public boolean isReady() {
		return ready;
	}

	public String getServiceVersion() {
		return "1.0";
	}

	/** -1 when the parameters name no port. */
	public long getServicePort() {
		for (String pair : params.split("&")) {
			if (pair.startsWith("port=")) {
				return Long.parseLong(pair.substring(5));
			}
		}
		return -1;
	}

	public String getLinkshellUrl(String url) {
		return url;
	}

	public String getPlayUrl(String url) {
		return url;
	}

	public String getPlayUrl(String url, String extra, String params) {
		return url;
	}

	/** Nothing is relayed, so there is nothing to stop. */
	public void stopPlay(String url) {
	}
}

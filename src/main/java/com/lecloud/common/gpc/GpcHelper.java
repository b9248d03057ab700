/*
 * Builds a signed GET request from common parameters plus caller options and submits it through
 * VolleyExecutor, with GpcParser turning the reply into a JSONObject. The signing helper is
 * initialised with the build version, key and ids before any parameters are signed, so init must
 * run first. On failure, a custom retry policy points the same request at each fallback server in
 * turn. The count it uses is static and shared by every request until resetRetryCount sets it back
 * to zero.
 */
package com.lecloud.common.gpc;

import android.content.Context;

import com.android.levolley.Request;
import com.android.levolley.RetryPolicy;
import com.android.levolley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;

import android.util.Log;

public class GpcHelper {

	private static final String TAG = "GpcHelper";
	public static final String GPC_SERVER = "http://api.video.example/gpc.php?";
	/**
	 * Fallback servers, tried in array order by the retry policy; with two entries, at most two
	 * retries are made.
	 */
	public static final String[] GPC_SERVER_RETRY={"http://203.0.113.10/gpc.php?","http://203.0.113.11/gpc.php?"};
	/**
	 * Shared by all gpcRequest calls: once it reaches the fallback array length, every later
	 * failure is rethrown at once until resetRetryCount is called.
	 */
	static int retryCount = 0;
	public static final int CONNECTION_TIMEOUT = 5000;
	public static final int SO_TIMEOUT = 8000;
	public static final int TIMESTEMP_ERROR = 10071;
	/**
	 * Set on each gpcRequest so buildLog has a context; a buildLog call before the first request
	 * passes null to LogUtils.
	 */
	private static Context mContext;//请求的上下文
	private static String vedioName;
	public static boolean firstTime = true; //是否是第一次请求

	public static void gpcRequest(Context context, String buildVersion,
			String key, String vu, String uu, String userId, String options,
			BaseCallback<?> callback) {
		mContext = context;
		LetvSign.init(buildVersion, key, vu, uu, userId);

		String commParams = LetvSign.signForParams(LetvSign.commonParams());
		// The URL is the server prefix, then the signed common parameters, then the options text
		// unchanged.
		String url = GPC_SERVER.concat(commParams + options);
		buildLog("gpc url:" + url);
		Logger.d(TAG, "gpc url:" + url);
		// 0: GET
		BaseRequest request = new BaseRequest.Builder().setMethod(0)
				.setDataParser(new GpcParser())
				.setConnectTimeout(CONNECTION_TIMEOUT)
				.setReadTimeout(SO_TIMEOUT)
				.setRetryPolicy(new RetryPolicy() {
					@Override
					public int getCurrentTimeout() {
						return CONNECTION_TIMEOUT;
					}

					@Override
					public void retry(Request<?> paramRequest,
							VolleyError paramVolleyError) throws VolleyError {
						Log.d(TAG, "[gpcRequest] retryCount:"+retryCount);
						// Rethrowing ends retrying. With two fallbacks, the first failure moves to
						// index 0, the second to index 1, and the third rethrows.
						if(retryCount>=GPC_SERVER_RETRY.length){
							throw paramVolleyError;
						}
						// Parameters are signed again for the fallback URL, which carries playid=0
						// in place of the caller's options.
						String commParams1 = LetvSign.signForParams(LetvSign.commonParams());
						commParams1+="&playid=0";
						String url = GPC_SERVER_RETRY[retryCount].concat(commParams1);
						Log.w(TAG, "[GpcHelper][retry] url:"+url);
						paramRequest.setUrl(url);
						// Incremented after the URL is chosen, so the index used equals the count
						// before this retry.
						retryCount++;
						Log.d(TAG, "[gpcRequest] retry url:"+url);
					}

					@Override
					public int getCurrentRetryCount() {
						return retryCount;
					}

					
				}).setCallback(callback).setUrl(url).build();
		VolleyExecutor.getInstance(context).submit(request);
	}

	public static void resetRetryCount() {
		retryCount = 0;
	}

	public static void buildLog(String log) {
		LogUtils.buildLog(log, mContext);
	}
}

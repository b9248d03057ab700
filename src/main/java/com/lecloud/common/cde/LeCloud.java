/*
 * Static entry point that keeps the CDEHelper singleton and an internal callback. init stores the
 * context, registers the callback and starts the service. isInitCDE becomes true only when the
 * ready broadcast arrives. destory tears the helper down but leaves the field pointing at the old
 * instance.
 */
package com.lecloud.common.cde;

import android.content.Context;

import com.lecloud.common.base.util.LeConstants;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.cde.CDEHelper.CallBack;

public class LeCloud {
	static String TAG = "LeCloud";
	public static boolean isInitCDE = false;
	private static CDEHelper mCdeHelper;

	public static void init(Context context) {
		Logger.d(TAG,"init");
		LeConstants.setContext(context);
		mCdeHelper = CDEHelper.newInstance(context);
		mCdeHelper.registerCallBack(mCallback);
		mCdeHelper.init();
	}

	public static void destory() {
		if (mCdeHelper != null) {
			Logger.d(TAG,"destory");
			mCdeHelper.unregisterCallBack(mCallback);
			mCdeHelper.destory();
			isInitCDE = false;
		}
	}

	public static CDEHelper getCDEHelper() {
		return mCdeHelper;
	}

	/**
	 * Only the init events matter here; the address results are ignored.
	 */
	private static CallBack mCallback = new CallBack() {
		@Override
		public void onCDEInitSuceeful() {
			Logger.d(TAG,"onCDEInitSuceeful");
			isInitCDE = true;
		}

		@Override
		public void onCDEInitFailed(int code) {
			Logger.d(TAG,"onCDEInitFailed");
			isInitCDE = false;
		}

		@Override
		public void getUrlSuceeful(String url) {

		}

		@Override
		public void getUrlFailed(int code) {

		}
	};

}

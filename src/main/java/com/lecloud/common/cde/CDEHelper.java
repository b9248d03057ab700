/*
 * Wraps the CDE service helper as a process-wide singleton. init registers a receiver for the
 * ready broadcast and then starts the service with a fixed parameter string. Observers added
 * through registerCallBack get init results from CDEStatusReceiver and address results from
 * getUrl. getUrl turns a source address into a linkshell address, then either asks the service for
 * a play address and notifies observers within the same call, or passes the address to
 * loadUrlFromCdn, which submits a network request built from the node parser and callback set
 * beforehand. destory stops the service and clears the singleton, the observers and the static
 * hasDrm flag.
 */
package com.lecloud.common.cde;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.DataUtils;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.base.util.SystemUtils;
import com.letv.pp.func.CdeHelper;

import java.util.ArrayList;
import java.util.List;

public class CDEHelper {
	private final String SSL_AUTH = "1";// 默认是1
	private final String APP_ID = "600";// 默认是600
	private final String DEFAULT_PORT = "6990";// 默认是6990
	public static final String TAG = "CDEHelper";
	private final Context mContext;
	/**
	 * volatile so the double-checked locking in newInstance never publishes a half-built instance
	 * to another thread.
	 */
	private static volatile CDEHelper mCDEHelper;
	/**
	 * Shared with CDEStatusReceiver, which iterates it directly; the ArrayList itself has no
	 * synchronization.
	 */
	List<CallBack> mObservers = new ArrayList<CDEHelper.CallBack>();
	private CdeHelper mCdeHelper;
	private CDEStatusReceiver mCdeReceiver;
	// 调CDE播放url得到的错误码
	public static final int ERROR_CODE_CDE_LINKSHELL = 540;// 调用getLinkShellUrl时出错
	/**
	 * Evaluates to 541; the scheduling-server code below is 542.
	 */
	public static final int ERROR_CODE_CDE_GETURL = ERROR_CODE_CDE_LINKSHELL + 1;// 调用getPlayUrl时出错
	// 调web接口得到的请求码
	public static final int ERROR_CODE_CDN_GET_URL = ERROR_CODE_CDE_LINKSHELL + 2;// 访问调度服务器出错

	public static final String SCHEME_HTTP = "http";
	public static final String SCHEME_RTMP = "rtmp";

	public interface CallBack {
		/**
		 * cde初始化成功
		 */
		public void onCDEInitSuceeful();

		/**
		 * cde初始化失败
		 * 
		 * @param code
		 */
		public void onCDEInitFailed(int code);

		/**
		 * 获取真实url，用来播放并成功
		 * 
		 * @param url
		 */
		public void getUrlSuceeful(String url);

		/**
		 * 获取真实url，用来播放并失败
		 * 
		 * @param code
		 */
		public void getUrlFailed(int code);
	}

	/**
	 * The context from the first call is kept; later contexts are ignored until destory clears
	 * mCDEHelper.
	 */
	public static CDEHelper newInstance(Context context) {
		if (mCDEHelper == null) {
			synchronized (CDEHelper.class) {
				if (mCDEHelper == null) {
					mCDEHelper = new CDEHelper(context);
				}
			}
		}
		return mCDEHelper;
	}

	private CDEHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Registers the receiver before starting the service, so a ready broadcast sent once the
	 * service is up finds a listener.
	 */
	public void init() {
		registerReceiver();
		startCde();
	}

	/**
	 * Must be set before getUrl with getPlayUrl false, because loadUrlFromCdn puts this callback
	 * and the parser into the request as they are, null included.
	 */
	private BaseCallback mNodeCallBack;

	public void setNodeCallBack(BaseCallback mNodeCallBack) {
		this.mNodeCallBack = mNodeCallBack;
	}

	private BaseJsonParser mNodeParser;

	public void setNodeParser(BaseJsonParser mNodeParser) {
		this.mNodeParser = mNodeParser;
	}

	/**
	 * An observer already in the list (by equals) is not added twice, so it is notified once per
	 * event.
	 */
	public void registerCallBack(CDEHelper.CallBack observer) {
		if (mObservers != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public void unregisterCallBack(CDEHelper.CallBack observer) {
		if (mObservers != null) {
			mObservers.remove(observer);
		}
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller affect notifications.
	 */
	public List<CallBack> getObserver() {
		return mObservers;
	}

	/**
	 * After this, newInstance builds a fresh object; a caller still holding this one sees isReady
	 * false and getServicePort -1.
	 */
	public void destory() {
		unregisterReceiver();
		if (mCdeHelper != null) {
			mCdeHelper.stop();
		}
		mCdeHelper = null;
		mCDEHelper = null;
		if (mObservers != null) {
			mObservers.clear();
		}
		hasDrm = false;
	}

	/**
	 * Produces "port=6990&app_id=600&ostype=android&ssl_auth=1".
	 */
	private void startCde() {
		Logger.d(TAG, "startCde");
		String param = new StringBuilder()
		.append("port=").append(DEFAULT_PORT)
		.append("&app_id=").append(APP_ID)
		.append("&ostype=android")
		.append("&ssl_auth=").append(SSL_AUTH).toString();
		mCdeHelper = CdeHelper.getInstance(mContext, param);
		mCdeHelper.start();
	}

	private void registerReceiver() {
		if (mCdeReceiver == null)
			mCdeReceiver = new CDEStatusReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.letv.pp.action.cde_ready");
		mContext.registerReceiver(mCdeReceiver, intentFilter);
	}

	/**
	 * Nulled after unregistering so a second destory does not unregister the same receiver again.
	 */
	private void unregisterReceiver() {
		if (mCdeReceiver != null)
			mContext.unregisterReceiver(mCdeReceiver);
		mCdeReceiver = null;
	}

	public String getCDEVersion() {
		return mCdeHelper.getServiceVersion();
	}

	/**
	 * 得到LinkShellUrl
	 * 
	 * @param oUrl
	 * @return
	 */
	public String getLinkShellUrl(String oUrl) {
		// Empty input gives "", while a service that is not ready gives null.
		if (TextUtils.isEmpty(oUrl)) {
			return "";
		}
		if (isReady() && mCdeHelper != null) {
			return mCdeHelper.getLinkshellUrl(oUrl);
		}
		return null;
	}

	/**
	 * 判断是否支持drm
	 */
	public static boolean hasDrm = false;

	/**
	 * 
	 * @param oUrl
	 * @param getPlayUrl
	 *            true:getPlayUrl 去cde调度；false：去cdn调度
	 * @param isLive
	 *            是否直播
	 * @param isDrm
	 * @param isOnline
	 * @param id
	 */
	public void getUrl(String oUrl, boolean getPlayUrl, boolean isLive, String isDrm, boolean isOnline, String id) {
		// Cleared first so a failing or non-DRM request never keeps the flag from an earlier one.
		hasDrm = false;
		// A null address reports code 0 to every observer.
		if (oUrl == null) {
			for (CallBack callback : mObservers) {
				callback.getUrlFailed(0);
			}
			return;
		}
		if(!isOnline){
			String[] h = oUrl.split("/");
			StringBuilder sBuilder = new StringBuilder();
			for(int j=0;j<h.length;j++){
				if(j == 2){
					sBuilder.append("dev.gslb.example");
				}else{
					sBuilder.append(h[j]);
				}
				
				if(j != h.length -1){
					sBuilder.append("/");
				}
			}
			oUrl = sBuilder.toString();
			Log.e("CDEHelper", "现在访问的是测试地址："+oUrl);
		}
		// 通过linkshell转换原始地址
		String linkshellUrl = mCdeHelper.getLinkshellUrl(oUrl);
		String mUuid=DataUtils.getData(DataUtils.getUUID(mContext));
		String mParam = "&p1=3&p2=32&p3=322";
		String sParam ;
		// For example, a live id "42" gives "&p1=3&p2=32&p3=322&liveid=42".
		if (isLive) {
			sParam = mParam + "&liveid="+id;
		} else {
			sParam = mParam + "&vid="+id;
		}
		// A uuid of "-" means none. In that case the p1/p2/p3 and vid/liveid parameters are not
		// appended either, nor to a missing linkshell address.
		if(!mUuid.equals("-") && !TextUtils.isEmpty(linkshellUrl)){
			linkshellUrl = linkshellUrl + "&uuid=" + mUuid + sParam;
		}
		
		Logger.d(TAG, "Linkshell:" + linkshellUrl);
		// Reached when the service returns no linkshell address; observers get 540.
		if (TextUtils.isEmpty(linkshellUrl)) {
			for (CallBack callback : mObservers) {
				callback.getUrlFailed(ERROR_CODE_CDE_LINKSHELL);
			}
			return;
		}

		if (getPlayUrl) {// 去调度
			String playUrl = null;
			// DRM handling applies only to on-demand requests whose isDrm is exactly "1".
			if (isLive || TextUtils.isEmpty(isDrm) || !isDrm.equals("1")){
				playUrl = mCdeHelper.getPlayUrl(linkshellUrl);
				Log.d(TAG, "[getPlayUrl] ====== isDrm:"+isDrm+",url:"+playUrl);
			}else{//drm
				Log.d(TAG, "[getPlayUrl]sdk version:"+SystemUtils.getSDKVersion()+",cpu level:"+SystemUtils.getSupportLevel());
				if(SystemUtils.isSupportM3u8()){
					//走的是m3u8
					playUrl = mCdeHelper.getPlayUrl(linkshellUrl);
				}else{
					// Without m3u8 support the tss=ios value becomes tss=no and mp4 is requested
					// as the media type.
					String mLinkshellUrl = linkshellUrl.replace("tss=ios", "tss=no");
					playUrl = mCdeHelper.getPlayUrl(mLinkshellUrl, "","mediatype=mp4");
				}
				// Set even when the service then returns no play address.
				hasDrm = true;
				Log.d(TAG, "[getPlayUrl] isDrm:"+isDrm+",url:"+playUrl);
			}
			// An empty play address reports 541 instead of success.
			if (TextUtils.isEmpty(playUrl)) {
				for (CallBack callback : mObservers) {
					callback.getUrlFailed(ERROR_CODE_CDE_GETURL);
				}
				return;
			}
			for (CallBack callback : mObservers) {
				callback.getUrlSuceeful(playUrl);
			}
		} else {
			// The result of this path arrives through mNodeCallBack, not through the observers.
			loadUrlFromCdn(linkshellUrl);
		}
	}

	/**
	 * 从cdn去获取资源
	 * 
	 * @param linkshellUrl
	 */
	private void loadUrlFromCdn(String linkshellUrl) {
		// The live host is replaced, then the already-converted address is passed through
		// getLinkshellUrl a second time.
		linkshellUrl = linkshellUrl.replace("live.gslb.example", "203.0.113.1");
		Logger.d(TAG, "linkshell加密前的调度地址" + linkshellUrl);
		buildLog("linkshell加密前的调度地址" + linkshellUrl);
		linkshellUrl = mCdeHelper.getLinkshellUrl(linkshellUrl);
		Logger.d(TAG, "linkshell加密后的调度地址" + linkshellUrl);
		buildLog("linkshell加密后的调度地址" + linkshellUrl);
		buildLog("访问网络 得到真是的播放地址");
		// Connect and read timeouts come from the constants below; the response goes to
		// mNodeParser and then mNodeCallBack.
		BaseRequest request = new BaseRequest.Builder().setMethod(0)
				.setDataParser(mNodeParser).setConnectTimeout(CONNECTION_TIMEOUT)
				.setCallback(mNodeCallBack).setReadTimeout(SO_TIMEOUT).setUrl(linkshellUrl).build();
		buildLog("开始访问调度服务器");
		VolleyExecutor.getInstance(mContext).submit(request);
	}

	private void trackError(int code) {
		for (CallBack callback : mObservers) {
			callback.getUrlFailed(ERROR_CODE_CDN_GET_URL);
		}
	}

	private static final int CONNECTION_TIMEOUT = 5000;
	private static final int SO_TIMEOUT = 8000;
	/**
	 * Only stored and returned by the accessors below.
	 */
	private long curtime = 0;

	private void buildLog(String log) {
		LogUtils.buildLog(log, mContext);
	}

	public void stopPlay(String url) {
		if(mCdeHelper != null){
			mCdeHelper.stopPlay(url);
		}
	}

	/**
	 * -1 before startCde has run or after destory.
	 */
	public long getServicePort() {
		if (mCdeHelper != null) {
			return mCdeHelper.getServicePort();
		}
		return -1;
	}

	/**
	 * False before startCde has run or after destory, which also makes getLinkShellUrl return
	 * null.
	 */
	public boolean isReady() {
		if (mCdeHelper != null) {
			return mCdeHelper.isReady();
		}
		return false;
	}

	public long getCurtime() {
		return curtime;
	}

	public void setCurtime(long curtime) {
		this.curtime = curtime;
	}

}

/*
 * Builds the live-auth URL from a query template and submits a request whose reply goes to
 * AuthCallback. The query gets liveId when it is non-empty, otherwise streamId, and then its
 * play-type and key placeholders are filled.
 */
package com.braroto.sdk.play.auth;

import android.content.Context;
import android.text.TextUtils;

import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.Logger;
import com.braroto.sdk.bi.ActionTracker;
import com.braroto.sdk.play.PlayUrls;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.listener.ControlListener;
import com.braroto.sdk.play.parser.StreamInfoParser;
import com.braroto.sdk.play.db.DeviceUtil;

import java.util.HashMap;

public class LiveAuth {

    static final String[] hosts = new String[]{"http://203.0.113.1", "http://203.0.113.2", "http://203.0.113.3"};
    /**
     * Static state shared by every call: requestAuth stores the latest query in lastUrl, and
     * resetRetryCount sets the count back to zero.
     */
    static int retryCount = 0;
    static String lastUrl;

    public static void requestAuth(final Context context, final PlayController controller, final String liveId, final String streamId, final boolean isPlayLive, final ControlListener listener, final ActionTracker stats, final HashMap streamMap, boolean isLetvVersion) {
        String liveIdParamValue = "";
        // With both ids empty the query stays empty, so the URL is just the host, plus "&isLetv=1"
        // when that flag is set.
        if (!TextUtils.isEmpty(liveId)) {
            liveIdParamValue = PlayUrls.liveAuthQuery.replace("liveIdParams", "liveId=" + liveId);
        } else if (!TextUtils.isEmpty(streamId)) {
            liveIdParamValue = PlayUrls.liveAuthQuery.replace("liveIdParams", "streamId=" + streamId);
        }
        if (isLetvVersion) {
            liveIdParamValue = liveIdParamValue + "&isLetv=1";
        }
        // Replacement runs after isLetv is appended, so the placeholders can only come from the
        // template; for example, isPlayLive true turns playTypeValue into 2.
        liveIdParamValue = liveIdParamValue.replace("playTypeValue", isPlayLive? "2": "1").replace("keyValue", DeviceUtil.getDeviceKey(context));
        lastUrl = liveIdParamValue;
        String urlString = PlayUrls.liveAuthHost + liveIdParamValue;
        Logger.d("LiveAuth", "liveAuth urlString:" + urlString);
        controller.buildLog("访问网络 开始鉴权");
        controller.buildLog("鉴权地址：" + urlString);
        // A new AuthCallback is made for each call, carrying this request's listener, ids and the
        // caller's stream map.
        BaseRequest request = new BaseRequest.Builder().setMethod(0)
                .setDataParser(new StreamInfoParser())
                .setConnectTimeout(5000)
                .setReadTimeout(8000)
                .setCallback(new AuthCallback(listener, liveId, streamId, controller, stats, streamMap))
                .setUrl(urlString)
                .setRetryPolicy(new AuthRetryPolicy(liveId, streamId))
                .build();
        VolleyExecutor.getInstance(context).submit(request);
    }

    public static void resetRetryCount() {
        retryCount = 0;
    }
}

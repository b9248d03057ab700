/*
 * Gathers a one-off description of the device, OS, screen, network and session and sends it as a
 * request with no callback. buildParams calls every getter, and each getter also caches its value
 * in the matching field. filterByWhitelist then keeps only the keys in ActionTrackerKeys.ENV_KEYS,
 * in that order. The Context must be an Activity, because the screen size is read through its
 * window manager.
 */
package com.braroto.sdk.bi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.DataUtils;
import com.braroto.sdk.play.ActionTrackerKeys;
import com.braroto.sdk.play.db.NetworkUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfoReporter {
    private Context context;
    private String uuid;
    private String mac;
    private String osType;
    private String osVersion;
    private String appVersion;
    private String deviceName;
    private String deviceModel;
    private String screenResolution;
    private String timestamp;
    private String networkType;

    public DeviceInfoReporter(Context context) {
        this.context = context;
    }

    public String getUuid() {
        // Reads the static session uuid, which is null until ActionTracker.refreshUuid has run;
        // the HashMap in buildParams accepts that null.
        uuid = ActionTracker.sessionUuid;
        return uuid;
    }

    public String getMac() {
        // This is the same device-id value that ActionParamsBuilder sends as auid.
        mac = DataUtils.getData(DataUtils.generateDeviceId(context));
        return mac;
    }

    public String getNetworkType() {
        networkType = NetworkUtils.getNetworkType(context);
        return networkType;
    }

    public String getOsType() {
        osType = "android";
        return osType;
    }

    public String getOsVersion() {
        // Build.VERSION.SDK is the API level as a string, such as "30".
        osVersion = Build.VERSION.SDK;
        return osVersion;
    }

    public String getAppVersion() {
        appVersion = "Example_Android_SDK_3.0";
        return appVersion;
    }

    public String getDeviceName() {
        // Name and model both come from Build.MODEL, so bd and xh carry the same value.
        deviceName = Build.MODEL;
        return deviceName;
    }

    public String getDeviceModel() {
        deviceModel = Build.MODEL;
        return deviceModel;
    }

    /**
     * screen size as "width_height", the context must be an Activity
     */
    public String getScreenResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int scr_h = dm.heightPixels;
        int scr_w = dm.widthPixels;
        // A 1080 by 1920 portrait screen gives "1080_1920"; the width always comes first.
        screenResolution = scr_w + "_" + scr_h;
        return screenResolution;
    }

    public String getTimestamp() {
        timestamp = String.valueOf(System.currentTimeMillis());
        return timestamp;
    }

    private Map<String, String> buildParams() {
        // A HashMap keeps no useful order; the order that is sent comes from ENV_KEYS.
        Map<String, String> map = new HashMap<String, String>();
        map.put("p1", "3");
        map.put("p2", "32");
        map.put("p3", "322");
        map.put("uuid", getUuid());
        map.put("mac", getMac());
        map.put("nt", getNetworkType());
        map.put("os", getOsType());
        map.put("osv", getOsVersion());
        map.put("app", getAppVersion());
        map.put("bd", getDeviceName());
        map.put("xh", getDeviceModel());
        map.put("ro", getScreenResolution());
        map.put("r", getTimestamp());
        return map;
    }

    public void send() {
        Map params = buildParams();
        params = filterByWhitelist(params);
        // No callback is set, so nothing in this class learns whether the send succeeded.
        BaseRequest request = new BaseRequest.Builder().setParameters(params)
                .setUrl("http://stats.example/env/").setMethod(0)
                .build();
        VolleyExecutor.getInstance(context).submit(request);
    }

    /**
     * keeps only the known keys, in their defined order
     */
    private Map<String, String> filterByWhitelist(Map<String, String> params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String key : ActionTrackerKeys.ENV_KEYS) {
            if (params.containsKey(key)) {
                map.put(key, params.get(key));
            }
        }
        return map;

    }
}

/*
 * Collects the fields of one playback tracking event through chained setters and turns them into
 * an ordered query map. Every setter passes its value through normalize, and buildParams
 * normalizes again, so a field that is unset, empty or blank is sent as "-". buildParams first
 * adds the device, time and network fields that need the Context, then the event fields, some of
 * them only for particular actions. Last, filterParams drops every key not listed in
 * ActionTrackerKeys.ACTION_KEYS. setContext must be called before buildParams.
 */
package com.braroto.sdk.bi;

import android.content.Context;

import com.lecloud.common.base.util.DataUtils;
import com.lecloud.common.base.util.Logger;
import com.braroto.sdk.play.ActionTrackerKeys;
import com.braroto.sdk.play.db.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionParamsBuilder {


    /**
     * Each event field holds a normalized value, or null when its setter was never called;
     * buildParams turns that null into "-".
     */
    private String status;
    private String referer;
    private String url;
    private String retry;
    private String videoType;
    private String channel;
    private String videoId;
    private String liveId;
    private String contentId;
    private String action;
    private String error;
    private String uuid;
    private String location;
    private String playTime;
    private String sessionId;
    private String zoneId;
    private String customerId;
    private String timeCost;
    private String utm;
    private String blockTime;
    private String type;
    private String videoLength;
    private String appName;

    /**
     * buildBaseParams needs this for the device id and the network type; setContext returns void,
     * so callers set it apart from the setter chain.
     */
    private Context context;

    public ActionParamsBuilder setCustomerId(String customerId) {
        this.customerId = normalize(customerId);
        return this;
    }

    public ActionParamsBuilder setZoneId(String zoneId) {
        this.zoneId = normalize(zoneId);
        return this;
    }

    public ActionParamsBuilder setSessionId(String sessionId) {
        this.sessionId = normalize(sessionId);
        return this;
    }

    public ActionParamsBuilder setTimeCost(String timeCost) {
        this.timeCost = normalize(timeCost);
        return this;
    }

    public ActionParamsBuilder setAction(String action) {
        this.action = normalize(action);
        return this;
    }

    public ActionParamsBuilder setBlockTime(String blockTime) {
        this.blockTime = normalize(blockTime);
        return this;
    }

    /**
     * The type also decides the ch prefix and whether sid is sent, in buildParams.
     */
    public ActionParamsBuilder setType(String ty) {
        this.type = normalize(ty);
        return this;
    }

    public ActionParamsBuilder setError(String error) {
        this.error = normalize(error);
        return this;
    }

    public ActionParamsBuilder setPlayTime(String playTime) {
        this.playTime = normalize(playTime);
        return this;
    }

    public ActionParamsBuilder setLocation(String location) {
        this.location = normalize(location);
        return this;
    }

    public ActionParamsBuilder setUuid(String uuid) {
        this.uuid = normalize(uuid);
        return this;
    }

    public ActionParamsBuilder setContentId(String contentId) {
        this.contentId = normalize(contentId);
        return this;
    }

    public ActionParamsBuilder setVideoId(String videoId) {
        this.videoId = normalize(videoId);
        return this;
    }

    public ActionParamsBuilder setLiveId(String liveId) {
        this.liveId = normalize(liveId);
        return this;
    }

    public ActionParamsBuilder setVideoLength(String videoLength) {
        this.videoLength = normalize(videoLength);
        return this;
    }

    public ActionParamsBuilder setChannel(String channel) {
        this.channel = normalize(channel);
        return this;
    }

    public ActionParamsBuilder setRetry(String retry) {
        this.retry = normalize(retry);
        return this;
    }

    public ActionParamsBuilder setVideoType(String videoType) {
        this.videoType = normalize(videoType);
        return this;
    }

    public ActionParamsBuilder setUrl(String url) {
        this.url = normalize(url);
        return this;
    }

    public ActionParamsBuilder setReferer(String referer) {
        this.referer = normalize(referer);
        return this;
    }

    public ActionParamsBuilder setAppName(String appName) {
        this.appName = normalize(appName);
        return this;

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keys go into a ParamMap that is handed to filterParams, so a key added here is sent only if
     * ACTION_KEYS lists it. For example, action "play" with type "1" carries tc and sid but
     * neither pt nor bt.
     */
    public Map<String, String> buildParams() {
        ParamMap param = buildBaseParams();
        param.add("pv", "Example_Android_SDK_3.0");
        // pt goes out only on heartbeat reports, whose action is "time".
        if (normalize(action).equals("time")) {
            param.add("pt", normalize(playTime));
        }
        // A type that was never set, or was empty or blank, normalizes to "-", and then the
        // channel is sent without the "bcloud_" prefix; channel "x" with type "1" gives
        // "bcloud_x".
        if (!normalize(type).equals("-")) {
            param.add("ch", "bcloud_" + normalize(channel));
        } else {
            param.add("ch", normalize(channel));
        }
        param.add("ap", normalize(appName));
        param.add("st", normalize(status));
        param.add("ref", normalize(referer));
        param.add("url", normalize(url));
        param.add("vt", normalize(videoType));
        param.add("ry", normalize(retry));
        param.add("ty", normalize(type));

        param.add("vlen", normalize(videoLength));
        param.add("vid", normalize(videoId));
        param.add("lid", normalize(liveId));
        param.add("cid", normalize(contentId));
        param.add("ac", normalize(action));
        param.add("err", normalize(error));
        param.add("ut", normalize(utm));

        param.add("lc", normalize(location));
        param.add("uuid", normalize(uuid));
        param.add("zid", normalize(zoneId));
        param.add("custid", normalize(customerId));

        // Block time and time cost go only with the action they belong to: bt with "block", tc
        // with "play".
        if (normalize(action).equals("block")) {
            param.add("bt", normalize(blockTime));
            Logger.e("", "bt:" + blockTime);
        }
        if (normalize(action).equals("play")) {
            param.add("tc", normalize(timeCost));
            Logger.e("", "tc:" + timeCost);
        }
        // The session id is sent only for type "1".
        if (normalize(type).equals("1")) {
            param.add("sid", normalize(sessionId));
        }
        return filterParams(param);
    }

    /**
     * Fixed version and p1 to p3 values come first, then the device id as auid and the current
     * time in milliseconds as r; a null network type is normalized to "-".
     */
    private ParamMap buildBaseParams() {
        ParamMap param = new ParamMap();
        param.add("ver", "2.0");
        param.add("p1", "3");
        param.add("p2", "32");
        param.add("p3", "322");
        param.add("auid", DataUtils.getData(DataUtils.generateDeviceId(context)));
        param.add("weid", "-");
        param.add("r", String.valueOf(System.currentTimeMillis()));
        param.add("nt", normalize(NetworkUtils.getNetworkType(context)));
        return param;
    }

    /**
     * keeps only the known keys, in their defined order
     */
    private Map<String, String> filterParams(Map<String,String> params) {
        // A key in ACTION_KEYS that was never added, such as pt on a report whose action is not
        // "time", is simply absent from the result.
        Map<String,String> map = new LinkedHashMap<String,String>();
        for (String key : ActionTrackerKeys.ACTION_KEYS) {
            if (params.containsKey(key)) {
                map.put(key, params.get(key));
            }
        }
        return map;

    }

    /**
     * trims the value, or returns "-" when it is null or empty
     */
    public String normalize(String str) {
        // A blank value such as "  " has a length above zero, so it becomes "" here; passing that
        // result through normalize again, as buildParams does, then gives "-".
        if (str == null || str.length() <= 0) {
            str = "-";
        } else {
            str = str.trim();
        }
        return str;
    }
}

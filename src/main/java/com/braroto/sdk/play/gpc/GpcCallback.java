/*
 * Parses the gpc playback reply into per-definition Video entries and reports the outcome to the
 * listener, controller and tracker. onSuccess casts the reply and passes it to handleResult; a
 * missing reply or missing data only logs and reports -1. Code 10071 stores the server timestamp
 * in LetvSign and asks retryCallback to resend, at most three times per callback. Any other
 * non-zero code goes to the listener with its message. Code 0 fills the shared video and
 * definition maps from the media levels and tells the listener which video types exist.
 */
package com.braroto.sdk.play.gpc;

import android.content.Context;
import android.util.Log;

import com.android.levolley.VolleyError;
import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.entity.Video;
import com.lecloud.common.gpc.LetvSign;
import com.braroto.sdk.bi.ActionTracker;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GpcCallback implements BaseCallback {

    private Context context;
    private PlayController controller;
    private ActionTracker stats;
    private ControlListener listener;
    private LinkedHashMap<String, Video> videoMap;
    private LinkedHashMap<String, String> definitionMap;
    /**
     * Called on a timestamp error so the owner can issue the request again. When it is null no
     * retry is made, but retryCount still rises.
     */
    private TimeStampErrorListener retryCallback;
    /**
     * Each playback makes a new callback, so each gets its own three retries.
     */
    private int retryCount = 0;
    private String videoName;
    /**
     * Static, so it holds the flag from the latest code-0 reply that had video_info, across all
     * callbacks.
     */
    public static boolean isDownload;//是否支持下载 true 支持，false不支持

    public GpcCallback(Context context, PlayController controller, ActionTracker stats, ControlListener listener, LinkedHashMap<String, Video> videoMap, LinkedHashMap<String, String> definitionMap,TimeStampErrorListener retryCallback) {
        this.context = context;
        this.controller = controller;
        this.stats = stats;
        this.listener = listener;
        this.videoMap = videoMap;
        this.definitionMap = definitionMap;
        this.retryCallback = retryCallback;
    }

    public void handleResult(ResultJson<JSONObject> resultJson) {

        if (resultJson == null) {
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "GpcResultCallback", "gpc 鉴权失败" + "  VU:" + (controller != null ? controller.getVid() : null) + "从服务器没有拿到任何的数据");
            controller.buildLog("gpc 鉴权失败" + "  response为空");
            stats.sendReport("init", "-1");
            return;
        }

        JSONObject data = resultJson.getData();
        if (data == null) {
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "GpcResultCallback", "gpc 鉴权失败" + "  VU:" + (controller != null ? controller.getVid() : null) + "从服务器拿到的结果为空");
            controller.buildLog("gpc 鉴权失败" + "  结果为空");
            stats.sendReport("init", "-1");
            return;
        }

        // A missing code reads as -1 and so takes the generic error branch.
        int code = data.optInt("code", -1);
        if (code == 10071) {
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "GpcResultCallback", "gpc 鉴权失败" + "  VU:" + (controller != null ? controller.getVid() : null) + "时间戳出错，codeo"+":" + code + "" + ",message:" + data.optString("error"));
            String timestamp = data.optString("timestamp");
            // Stored before the limit check, so even after three retries the newest server
            // timestamp is kept in LetvSign.
            LetvSign.mServerTimestemp = timestamp;
            Logger.e("GpcResultCallback", "Location timestemp error,retry request gpc!" + timestamp);
            // Once retryCount reaches 3 this returns with no listener event and no report.
            // Counting from 0, the first three 10071 replies each trigger a retry, and the fourth
            // on the same callback is dropped.
            if (retryCount >= 3) {
                return;
            }
            if (retryCallback != null) {
                retryCallback.onTimestampError();
            }
            ++retryCount;
        } else {
            if (code != 0) {
                LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "GpcResultCallback", "gpc 鉴权失败" + "  VU:" + (controller != null ? controller.getVid() : null) + "其他错误，codeo"+":" + code + "" + ",message:" + data.optString("error"));
                controller.buildLog("gpc 鉴权失败" + "  code不存在或者不为0");
                stats.sendReport("init", "-1");
                String msg = data.optString("message");
                Log.e("GpcResultCallback", "[GpcHelper][request] code:" + code + "," + "msg:" + msg);
                if (this.listener != null) this.listener.onEvent(97, code, msg);
            } else {

                // A code-0 reply without data or video_info returns with no listener event and no
                // report.
                JSONObject obj = data.optJSONObject("data");
                if (obj == null) {
                    return;
                }
                Logger.d("GpcResultCallback", "gpc data:" + obj.toString());
                JSONObject videoObj = obj.optJSONObject("video_info");
                if (videoObj == null) {
                    return;
                }
                // Any value other than 1, including a missing field that reads as 0, clears the
                // flag.
                int downloadFlag = videoObj.optInt("isdownload");
                if (downloadFlag == 1) {
                    isDownload = true;
                } else {
                    isDownload = false;
                }
                Logger.e("GpcResultCallback", "isDownload:" + videoObj.optInt("isdownload"));
                int videoId = videoObj.optInt("video_id");
                String userId = videoObj.optString("user_id");
                String duration = videoObj.optString("video_duration");

                controller.setCustomerId(userId);
                controller.setVideoId(videoId);
                controller.setVideoDuration(duration);

                JSONObject userInfo = obj.optJSONObject("user_info");
                String ark = userInfo.optString("ark");
                controller.setArkId(ark);
                Gson gson = new Gson();
                JSONObject media = videoObj.optJSONObject("media");
                // Levels are parsed in this order into maps keyed by vtype, so a later level with
                // the same vtype replaces an earlier one; a missing level is skipped.
                this.parseDefinition(gson, media.optJSONObject("low"));
                this.parseDefinition(gson, media.optJSONObject("high"));
                this.parseDefinition(gson, media.optJSONObject("super"));
                this.parseDefinition(gson, media.optJSONObject("yuanhua"));
                if (this.listener != null) {
                    LeLog.d(LeLog.LeLogMode.KLogConsoleFile, "GpcResultCallback", "gpc 鉴权成功" + "  VU:" + (controller != null ? controller.getVid() : null) + ",成功获取到url");
                    // The set copies the video map's keys in insertion order. The maps are never
                    // cleared here, so keys already present keep their first position.
                    this.listener.onEvent(90, 0, new LinkedHashSet<String>(this.videoMap.keySet()), parseVideoName(videoObj));
                    controller.seCongigChanged(true);
                    this.stats.reportAction("init");
                }
            }
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "GpcResultCallback", "gpc 鉴权请求访问失败" + "  VU:" + (controller != null ? controller.getVid() : null));
        // Passes false, unlike the live-auth callback; the failure is logged and handed to the
        // controller, with no listener event from this method.
        controller.requestError(volleyError, false);
        controller.buildLog("gpc 鉴权失败 ");
    }

    @Override
    public void onSuccess(Object objectResult) {
        ResultJson<JSONObject> resultJson = (ResultJson<JSONObject>) objectResult;
        handleResult(resultJson);
    }

    /**
     * Deserializes a level's play_url object into a Video with Gson, sets the level's definition
     * on it, and records it in both maps under its vtype.
     */
    private void parseDefinition(Gson gson, JSONObject levelObject) {
        if (levelObject != null) {
            JSONObject playUrlObject = levelObject.optJSONObject("play_url");
            String definition = levelObject.optString("definition");
            Video video = gson.fromJson(playUrlObject.toString(), Video.class);
            video.setDefinition(definition);
            this.videoMap.put(video.getVtype(), video);
            this.definitionMap.put(video.getVtype(), video.getDefinition());
        }
    }

    /**
     * If video_name is missing, the exception is only printed and the field is returned anyway.
     * That gives the name kept from an earlier call on this callback, or null on the first.
     */
    private String parseVideoName(JSONObject videoObj) {
        try {
            videoName = videoObj.getString("video_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoName;
    }
}

/*
 * Turns the reply of the live-auth request into listener events, tracker reports and controller
 * logs. The request framework calls onSuccess or onFail, and onSuccess casts the result and hands
 * it to handleResult. handleResult checks the reply, its data and the stream list in turn and
 * returns at the first failure. On success it fills the caller's stream map by rate type and
 * reports those keys to the listener.
 */
package com.braroto.sdk.play.auth;

import android.text.TextUtils;

import com.android.levolley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.braroto.sdk.bi.ActionTracker;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.entity.StreamInfoArray;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

class AuthCallback implements BaseCallback {

    private final ControlListener listener;

    private final ActionTracker stats;
    private final String liveId;
    private final String streamId;
    private final PlayController controller;
    /**
     * Owned by the caller and filled here by rate type; nothing here clears it, so a rate type
     * returned again overwrites the earlier stream.
     */
    private final HashMap streamMap;

    AuthCallback(ControlListener listener, String liveId, String streamId, PlayController controller, ActionTracker stats, HashMap streamMap) {

        this.listener = listener;
        this.liveId = liveId;
        this.streamId = streamId;
        this.controller = controller;
        this.stats = stats;
        this.streamMap = streamMap;
    }

    public void handleResult(ResultJson<StreamInfoArray> resultJson){
        if(resultJson == null){
            if (listener != null) {
                LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权结果为空" + " "+" liveId\\streamID:"+""+(liveId!=null?liveId:streamId));
                listener.onEvent(90, -1);
            }
            controller.buildLog("response为空");
            return;
        }

        StreamInfoArray data = resultJson.getData();
        if(data == null){
            if (listener != null) {
                LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权拿到的地址为空" + " liveId\\streamID:"+""+(liveId!=null?liveId:streamId));
                listener.onEvent(90, -1);
            }
            stats.sendReport("init", "502");
            controller.buildLog("返回的Stream为空");
            return;
        }

        List<Stream> streams = data.getStreams();
        controller.setCustomerId(data.getCustomerId());
        controller.buildLog("Streams：" + streams);
        controller.buildLog("晒选后的Streams：" + streams);
        // An empty or missing stream list is an auth failure. The listener first gets onEvent(90,
        // -1), and the tracker's -1 report is sent only when a listener is set. Then the reply's
        // error code picks the report code and, for a non-empty code, a second event 97 with that
        // code; for example, E06102 gives report 12 and onEvent(97, 12).
        if (streams == null || streams.size() == 0) {
            if (listener != null) {
                listener.onEvent(90, -1);
                stats.sendReport("init", "-1");
            }

            String errCode = data.getErrCode();
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权失败" + " liveId\\streamID:"+""+(liveId!=null?liveId:streamId) + "" + ",code:"+errCode+",message:"+data.getErrMsg());
            // An empty error code only reports 50 and sends no second listener event; any unlisted
            // code falls to 51.
            if (TextUtils.isEmpty(errCode)) {
                stats.sendReport("init", "50");
            } else if (errCode.equals("E06101")) {
                stats.sendReport("init", "5");
                if (listener != null) listener.onEvent(97, 5);
            } else if (errCode.equals("E06102")) {
                stats.sendReport("init", "12");
                if (listener != null) listener.onEvent(97, 12);
            } else if (errCode.equals("E06103")) {
                stats.sendReport("init", "54");
                if (listener != null) listener.onEvent(97, 54);
            } else if (errCode.equals("E06104")) {
                stats.sendReport("init", "4");
                if (listener != null) listener.onEvent(97, 4);
            } else {
                stats.sendReport("init", "51");
                if (listener != null) listener.onEvent(97, 51);
            }
            return;
        }

        // Duplicate rate types keep the last stream in list order, because the map is keyed by
        // rate type.
        for (Stream stream : streams) {
            streamMap.put(stream.getRateType(), stream);
        }

        if (listener != null) {
            LeLog.d(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权成功" + " liveId\\streamID:"+""+(liveId!=null?liveId:streamId));
            // The keys are copied into a new LinkedHashSet in the map's iteration order. The
            // tracker report and the config-changed flag run only when a listener is set.
            listener.onEvent(90, 0, new LinkedHashSet(streamMap.keySet()), data.getTitle(),data.getAbTimeShift());
            stats.reportAction("init");
            controller.seCongigChanged(true);
        }

    }

    @Override
    public void onFail(VolleyError e) {
        LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权请求失败" + " liveId\\streamID:"+""+(liveId!=null?liveId:streamId));
        // The second argument is true here, while the gpc callback passes false for its request
        // failures.
        controller.requestError(e, true);
        controller.buildLog("鉴权失败" + e.getMessage());
    }

    @Override
    public void onSuccess(Object obj) {
        ResultJson<StreamInfoArray> resultJson = (ResultJson<StreamInfoArray>) obj;
        handleResult(resultJson);
    }
}

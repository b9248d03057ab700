/*
 * Handles the node-list reply for CDEHelper and passes the result to the helper's observers.
 * onSuccess casts the reply and hands it to handleResponse. A missing reply, missing data, an
 * empty node list or a request failure all go to notifyFailed; success sends the first node's
 * location to every observer.
 */
package com.braroto.sdk.play.node;

import android.content.Context;

import com.android.levolley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.cde.CDEHelper;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Node;
import com.braroto.sdk.play.entity.NodeInfoList;

import java.util.List;

public class NodeCallback implements BaseCallback {

    private List<CDEHelper.CallBack> observers;
    private CDEHelper helper;
    private Context context;


    public NodeCallback(Context context, CDEHelper helper) {
        this.helper = helper;
        // The helper must be non-null here, since its observer list is read during construction.
        this.observers = this.helper.getObserver();
        this.context = context;
    }

    public void handleResponse(ResultJson<NodeInfoList> resultJson) {
        if (resultJson == null) {
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "NodeCallBack", "CDE：请求成功，但是没有拿到response中的数据");
            notifyFailed(-1);
            return;
        }

        NodeInfoList data = resultJson.getData();
        logMessage("nodeList:" + data);

        Logger.e("","NodeInfoList:" + data);

        if(data == null){
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "NodeCallBack", "CDE：请求成功，但是CDE返回的有效数据为空");
            notifyFailed(-1);
            return;
        }

        List<Node> nodes = data.getNodelist();
        // The server time is stored before the node list is checked, so it is set even when the
        // list turns out empty.
        helper.setCurtime(data.getCurtime());
        if (nodes != null && nodes.size() >= 1) {
            // Only the first node is used; for example, with three nodes, observers get the
            // location of nodes.get(0) and the other two are ignored.
            Node node = nodes.get(0);
            String url = node.getLocation();
            logMessage("url:" + url);
            if (observers != null && observers.size() > 0) {
                for (CDEHelper.CallBack observer : observers) {
                    observer.getUrlSuceeful(url);
                }
            }
        } else {
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "NodeCallBack", "CDE：请求成功，但是CDE返回的地址为空:code="+data.getErcode()+",msg="+data.getErrinfo());
            notifyFailed(-1);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "NodeCallBack", "CDE：请求失败");
        notifyFailed(-1);
    }

    @Override
    public void onSuccess(Object objectResult) {
        ResultJson<NodeInfoList> resultJson = (ResultJson<NodeInfoList>) objectResult;
        handleResponse(resultJson);
    }

    /**
     * Every observer gets PlayController.ERROR_CODE_CDN_GET_URL whatever the argument. With no
     * observers, the failure is only logged by the caller.
     */
    private void notifyFailed(int errorCode) {
        if (observers != null && observers.size() > 0) {
            for (CDEHelper.CallBack observer : observers) {
                observer.getUrlFailed(PlayController.ERROR_CODE_CDN_GET_URL);
            }
        }
    }

    /**
     * Writes through LogUtils with the stored context, separately from the Logger and LeLog calls.
     */
    private void logMessage(String psg) {
        LogUtils.buildLog(psg, context);
    }
}

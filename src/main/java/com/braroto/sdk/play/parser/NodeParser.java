/*
 * Decodes the scheduler JSON with a new Gson per call into a ResultJson that holds a NodeInfoList.
 */
package com.braroto.sdk.play.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.braroto.sdk.play.entity.NodeInfoList;

/**
 * Parses the live scheduler's node list; null for an empty or unreadable answer.
 */
public class NodeParser extends BaseJsonParser<NodeInfoList> {

    @Override
    protected ResultJson<NodeInfoList> parseModel(String json) {
        if (TextUtils.isEmpty(json)) {
            Logger.e("NodeParser", "json is null");
            // Empty or null text yields null instead of a result, after an error log.
            return null;
        }
        try {
            ResultJson<NodeInfoList> res = new ResultJson<NodeInfoList>();
            res.setData(new Gson().fromJson(json, NodeInfoList.class));
            return res;
        } catch (Exception ex) {
            Logger.e("NodeParser", "", ex);
            return null;
        }
    }
}

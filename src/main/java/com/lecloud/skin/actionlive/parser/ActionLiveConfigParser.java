/*
 * Turns a JSON string into an ActionLiveConfig through Gson, using the Type from
 * ActionLiveConfigTypeToken, and wraps it as the data of a new ResultJson. Empty input and any
 * exception thrown while parsing are logged and give null, which callers must read as failure.
 */
package com.lecloud.skin.actionlive.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.actionlive.model.ActionLiveConfig;

public class ActionLiveConfigParser extends BaseJsonParser<ActionLiveConfig> {
    private static final String TAG = "ActionConfigParser";
    private Gson gson;

    @Override
    protected ResultJson<ActionLiveConfig> parseModel(String json) {
        if (TextUtils.isEmpty(json)) {
            Logger.e(TAG, "json is null");
            return null;
        }
        ActionLiveConfig actionLiveConfig = null;
        try {
            // A fresh Gson is created per call and kept in the field, replacing the one from the
            // previous call.
            gson = new Gson();
            actionLiveConfig = gson.fromJson(json, new ActionLiveConfigTypeToken(this).getType());
            ResultJson<ActionLiveConfig> resultJson = new ResultJson<>();
            resultJson.setData(actionLiveConfig);

            return resultJson;
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return null;
    }
}

/*
 * Turns a JSON string into an ActionInfo through Gson, using the Type that ActionInfoTypeToken
 * supplies, and wraps it in a new ResultJson as its data. Empty input and any exception thrown
 * while parsing are logged and give null, so callers must treat null as a failed parse.
 */
package com.lecloud.skin.actionlive.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.actionlive.model.ActionInfo;

public class ActionInfoParser extends BaseJsonParser<ActionInfo> {
    private static final String TAG = "ActionParser";
    private Gson gson;

    @Override
    protected ResultJson<ActionInfo> parseModel(String json) {
        if (TextUtils.isEmpty(json)) {
            Logger.e(TAG, "json is null");
            return null;
        }
        Logger.d(TAG, "parseModel action data:" + json);

        ActionInfo actionInfo = null;
        try {
            // A new Gson is built on every call and stored in the field, so the field holds
            // whichever instance the latest call created.
            gson = new Gson();
            actionInfo = gson.fromJson(json, new ActionInfoTypeToken(this).getType());
            ResultJson<ActionInfo> resultJson = new ResultJson<>();
            resultJson.setData(actionInfo);

            return resultJson;
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return null;
    }
}

/*
 * Turns a JSON string into a LinePeople through Gson, using the Type from LinePeopleTypeToken, and
 * returns it as the data of a new ResultJson. Empty input and any exception thrown while parsing
 * are logged and give null instead of a result.
 */
package com.lecloud.skin.actionlive.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.actionlive.model.LinePeople;

public class LinePeopleParser extends BaseJsonParser<LinePeople> {

    private static final String TAG = "ActionLinePeopleParser";
    private Gson gson;

    @Override
    protected ResultJson<LinePeople> parseModel(String json) {
        if (TextUtils.isEmpty(json)) {
            Logger.e(TAG, "json is null");
            return null;
        }
        try {
            // Each call builds its own Gson and overwrites the field with it.
            gson = new Gson();
            LinePeople linePeople = gson.fromJson(json, new LinePeopleTypeToken(this).getType());
            ResultJson<LinePeople> resultJson = new ResultJson<>();
            resultJson.setData(linePeople);

            return resultJson;
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return null;
    }
}

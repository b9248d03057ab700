/*
 * Parses a stream-info response into a StreamInfoArray with Gson and wraps it in a ResultJson. If
 * the body is a JSON object with a "value" string, that string is Base64-decoded first and the
 * decoded text is parsed instead. Any other body is parsed as given.
 */
package com.braroto.sdk.play.parser;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.braroto.sdk.play.entity.StreamInfoArray;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamInfoParser extends BaseJsonParser<StreamInfoArray> {

    private Gson gson;

    @Override
    protected ResultJson<StreamInfoArray> parseModel(String json) {
        // Empty input and any parse failure both return null rather than a ResultJson.
        if (TextUtils.isEmpty(json)) {
            Logger.e("StreamParser", "json is null");
            return null;
        }

        try{
            gson = new Gson();

            json = decodeValue(json);


            StreamInfoArray streamInfo = gson.fromJson(
                    json, new TypeToken<StreamInfoArray>() {}.getType());

            ResultJson<StreamInfoArray> res = new ResultJson<StreamInfoArray>();
            res.setData(streamInfo);
            return res;
        }catch (Exception ex){
            Logger.e("StreamParser", "", ex);
            return null;
        }
    }

    private String decodeValue(String json){
        try{
            JSONObject obj = new JSONObject(json);
            // getString throws JSONException when "value" is absent, and that path falls back to
            // the raw body.
            String value = obj.getString("value");
            if(value == null) return json;
            byte[] r = android.util.Base64.decode(value, Base64.DEFAULT);
            return new String(r);
        }catch (JSONException ex){
            Logger.d("StreamParser", "不需要解密");
            return json;
        }
    }
}

/*
 * Parses a non-empty response body into a ResultJson whose data is the whole JSONObject. It
 * returns null for empty text, and also for malformed JSON after logging the parse error.
 */
package com.lecloud.common.gpc;

import android.text.TextUtils;

import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GpcParser extends BaseJsonParser<JSONObject>{

	private static final String TAG = "GpcParser";

	@Override
	protected ResultJson<JSONObject> parseModel(String json) {
		if(TextUtils.isEmpty(json)){
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			ResultJson<JSONObject> resultJson = new ResultJson<JSONObject>();
			resultJson.setData(jsonObject);
			return resultJson;
		} catch (JSONException e) {
			Logger.e(TAG,"",e);
			return null;
		}
	}

}

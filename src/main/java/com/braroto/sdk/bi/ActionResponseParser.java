/*
 * Wraps the decoded body text as the result's data without reading it, so any answer the base
 * parser can decode counts as a success.
 */
package com.braroto.sdk.bi;

import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;

/**
 * The stats server's answer carries nothing to read: the body is kept as the result's data.
 */
class ActionResponseParser extends BaseJsonParser<Object> {

    @Override
    protected ResultJson<Object> parseModel(String json) {
        ResultJson<Object> result = new ResultJson<Object>();
        result.setData(json);
        return result;
    }
}

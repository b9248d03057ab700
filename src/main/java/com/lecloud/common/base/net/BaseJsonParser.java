/*
 * Decodes the body to a string, then leaves the JSON handling to the subclass's parseModel.
 */
package com.lecloud.common.base.net;

import com.android.levolley.m;
import com.lecloud.common.base.net.json.ResultJson;

import java.io.IOException;

/**
 * Reads the response body as text, in the charset of its Content-Type or else UTF-8, and hands
 * it to {@link #parseModel(String)}.
 */
public abstract class BaseJsonParser<T> implements DataParser<ResultJson<T>> {

    @Override
    public ResultJson<T> parse(m response) throws IOException {
        String charset = "UTF-8";
        String type = response.c.get("Content-Type");
        if (type != null && type.contains("charset=")) {
            // Takes everything after "charset=": "text/html; charset=GBK" gives "GBK".
            charset = type.substring(type.indexOf("charset=") + 8).trim();
        }
        // An unknown charset name throws UnsupportedEncodingException, an IOException, out of
        // parse.
        return parseModel(new String(response.b, charset));
    }

    protected abstract ResultJson<T> parseModel(String json);
}

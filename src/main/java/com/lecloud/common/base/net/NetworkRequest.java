/*
 * Turns a raw response into T through a DataParser and hands the outcome to an optional Callback.
 * parseNetworkResponse rejects a missing parser, then any code other than 200 or 400; it
 * decompresses gzip-encoded bodies and wraps parser IOExceptions as ParseDataError.
 * deliverResponse and deliverError forward to onSuccess and onFail. Headers, timeouts, body and
 * charset are protected fields that a subclass such as BaseRequest fills after calling the
 * constructor.
 */
package com.lecloud.common.base.net;

import android.text.TextUtils;

import com.android.levolley.VolleyError;
import com.android.levolley.m;
import com.android.levolley.Request;
import com.android.levolley.toolbox.i;
import com.android.levolley.v;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.base.util.ZipUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Request that parses its response with a {@link DataParser} and reports
 * the result to a {@link Callback}.
 *
 * @param <T> type of the parsed response
 */
public class NetworkRequest<T> extends Request<T> {

    private static final String TAG = "NetworkRequest";
    private static final String GZIP = "gzip";

    protected Map<String, String> mHeaders;
    protected int mConnectTimeout;
    protected int mReadTimeout;
    protected String mCharset;
    protected String mPostBody;
    protected DataParser<T> mDataParser;
    protected Callback<T> mCallback;
    protected boolean mUseGzip;

    protected NetworkRequest(int method, String url) {
        super(method, url, null);
    }

    @Override
    public v<T> parseNetworkResponse(m response) {
        if (mDataParser == null) {
            return v.a(new ParseDataError("The parser is not setted"));
        }
        Logger.d(TAG, "Request url : " + getUrl());
        // Both 200 and 400 go on to parsing, so the parser also receives bodies sent with 400; any
        // other value of response.a becomes a RespStatusError carrying that value.
        if (response.a != 200 && response.a != 400) {
            return v.a(new RespStatusError(response.a));
        }

        try {
            String encodingType = response.c.get("Content-Encoding");
            if (GZIP.equalsIgnoreCase(encodingType)) {
                int size = response.b == null ? 0 : response.b.length;
                Logger.d(TAG, "Response data size : " + size);
                // The decompressed bytes replace response.b in place, so the parser sees plain
                // data; the sizes before and after are logged for comparison.
                response.b = ZipUtils.unCompress(response.b);
                int after = response.b == null ? 0 : response.b.length;
                Logger.d(TAG, "Uncompress data size : " + after);
            }
            // Only IOException is caught; any other exception thrown by the parser passes out of
            // this method.
            T parsedData = mDataParser.parse(response);
            return v.a(parsedData, i.a(response));
        } catch (IOException e) {
            return v.a(new ParseDataError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mCallback != null) {
            mCallback.onSuccess(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mCallback != null) {
            mCallback.onFail(error);
        }
    }

    @Override
    public byte[] getBody() {
        // An empty or unset mPostBody means no body is sent; BaseRequest overrides this method to
        // supply its version JSON instead.
        if (TextUtils.isEmpty(mPostBody)) {
            return null;
        }
        Logger.i(TAG, "Request body : " + mPostBody);
        try {
            return mPostBody.getBytes(mCharset);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "getBody", e);
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }
}

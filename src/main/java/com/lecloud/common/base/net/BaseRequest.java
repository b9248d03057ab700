/*
 * Builds HTTP requests through a fluent Builder; at build time its URL, headers, timeouts,
 * charset, parser and callback are copied into a BaseRequest. The URL is either given whole or
 * assembled from scheme, domain, port and path, and for method 0 the parameters are URL-encoded
 * onto it. When no body is set, getBody sends a small JSON object holding only the version string
 * and stores it in mPostBody, so later calls reuse it.
 */
package com.lecloud.common.base.net;

import android.text.TextUtils;

import com.android.levolley.RetryPolicy;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is specified for internet request
 *
 */
public class BaseRequest extends NetworkRequest<ResultJson<?>> {
    private static final String TAG = "BaseRequest";

    private final String mVersion;

    /* package */ BaseRequest(Builder builder) {
        // builder.getUrl() runs here, so the URL and any query string are fixed when build() is
        // called, and later URL settings on the builder do not reach this request.
        super(builder.mMethod, builder.getUrl());
        // The builder's header map is assigned, not copied, so headers added on the same builder
        // after build() also appear on this request.
        mHeaders = builder.mHeaders;
        mConnectTimeout = builder.mConnectTimeout;
        mReadTimeout = builder.mReadTimeout;
        mPostBody = builder.mBody;
        mCharset = builder.mCharset;
        mCallback = builder.mCallback;
        mDataParser = builder.mDataParser;
        mUseGzip = builder.mUseGzip;
        mVersion = builder.mVersion;
        setShouldCache(builder.mShouldCache);
        // A null policy leaves in place whatever retry policy the superclass already holds.
        if (builder.mRetryPolicy != null) {
            setRetryPolicy(builder.mRetryPolicy);
        }
    }

    @Override
    public byte[] getBody() {
        // With no body, the version JSON is generated instead; for example, version "2" gives
        // {"version":"2"}, encoded in mCharset.
        if (TextUtils.isEmpty(mPostBody)) {
            mPostBody = getTimeStampParam();
        }
        Logger.i(TAG, "Request body : " + mPostBody);
        try {
            return mPostBody.getBytes(mCharset);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "getBody", e);
            return null;
        }
    }

    private String getTimeStampParam() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"version\":\"").append(mVersion).append("\"}");
        mPostBody = builder.toString();
        return mPostBody;
    }

    public static class Builder {
        /**
         * Method defaults to 1, and only method 0 has its parameters appended to the URL, so for
         * any other method addParameter and setParameters have no effect.
         */
        int mMethod = 1;
        String mBody;
        final Map<String, String> mHeaders;
        int mConnectTimeout;
        int mReadTimeout;
        String mCharset = "UTF-8";
        private String mScheme = "http";
        private String mDomain;
        /**
         * Port defaults to "80" and is appended for any scheme, https included, unless it is set
         * to null or empty.
         */
        private String mPort = "80";
        private String mPath;
        String mVersion = "";
        /**
         * A URL given through setUrl takes precedence over scheme, domain, port and path.
         */
        private String mUrl;
        private Map<String, String> mParams;
        DataParser mDataParser;
        Callback mCallback;
        RetryPolicy mRetryPolicy;
        boolean mUseGzip = false;
        boolean mShouldCache = false;

        public Builder() {
            mHeaders = new HashMap<String, String>();
        }

        public Builder setMethod(int method) {
            mMethod = method;
            return this;
        }

        public Builder setScheme(String scheme) {
            mScheme = scheme;
            return this;
        }

        public Builder setDomain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setPort(String port) {
            mPort = port;
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setConnectTimeout(int connTimeout) {
            mConnectTimeout = connTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        public Builder setCharset(String charset) {
            mCharset = charset;
            return this;
        }

        public Builder setBody(String body) {
            mBody = body;
            return this;
        }

        public Builder setVersion(String version) {
            mVersion = version;
            return this;
        }

        public Builder setShouldCache(boolean shouldCache) {
            mShouldCache = shouldCache;
            return this;
        }

        public Builder setRetryPolicy(RetryPolicy policy) {
            mRetryPolicy = policy;
            return this;
        }

        public Builder addHeader(String name, String value) {
            mHeaders.put(name, value);
            return this;
        }

        /**
         * Creates the map on first use; after setParameters, these entries go into the caller's
         * own map.
         */
        public Builder addParameter(String name, String value) {
            if (mParams == null) {
                mParams = new HashMap<String, String>();
            }
            mParams.put(name, value);
            return this;
        }

        public Builder setParameters(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public Builder setCallback(BaseCallback<?> callback) {
            mCallback = callback;
            return this;
        }

        public Builder setDataParser(BaseJsonParser<?> parser) {
            mDataParser = parser;
            return this;
        }

        /**
         * Only the request side is set here: decompression in NetworkRequest depends on the
         * response's Content-Encoding, not on this flag.
         */
        public Builder useGzip() {
            mUseGzip = true;
            mHeaders.put("Accept-Encoding", "gzip,deflate,sdch");
            return this;
        }

        final String getUrl() {
            if (mUrl == null) {
                // buildUrl returns null when scheme or domain is empty, and buildParameter then
                // returns that null unchanged.
                mUrl = buildUrl();
            }
            // method 0 (GET) carries the parameters in the query string
            if (mMethod == 0) {
                try {
                    // On an encoding failure the error is logged and mUrl keeps the address
                    // without parameters.
                    mUrl = buildParameter();
                } catch (UnsupportedEncodingException e) {
                    Logger.e(TAG, "getUrl", e);
                }
            }
            Logger.i(TAG, "Request url : " + mUrl);
            return mUrl;
        }

        private String buildUrl() {
            if (TextUtils.isEmpty(mScheme) || TextUtils.isEmpty(mDomain)) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(mScheme).append("://").append(mDomain);
            if (!TextUtils.isEmpty(mPort)) {
                builder.append(":").append(mPort);
            }
            if (!TextUtils.isEmpty(mPath)) {
                builder.append("/").append(mPath);
            }
            return builder.toString();
        }

        private String buildParameter() throws UnsupportedEncodingException {
            if (TextUtils.isEmpty(mUrl) || mParams == null || mParams.isEmpty()) {
                return mUrl;
            }
            StringBuilder builder = new StringBuilder("?");
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // Entries with a null or empty value are dropped entirely rather than sent as a
                // bare name=.
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                builder.append(URLEncoder.encode(entry.getKey(), mCharset));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue(), mCharset));
                builder.append('&');
            }
            String params = builder.toString();
            // The text always starts with "?", so exactly one trailing character is removed. For
            // {a:"1", b:""}, "?a=1&" becomes "?a=1". If every value is empty, the lone "?" is
            // removed and the URL comes back unchanged.
            if (params.length() != 0) {
                params = params.substring(0, params.length() - 1);
            }

            return mUrl + params;
        }

        public BaseRequest build() {
            return new BaseRequest(this);
        }
    }
}

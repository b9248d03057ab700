/*
 * Opens one HttpURLConnection per call, applies the timeouts, verb, headers and any body, then
 * reads the status, headers and body into an m returned to the caller. Error statuses are not
 * exceptions here; only I/O failures escape as IOException, and the connection is disconnected
 * either way.
 */
package com.lecloud.common.base.net;

import com.android.levolley.Request;
import com.android.levolley.m;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a request over HttpURLConnection with its method (0 GET, 1 POST, 2 PUT, 3 DELETE),
 * headers, body (POST and PUT only) and the connect and read timeouts of a
 * {@link NetworkRequest}; a timeout that is not set (0) and any other request use the retry
 * policy's timeout. Every status is returned with its body and headers.
 */
public class HttpClient {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    public m performRequest(Request<?> request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Example: policy timeout 5000, connect timeout 3000 and read timeout 0 give connect
            // 3000 and read 5000.
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            int connectTimeout = timeout;
            int readTimeout = timeout;
            if (request instanceof NetworkRequest) {
                NetworkRequest<?> networkRequest = (NetworkRequest<?>) request;
                if (networkRequest.getConnectTimeout() > 0) {
                    connectTimeout = networkRequest.getConnectTimeout();
                }
                if (networkRequest.getReadTimeout() > 0) {
                    readTimeout = networkRequest.getReadTimeout();
                }
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // The method code indexes METHODS directly, so only 0 to 3 map to a verb.
            conn.setRequestMethod(METHODS[request.getMethod()]);
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // setDoOutput must come before getOutputStream; a null body sends nothing, and GET or
            // DELETE never send one.
            if (request.getMethod() == 1 || request.getMethod() == 2) {
                byte[] body = request.getBody();
                if (body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
            }
            // getResponseCode performs the exchange if it has not happened yet.
            int status = conn.getResponseCode();
            // Case-insensitive keys, so "content-type" and "Content-Type" find the same entry;
            // only the first value of each header is kept, and the status line's null key is
            // skipped.
            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            // Statuses of 400 and up are read from the error stream, which can be null; readAll
            // then gives an empty body.
            return new m(status, readAll(status >= 400 ? conn.getErrorStream() : conn.getInputStream()), responseHeaders);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try {
                // Copies in 4 KB chunks until read returns -1, then closes the stream even on
                // failure.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return bytes.toByteArray();
    }
}

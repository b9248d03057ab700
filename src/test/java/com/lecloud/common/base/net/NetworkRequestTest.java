/*
 * Exercises VolleyExecutor against a local HTTP server started for each case on a free port. The
 * server logs each request's method, URI, body and X-Test header into seen and answers "body of"
 * plus the path. It returns 400 for /bad and 500 for /fail, delays /slow by a second and gzips
 * /gzip. Requests use the Text parser, which passes the body through as data, and send submits a
 * request and polls until Result records the delivery and its thread. The executor is a shared
 * singleton; stopServer frees the port after each case.
 */
package com.lecloud.common.base.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.os.Looper;

import com.android.levolley.Request;
import com.android.levolley.RetryPolicy;
import com.android.levolley.VolleyError;
import com.android.levolley.ab;
import com.android.levolley.o;
import com.lecloud.common.base.net.json.ResultJson;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Background;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    @Rule
    public final Background background = new Background();
    /**
     * Synchronized because the server's handler threads add to the list while the main thread
     * reads it.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private String base;

    static class Text extends BaseJsonParser<String> {
        @Override
        protected ResultJson<String> parseModel(String json) {
            ResultJson<String> result = new ResultJson<>();
            result.setData(json);
            return result;
        }
    }

    static class Result implements BaseCallback<ResultJson<String>> {
        String data;
        VolleyError error;
        /**
         * Recorded at delivery, so the main-looper delivery rule can be checked.
         */
        boolean onMain;
        boolean done;

        @Override
        public void onSuccess(ResultJson<String> result) {
            data = result.getData();
            finish();
        }

        @Override
        public void onFail(VolleyError e) {
            error = e;
            finish();
        }

        private void finish() {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                    + new String(ex.getRequestBody().readAllBytes(), UTF_8) + " " + ex.getRequestHeaders().getFirst("X-Test"));
            byte[] out = ("body of " + path).getBytes(UTF_8);
            // Any other path answers 200.
            int status = path.equals("/bad") ? 400 : path.equals("/fail") ? 500 : 200;
            if (path.equals("/slow")) {
                try {
                    // One second is far beyond the 200 ms read timeouts used below, so those
                    // requests time out.
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }
            if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // The stream must be closed before toByteArray so the gzip trailer is written.
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(out);
                }
                out = zipped.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // The length is that of the final bytes, which for /gzip are the compressed ones.
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // A pooled executor keeps the /slow sleep from holding up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private VolleyExecutor executor() {
        return VolleyExecutor.getInstance(RuntimeEnvironment.getApplication());
    }

    private Result send(BaseRequest.Builder builder) {
        Result result = new Result();
        executor().submit(builder.setCallback(result).build());
        Wait.until("delivery", () -> result.done);
        return result;
    }

    private BaseRequest.Builder get(String path) {
        // setMethod(0) gives GET, as the server's log shows; a builder without it sends POST.
        return new BaseRequest.Builder().setMethod(0).setUrl(base + path).setDataParser(new Text());
    }

    @Test
    public void getAndPostReachTheServerAndDeliverOnTheMainLooper() {
        Result r = send(get("/ok").addParameter("id", "7").addHeader("X-Test", "h"));
        assertTrue(r.onMain);
        assertEquals("body of /ok", r.data);
        // Two spaces, because a GET has an empty body between the URI and the header.
        assertEquals("GET /ok?id=7  h", seen.get(0));

        // A POST without a body sends the version body; execute() answers on the calling thread.
        BaseRequest post = new BaseRequest.Builder().setUrl(base + "/post").setVersion("1.0").setDataParser(new Text()).build();
        assertEquals("body of /post", ((ResultJson<?>) executor().execute(post).a).getData());
        // No X-Test header was set, so the header part is null.
        assertEquals("POST /post {\"version\":\"1.0\"} null", seen.get(1));
    }

    @Test
    public void statusGzipAndParserRules() {
        // A 400 still reaches onSuccess with the body, while a 500 becomes a RespStatusError.
        assertEquals("body of /bad", send(get("/bad")).data);
        assertTrue(send(get("/fail")).error instanceof RespStatusError);
        assertEquals("body of /gzip", send(get("/gzip")).data);
        // With no data parser set, the callback gets a ParseDataError.
        Result noParser = send(new BaseRequest.Builder().setMethod(0).setUrl(base + "/ok"));
        assertTrue(noParser.error instanceof ParseDataError);
    }

    @Test
    public void timeoutAsksTheRetryPolicyWhichMayMoveTheUrl() throws IOException {
        List<VolleyError> asked = new ArrayList<>();
        // The policy records each error and points the request at /ok, so the retried attempt
        // succeeds.
        RetryPolicy toBackup = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return asked.size();
            }

            @Override
            public void retry(Request<?> request, VolleyError error) throws VolleyError {
                asked.add(error);
                request.setUrl(base + "/ok");
            }
        };
        Result moved = send(get("/slow").setReadTimeout(200).setRetryPolicy(toBackup));
        assertEquals("body of /ok", moved.data);
        // A single retry, because the first timeout moved the URL to /ok, which answered in time.
        assertEquals(1, asked.size());
        assertTrue(asked.get(0) instanceof ab);

        // The default policy rethrows: the timeout reaches the callback.
        assertTrue(send(get("/slow").setReadTimeout(200)).error instanceof ab);
        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // the request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result refused = send(get("").setUrl("http://127.0.0.1:" + closedPort + "/x"));
        assertTrue(refused.error instanceof o);
    }

    @Test
    public void shutdownDropsTheAnswersOfQueuedRequests() {
        Result r = new Result();
        executor().submit(get("/slow").setCallback(r).build());
        // Waiting until the server has logged the request makes sure shutdown happens while the
        // request is in flight.
        Wait.until("request in flight", () -> seen.size() == 1);
        executor().shutdown();
        background.settle();
        // The callback never ran, so shutdown dropped the queued answer.
        assertFalse(r.done);
    }
}

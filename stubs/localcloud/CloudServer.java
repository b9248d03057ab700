// Stand-in for the cloud services the player talks to: one small local HTTP server. It answers
// every host the code names (the JVM's http.proxyHost/http.proxyPort point at it), dispatches on
// the request path and computes each answer from the request and cloud-data.json beside it.
// It keeps every request it answered so tests can read what the stats receivers got.
package localcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class CloudServer {
	static final Charset UTF8 = Charset.forName("UTF-8");

	/** Path prefix → handler; the longest matching prefix wins. */
	private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<String, HttpHandler>();
	/** Every answered request as {path, query or body}. */
	private static final List<String[]> RECEIVED = new ArrayList<String[]>();
	private static final Map<String, Integer> FAIL_NEXT = new HashMap<String, Integer>();
	private static JsonObject data;
	private static HttpServer server;

	static {
		route("/rtmp/getPlayUrl", new LiveAuthHandler());
		route("/gpc.php", new GpcHandler());
		route("/gslb", new SchedulerHandler());
		route("/media/", new MediaHandler());
		route("/cloud_pl/", new ReceiverHandler());
		route("/env/", new ReceiverHandler());
		route("/mvt/", new ReceiverHandler());
		route("/rtmp/", new ActivityHandler());
	}

	private CloudServer() {
	}

	/**
	 * Starts the server once (per class loader) on a free 127.0.0.1 port and points the JVM's
	 * http.proxyHost/http.proxyPort at it on every call. Returns the port.
	 */
	public static synchronized int startForThisJvm() {
		if (server == null) {
			try {
				data = load();
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						dispatch(exchange);
					}
				});
				server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "localcloud");
						thread.setDaemon(true);
						return thread;
					}
				}));
				server.start();
			} catch (IOException e) {
				throw new IllegalStateException("local cloud server did not start", e);
			}
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Adds or replaces the handler of a path prefix. */
	public static synchronized void route(String pathPrefix, HttpHandler handler) {
		ROUTES.put(pathPrefix, handler);
	}

	/** Query strings (or bodies, for requests with one) of the answered requests under a path prefix. */
	public static synchronized List<String> received(String pathPrefix) {
		List<String> result = new ArrayList<String>();
		for (String[] request : RECEIVED) {
			if (request[0].startsWith(pathPrefix)) {
				result.add(request[1]);
			}
		}
		return result;
	}

	public static synchronized void clearReceived() {
		RECEIVED.clear();
	}

	/** The next count requests under the path prefix get a 503 and are not kept. */
	public static synchronized void failNext(String pathPrefix, int count) {
		FAIL_NEXT.put(pathPrefix, count);
	}

	/** The parsed cloud-data.json. */
	public static JsonObject data() {
		return data;
	}

	private static JsonObject load() throws IOException {
		InputStream in = CloudServer.class.getResourceAsStream("cloud-data.json");
		if (in == null) {
			throw new IOException("cloud-data.json is not on the classpath");
		}
		try {
			return JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path == null || path.isEmpty()) {
			path = "/";
		}
		String body = new String(readAll(exchange.getRequestBody()), UTF8);
		String query = exchange.getRequestURI().getRawQuery();
		HttpHandler handler = null;
		boolean failed = false;
		synchronized (CloudServer.class) {
			for (Map.Entry<String, Integer> failure : FAIL_NEXT.entrySet()) {
				if (path.startsWith(failure.getKey()) && failure.getValue() > 0) {
					failure.setValue(failure.getValue() - 1);
					failed = true;
				}
			}
			String best = null;
			for (String prefix : ROUTES.keySet()) {
				if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
					best = prefix;
				}
			}
			if (best != null && !failed) {
				handler = ROUTES.get(best);
				RECEIVED.add(new String[] { path, body.isEmpty() ? (query == null ? "" : query) : body });
			}
		}
		if (failed) {
			send(exchange, 503, "text/plain", "unavailable");
		} else if (handler == null) {
			send(exchange, 404, "text/plain", "no such service");
		} else {
			try {
				handler.handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, "text/plain", String.valueOf(e));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// --- helpers for handlers ---

	/** Decoded query parameters; the first value of a repeated name wins. */
	public static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!name.isEmpty() && !params.containsKey(name)) {
				params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return params;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	public static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.toString());
	}

	public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		send(exchange, status, contentType, body.getBytes(UTF8));
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// --- lookups in cloud-data.json ---

	/** The entry of a section whose field has the value, or null. */
	public static JsonObject find(String section, String field, String value) {
		if (value == null) {
			return null;
		}
		for (JsonElement element : data.getAsJsonArray(section)) {
			JsonObject entry = element.getAsJsonObject();
			if (entry.has(field) && value.equals(entry.get(field).getAsString())) {
				return entry;
			}
		}
		return null;
	}

	/** The live that carries the stream id, or null. */
	static JsonObject liveOfStream(String streamId) {
		return streamId == null ? null : (JsonObject) findStream(streamId)[0];
	}

	static JsonObject stream(String streamId) {
		return streamId == null ? null : (JsonObject) findStream(streamId)[1];
	}

	private static Object[] findStream(String streamId) {
		for (JsonElement element : data.getAsJsonArray("lives")) {
			JsonObject live = element.getAsJsonObject();
			JsonArray streams = live.getAsJsonArray("streams");
			for (int i = 0; streams != null && i < streams.size(); i++) {
				JsonObject stream = streams.get(i).getAsJsonObject();
				if (streamId.equals(stream.get("streamId").getAsString())) {
					return new Object[] { live, stream };
				}
			}
		}
		return new Object[2];
	}

	static boolean flag(JsonObject entry, String field, boolean fallback) {
		return entry.has(field) ? entry.get(field).getAsBoolean() : fallback;
	}

	static String text(JsonObject entry, String field, String fallback) {
		return entry.has(field) ? entry.get(field).getAsString() : fallback;
	}

	static long nowSeconds() {
		return System.currentTimeMillis() / 1000;
	}
}

// Stand-in for the media servers (part of the local cloud server, see CloudServer).
// "/media/live/<streamId>" and "/media/vod/<vu>/<vtype>" answer a media description in
// java.util.Properties form (duration in seconds, 0 for live; width; height) that the stand-in
// player reads. A Range request gets the asked part (206), so downloads can resume. Unknown media,
// or media marked "media": false, answer 404.
package localcloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MediaHandler implements HttpHandler {
	static final String LIVE = "http://live.cdn.example/media/live/";
	static final String VOD = "http://vod.cdn.example/media/vod/";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		// "", "media", kind, id...
		if (parts.length == 4 && "live".equals(parts[2])) {
			describeLive(exchange, parts[3]);
		} else if (parts.length == 5 && "vod".equals(parts[2])) {
			describeVod(exchange, parts[3], parts[4]);
		} else {
			CloudServer.send(exchange, 404, "text/plain", "no such media");
		}
	}

	static void describeLive(HttpExchange exchange, String streamId) throws IOException {
		JsonObject stream = CloudServer.stream(streamId);
		if (stream == null || !CloudServer.flag(stream, "media", true)) {
			CloudServer.send(exchange, 404, "text/plain", "no such stream");
			return;
		}
		describe(exchange, 0, stream);
	}

	private static void describeVod(HttpExchange exchange, String vu, String vtype) throws IOException {
		JsonObject video = CloudServer.find("videos", "vu", vu);
		JsonObject definition = null;
		for (int i = 0; video != null && i < video.getAsJsonArray("definitions").size(); i++) {
			JsonElement element = video.getAsJsonArray("definitions").get(i);
			if (vtype.equals(element.getAsJsonObject().get("vtype").getAsString())) {
				definition = element.getAsJsonObject();
			}
		}
		if (definition == null || !CloudServer.flag(video, "media", true)) {
			CloudServer.send(exchange, 404, "text/plain", "no such video");
			return;
		}
		describe(exchange, video.get("duration").getAsLong(), definition);
	}

	private static void describe(HttpExchange exchange, long duration, JsonObject picture) throws IOException {
		byte[] body = ("duration=" + duration + "\nwidth=" + picture.get("width").getAsInt()
				+ "\nheight=" + picture.get("height").getAsInt() + "\n").getBytes(CloudServer.UTF8);
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
		if (matcher == null || !matcher.matches()) {
			CloudServer.send(exchange, 200, "text/plain", body);
			return;
		}
		int start = Integer.parseInt(matcher.group(1));
		int end = matcher.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(matcher.group(2)), body.length - 1);
		if (start >= body.length || start > end) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			exchange.sendResponseHeaders(416, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
		exchange.sendResponseHeaders(206, end - start + 1);
		OutputStream out = exchange.getResponseBody();
		out.write(body, start, end - start + 1);
		out.close();
	}
}

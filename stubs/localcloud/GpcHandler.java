// Stand-in for GPC, the on-demand play info service (part of the local cloud server, see
// CloudServer). Checks in turn: the user (uu) is known (else code 10010), the sign is the MD5 of
// the query before "&sign=" followed by the user's key (else 10051), the timestamp ts is within 300
// s of the server's clock (else 10071 with the server's "timestamp"), the video (vu) is the user's
// (else 10061), and a video with a "payer" gets its payer_name and check_code (else 10090). Then it
// answers the video info with one level per definition, each "play_url" carrying the Base64 media
// address.
package localcloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

class GpcHandler implements HttpHandler {
	static final long TIMESTAMP_WINDOW = 300;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = CloudServer.query(exchange);
		String raw = exchange.getRequestURI().getRawQuery();
		int signAt = raw == null ? -1 : raw.indexOf("&sign=");
		JsonObject user = CloudServer.find("users", "uu", query.get("uu"));
		JsonObject video = CloudServer.find("videos", "vu", query.get("vu"));
		long now = CloudServer.nowSeconds();
		JsonObject answer;
		if (user == null) {
			answer = error(10010, "no such user");
		} else if (signAt < 0 || !md5(raw.substring(0, signAt) + user.get("userKey").getAsString()).equals(query.get("sign"))) {
			answer = error(10051, "sign error");
		} else if (!fresh(query.get("ts"), now)) {
			answer = error(10071, "timestamp error");
			answer.addProperty("timestamp", String.valueOf(now));
		} else if (video == null || !video.get("uu").getAsString().equals(query.get("uu"))) {
			answer = error(10061, "no such video");
		} else if (video.has("payer") && !paid(video.getAsJsonObject("payer"), query)) {
			answer = error(10090, "the video has not been paid for");
		} else {
			answer = new JsonObject();
			answer.addProperty("code", 0);
			answer.add("data", videoData(user, video));
		}
		CloudServer.sendJson(exchange, answer);
	}

	private static JsonObject videoData(JsonObject user, JsonObject video) {
		String vu = video.get("vu").getAsString();
		JsonObject media = new JsonObject();
		for (JsonElement element : video.getAsJsonArray("definitions")) {
			JsonObject definition = element.getAsJsonObject();
			String vtype = definition.get("vtype").getAsString();
			JsonObject playUrl = new JsonObject();
			playUrl.addProperty("vtype", vtype);
			String address = MediaHandler.VOD + vu + "/" + vtype + "?tss=ios";
			playUrl.addProperty("main_url", Base64.getEncoder().encodeToString(address.getBytes(CloudServer.UTF8)));
			playUrl.addProperty("storePath", CloudServer.text(definition, "storePath", "/store/" + vu + "_" + vtype + "_s.mp4"));
			JsonObject level = new JsonObject();
			level.addProperty("definition", definition.get("definition").getAsString());
			level.add("play_url", playUrl);
			media.add(definition.get("level").getAsString(), level);
		}
		JsonObject info = new JsonObject();
		info.addProperty("video_id", video.get("videoId").getAsInt());
		info.addProperty("user_id", video.get("uu").getAsString());
		info.addProperty("video_name", video.get("name").getAsString());
		info.addProperty("video_duration", video.get("duration").getAsString());
		info.addProperty("isdownload", CloudServer.flag(video, "downloadable", false) ? 1 : 0);
		info.add("media", media);
		JsonObject userInfo = new JsonObject();
		userInfo.addProperty("ark", CloudServer.text(user, "ark", ""));
		JsonObject data = new JsonObject();
		data.add("video_info", info);
		data.add("user_info", userInfo);
		return data;
	}

	private static boolean fresh(String ts, long now) {
		try {
			return Math.abs(now - Long.parseLong(ts)) <= TIMESTAMP_WINDOW;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean paid(JsonObject payer, Map<String, String> query) {
		return payer.get("payerName").getAsString().equals(query.get("payer_name"))
				&& payer.get("checkCode").getAsString().equals(query.get("check_code"));
	}

	private static JsonObject error(int code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("message", message);
		answer.addProperty("error", message);
		return answer;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(CloudServer.UTF8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

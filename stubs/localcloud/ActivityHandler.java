// Stand-in for the multi-camera activity API (part of the local cloud server, see CloudServer),
// from the "activities" section of cloud-data.json. Under /rtmp/: getActivityInfoForPlayer
// (activityId=) answers the name, ark and cameras (each camera's liveId, and as its preview the
// media address of the live's first stream), or errCode 10001 for an unknown activity;
// getPlayerConfigeration (activityId=) the watermark status, position and image address;
// getOnlineUserCount (id=) the online count; reportActivity answers {"code":0}; and
// watermark/<activityId>.png is the watermark image.
package localcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

class ActivityHandler implements HttpHandler {
	static final String WATERMARK = "http://img.live.example/rtmp/watermark/";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = CloudServer.query(exchange);
		JsonObject activity = CloudServer.find("activities", "activityId",
				query.containsKey("id") ? query.get("id") : query.get("activityId"));
		JsonObject answer = new JsonObject();
		if (path.startsWith("/rtmp/reportActivity")) {
			answer.addProperty("code", 0);
		} else if (path.startsWith("/rtmp/watermark/")) {
			activity = CloudServer.find("activities", "activityId", path.substring(16).replace(".png", ""));
			if (activity == null) {
				CloudServer.send(exchange, 404, "text/plain", "no such watermark");
			} else {
				CloudServer.send(exchange, 200, "image/png", watermark());
			}
			return;
		} else if (activity == null) {
			answer.addProperty("errCode", "10001");
			answer.addProperty("errMsg", "no such activity");
		} else if (path.startsWith("/rtmp/getActivityInfoForPlayer")) {
			answer.addProperty("activityName", activity.get("activityName").getAsString());
			answer.addProperty("ark", CloudServer.text(activity, "ark", ""));
			JsonArray cameras = activity.getAsJsonArray("cameras");
			JsonArray liveInfos = new JsonArray();
			for (JsonElement camera : cameras) {
				JsonObject live = CloudServer.find("lives", "liveId", camera.getAsString());
				JsonArray streams = live.getAsJsonArray("streams");
				JsonObject liveInfo = new JsonObject();
				liveInfo.addProperty("liveId", camera.getAsString());
				liveInfo.addProperty("previewStreamPlayUrl", MediaHandler.LIVE
						+ (streams.size() > 0 ? streams.get(0).getAsJsonObject().get("streamId").getAsString() : camera.getAsString()));
				liveInfos.add(liveInfo);
			}
			answer.addProperty("liveNum", cameras.size());
			answer.add("liveInfos", liveInfos);
		} else if (path.startsWith("/rtmp/getPlayerConfigeration")) {
			JsonObject watermark = activity.getAsJsonObject("watermark");
			answer.addProperty("watermarkStatus", watermark.get("status").getAsString());
			answer.addProperty("watermarkPos", watermark.get("pos").getAsString());
			answer.addProperty("watermarkUrl", WATERMARK + activity.get("activityId").getAsString() + ".png");
		} else if (path.startsWith("/rtmp/getOnlineUserCount")) {
			answer.addProperty("count", activity.get("online").getAsString());
		} else {
			CloudServer.send(exchange, 404, "text/plain", "no such service");
			return;
		}
		CloudServer.sendJson(exchange, answer);
	}

	/** A 40 x 26 white PNG. */
	private static byte[] watermark() throws IOException {
		BufferedImage image = new BufferedImage(40, 26, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, 40, 26);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}

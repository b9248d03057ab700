// Stand-in for the live auth service (part of the local cloud server, see CloudServer). "liveId="
// answers the streams of that live, "streamId=" just that stream, each with the scheduler address
// of its definition. An unknown id answers errCode E06101; a live whose "state" is waiting, ended
// or banned answers E06102, E06103 or E06104.
package localcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

class LiveAuthHandler implements HttpHandler {
	static final String SCHEDULER = "http://live.gslb.example/gslb?stream_id=";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = CloudServer.query(exchange);
		String streamId = query.get("streamId");
		JsonObject live = query.containsKey("liveId") ? CloudServer.find("lives", "liveId", query.get("liveId"))
				: CloudServer.liveOfStream(streamId);
		JsonObject answer = new JsonObject();
		String state = live == null ? null : CloudServer.text(live, "state", "live");
		if (live == null) {
			error(answer, "E06101", "no such live or stream");
		} else if ("waiting".equals(state)) {
			error(answer, "E06102", "the live has not started");
		} else if ("ended".equals(state)) {
			error(answer, "E06103", "the live has ended");
		} else if ("banned".equals(state)) {
			error(answer, "E06104", "the live is disabled");
		} else {
			answer.addProperty("title", CloudServer.text(live, "title", ""));
			answer.addProperty("customerId", CloudServer.text(live, "customerId", ""));
			answer.addProperty("abTimeShift", live.has("abTimeShift") ? live.get("abTimeShift").getAsInt() : 0);
			JsonArray streams = new JsonArray();
			for (JsonElement element : live.getAsJsonArray("streams")) {
				JsonObject stream = element.getAsJsonObject();
				String id = stream.get("streamId").getAsString();
				if (streamId == null || streamId.equals(id)) {
					JsonObject item = new JsonObject();
					item.addProperty("streamId", id);
					item.addProperty("rateType", stream.get("rateType").getAsString());
					item.addProperty("streamUrl", SCHEDULER + id);
					streams.add(item);
				}
			}
			answer.add("streams", streams);
		}
		CloudServer.sendJson(exchange, answer);
	}

	private static void error(JsonObject answer, String code, String message) {
		answer.addProperty("errCode", code);
		answer.addProperty("errMsg", message);
	}
}

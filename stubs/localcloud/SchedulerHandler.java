// Stand-in for the live scheduler (part of the local cloud server, see CloudServer). "stream_id="
// answers the server time and the node list (one node: the stream's media address), or an empty
// list with ercode 404 for an unknown stream or one marked "scheduler": false. An HLS address
// ("scheme=hls") is handed to the player as it is, so when read at the host the auth service gave
// out it answers the media description itself; the controller's own scheduling request for it
// (sent to the scheduler's address) still gets the node list.
package localcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

class SchedulerHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = CloudServer.query(exchange);
		String streamId = query.get("stream_id");
		JsonObject stream = CloudServer.stream(streamId);
		if ("hls".equals(query.get("scheme"))
				&& "live.gslb.example".equals(exchange.getRequestHeaders().getFirst("Host"))) {
			MediaHandler.describeLive(exchange, streamId);
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("curtime", CloudServer.nowSeconds());
		JsonArray nodes = new JsonArray();
		if (stream == null || !CloudServer.flag(stream, "scheduler", true)) {
			answer.addProperty("ercode", 404);
			answer.addProperty("errinfo", "no node for stream " + streamId);
		} else {
			answer.addProperty("ercode", 0);
			JsonObject node = new JsonObject();
			node.addProperty("location", MediaHandler.LIVE + streamId + "?node=1");
			nodes.add(node);
		}
		answer.add("nodelist", nodes);
		CloudServer.sendJson(exchange, answer);
	}
}

// Stand-in for the stats and analytics receivers (part of the local cloud server, see CloudServer).
// What they get is kept by CloudServer (see CloudServer.received); they answer {"code":0}.
package localcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class ReceiverHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		CloudServer.send(exchange, 200, "application/json", "{\"code\":0}");
	}
}

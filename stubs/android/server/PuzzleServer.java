// Stand-in for the game's web server, on 127.0.0.1.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's web server, on 127.0.0.1: it answers wpuzzle.aspx for the calls that
 * LevelStore makes, from the data given at its start, decodes the reports and stats that reach it,
 * and prints each request.
 *
 * e=i: the message ("text~extra~once~id", or nothing); g=v: the current version; a=m: an error
 * report in t, a=w: stats in t (both Base64); anything else: empty.
 */
public class PuzzleServer implements HttpHandler {
	public final HttpServer http;
	public final String message, version;
	public final PrintStream out;
	/** What each request carried, decoded, in the order received. */
	public final List<String> received = new CopyOnWriteArrayList<String>();

	public PuzzleServer(String message, String version, PrintStream out) throws IOException {
		this.message = message;
		this.version = version;
		this.out = out;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/wpuzzle.aspx", this);
		http.start();
	}

	/** The address to point LevelStore.serverUrl at. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/wpuzzle.aspx?";
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String answer = "";
		String seen = q.toString();
		if ("i".equals(q.get("e")))
			answer = message;
		else if ("v".equals(q.get("g")) && !q.containsKey("e"))
			answer = version;
		else if ("m".equals(q.get("a")) && q.containsKey("t"))
			seen = "report: " + decode(q.get("t"));
		else if ("w".equals(q.get("a")) && q.containsKey("t"))
			seen = "stats: " + decode(q.get("t"));
		received.add(seen);
		out.println("server got " + seen);
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	public static String decode(String base64) {
		return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
	}
}

/*
 * Stand-in for the maker's statistics and order servers, which can't be had: one HTTP server on a
 * loopback port. statistic/*.php keeps each post (its page and form fields) and answers {"flag":1};
 * upmoppay/purchase.php URL-decodes the posted order XML, keeps it and answers a new transaction
 * number. pointSettings() points the game's yayo.statistic.url and yayo.pay.url at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
	/** Each statistics post: "page" and the form fields. */
	public final List<Map<String, String>> posts = new CopyOnWriteArrayList<Map<String, String>>();
	/** Each order XML, decoded. */
	public final List<String> orders = new CopyOnWriteArrayList<String>();
	private final HttpServer server;
	private int transaction = 0;

	public StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/statistic/", exchange -> {
			Map<String, String> post = new LinkedHashMap<String, String>();
			post.put("page", exchange.getRequestURI().getPath().substring("/statistic/".length()));
			for (String field : body(exchange).split("&")) {
				String[] pair = field.split("=", 2);
				if (pair.length == 2)
					post.put(decode(pair[0]), decode(pair[1]));
			}
			posts.add(post);
			answer(exchange, "{\"flag\":1}");
		});
		server.createContext("/upmoppay/purchase.php", exchange -> {
			orders.add(decode(body(exchange)));
			answer(exchange, newTransaction());
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void pointSettings() {
		System.setProperty("yayo.statistic.url", url("/statistic/"));
		System.setProperty("yayo.pay.url", url("/upmoppay/purchase.php"));
	}

	/** The first post to the page, waiting up to five seconds for it; null if none came. */
	public Map<String, String> awaitPost(String page) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Map<String, String> post : posts)
				if (page.equals(post.get("page")))
					return post;
			Thread.sleep(50);
		}
		return null;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String newTransaction() {
		transaction++;
		return String.format("%014d", transaction);
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

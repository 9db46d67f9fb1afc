package com.dorlavo.momark;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tests' own momark server on the loopback address that momark.server names: answers each path
 * with the reply a test sets, encoded as the SDK decodes it (ckup and uploadPk plain), serves the
 * files a test sets under /files/, and keeps each request as "path decoded-json".
 */
public final class AdServer {

	private static AdServer instance;

	private final Map<String, String> replies = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final List<String> requests = new ArrayList<>();
	private final Map<String, String> headers = new ConcurrentHashMap<>();

	public static synchronized AdServer start() throws IOException {
		if (instance == null) {
			instance = new AdServer();
		}
		instance.replies.clear();
		instance.files.clear();
		instance.headers.clear();
		synchronized (instance.requests) {
			instance.requests.clear();
		}
		return instance;
	}

	private AdServer() throws IOException {
		URI address = URI.create(System.getProperty("momark.server"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", address.getPort()), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address that ads name their files under. */
	public String url(String file) {
		return System.getProperty("momark.server") + "/files/" + file;
	}

	public void reply(String path, String json) {
		replies.put(path, json);
	}

	public void file(String name, byte[] data) {
		files.put(name, data);
	}

	/** Takes a file away: it answers 404 from then on. */
	public void remove(String name) {
		files.remove(name);
	}

	/** The decoded header of the last request to the path. */
	public String header(String path, String name) {
		return new String(Base64.getDecoder().decode(headers.get(path + " " + name)), StandardCharsets.UTF_8);
	}

	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/** Waits until a request to the path has come, and gives its JSON. */
	public String await(String path) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (String request : requests()) {
				if (request.startsWith(path + " ")) {
					return request.substring(path.length() + 1);
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no request to " + path + " in " + requests());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body;
		if (path.startsWith("files/")) {
			body = files.get(path.substring(6));
		} else {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String d = URLDecoder.decode(form.substring(form.indexOf("d=") + 2), "UTF-8");
			for (String name : new String[] {"a", "ua"}) {
				headers.put(path + " " + name, exchange.getRequestHeaders().getFirst(name));
			}
			synchronized (requests) {
				requests.add(path + " " + new String(Base64.getDecoder().decode(d), StandardCharsets.UTF_8));
			}
			String reply = replies.getOrDefault(path, "");
			body = (path.equals("ckup") || path.equals("uploadPk") ? reply
					: Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}

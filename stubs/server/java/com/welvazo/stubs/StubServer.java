/*
 * Stand-in for the servers that the app calls: one in-process HTTP (port 80) and HTTPS (port 443)
 * server on 127.0.0.1. The JVM reaches it through the host names of stubs/hosts
 * (-Djdk.net.hosts.file); the HTTPS key pair is made at build time (-Dstubs.keystore). Each host
 * name is answered by its own replacement, which works from its data file and its own state.
 */
package com.welvazo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	/*
	 * Robolectric loads this class once per sandbox (SDK and graphics mode), but the ports exist once
	 * per JVM: the listeners and the current replacements are kept in the system properties, which
	 * every sandbox shares, and the latest reset() answers.
	 */
	private static final String HOSTS = "stubs.hosts";
	private static final String STARTED = "stubs.started";

	private StubServer() {
	}

	/** Starts both listeners once per JVM and gives every replacement fresh data. */
	public static synchronized void start() {
		reset();
		if (System.getProperties().containsKey(STARTED))
			return;
		try {
			HttpHandler dispatch = new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					dispatch(exchange);
				}
			};
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", dispatch);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();

			char[] password = System.getProperty("stubs.password", "changeit").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", dispatch);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			System.getProperties().put(STARTED, Boolean.TRUE);
		} catch (Exception e) {
			throw new IllegalStateException("stub servers did not start", e);
		}
	}

	/** Reloads every replacement from its data file, dropping what earlier calls changed. */
	public static synchronized void reset() {
		Map<String, HttpHandler> hosts = new LinkedHashMap<String, HttpHandler>();
		hosts.put("www.shop.example", new ContentApi());
		hosts.put("payments.example", new PaymentApi());
		hosts.put("api.example", new PushApi());
		System.getProperties().put(HOSTS, hosts);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, HttpHandler> hosts() {
		return (Map<String, HttpHandler>) System.getProperties().get(HOSTS);
	}

	/** The replacement that answers a host name, for tests that read its state. */
	@SuppressWarnings("unchecked")
	public static synchronized <T extends HttpHandler> T get(String host) {
		return (T) hosts().get(host);
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.contains(":"))
			host = host.substring(0, host.indexOf(':'));
		HttpHandler handler = hosts().get(host);
		try {
			if (handler == null)
				send(exchange, 404, "text/plain", "unknown host " + host);
			else
				handler.handle(exchange);
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	// Helpers shared by the replacements.

	public static String body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Parameters of the query string and of a form-encoded body, the body's last. */
	public static Map<String, String> params(HttpExchange exchange, String body) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.contains("x-www-form-urlencoded"))
			parse(body, params);
		return params;
	}

	private static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static void send(HttpExchange exchange, int status, String type, String text)
			throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Reads a data file of stubs/server/resources. */
	public static String resource(String name) {
		try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("missing stub data " + name, e);
		}
	}
}

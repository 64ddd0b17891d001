/*
 * Stand-in for the store's content server (a WordPress JSON API at
 * http://www.shop.example/json_api/), answering from stubs/server/resources/content.json. The
 * app puts its parameters in the path ("/json_api/action=lookup_cats&categories=event,news"):
 *   lookup_cats   the posts of the given categories, as one array
 *   get_post      one post by id
 *   lookup_brands the brands (id and title), at most count of them
 *   get_brand     one brand by id
 * and the posts' featured images under /images/.
 */
package com.welvazo.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class ContentApi implements HttpHandler {

	private static final String API = "/json_api/";
	private static final String IMAGES = "/images/";

	/** The data; tests may change it to change the answers. */
	public final JsonArray posts;
	public final JsonArray brands;
	private final JsonObject images;

	public ContentApi() {
		JsonObject data = new Gson().fromJson(StubServer.resource("content.json"), JsonObject.class);
		posts = data.getAsJsonArray("posts");
		brands = data.getAsJsonArray("brands");
		images = data.getAsJsonObject("images");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		if (path.startsWith(IMAGES) && images.has(path.substring(IMAGES.length()))) {
			sendImage(exchange, images.get(path.substring(IMAGES.length())).getAsString());
			return;
		}
		if (!path.startsWith(API)) {
			notFound(exchange);
			return;
		}
		String query = path.substring(API.length());
		if (query.endsWith("/"))
			query = query.substring(0, query.length() - 1);
		Map<String, String> params = StubServer.params(exchange, "");
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String action = String.valueOf(params.get("action"));
		JsonElement answer = null;
		synchronized (this) {
			if (action.equals("lookup_cats")) {
				answer = postsOf(Arrays.asList(String.valueOf(params.get("categories")).split(",")));
			} else if (action.equals("get_post")) {
				answer = byId(posts, params.get("id"));
			} else if (action.equals("lookup_brands")) {
				answer = brandList(params.containsKey("count") ? Integer.parseInt(params.get("count")) : 10);
			} else if (action.equals("get_brand")) {
				answer = byId(brands, params.get("id"));
			}
		}
		if (answer == null)
			notFound(exchange);
		else
			StubServer.send(exchange, 200, "application/json", answer.toString());
	}

	private JsonArray postsOf(List<String> categories) {
		JsonArray found = new JsonArray();
		for (JsonElement post : posts) {
			if (categories.contains(post.getAsJsonObject().get("category").getAsString()))
				found.add(post);
		}
		return found;
	}

	private JsonArray brandList(int count) {
		JsonArray found = new JsonArray();
		for (JsonElement brand : brands) {
			if (found.size() == count)
				break;
			JsonObject row = new JsonObject();
			row.add("id", brand.getAsJsonObject().get("id"));
			row.add("title", brand.getAsJsonObject().get("title"));
			found.add(row);
		}
		return found;
	}

	private static JsonObject byId(JsonArray items, String id) {
		for (JsonElement item : items) {
			if (item.getAsJsonObject().get("id").getAsString().equals(id))
				return item.getAsJsonObject();
		}
		return null;
	}

	private static void notFound(HttpExchange exchange) throws IOException {
		StubServer.send(exchange, 404, "application/json", "{\"status\":\"error\",\"error\":\"Not found.\"}");
	}

	private static void sendImage(HttpExchange exchange, String base64) throws IOException {
		byte[] png = Base64.getDecoder().decode(base64);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(png);
		}
	}
}

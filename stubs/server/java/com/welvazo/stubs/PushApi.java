/*
 * Stand-in for the push server at https://api.example/v1/ that ATPush posts to, with the app
 * credentials and geofences of stubs/server/resources/push.json. Every call is a form POST with
 * app_id, app_secret and platform, answered {"error": code, ...}: 0 done, 1062 token already
 * registered (with its did), 400 a parameter missing or malformed, 401 other app credentials,
 * 404 no device with that did.
 *   device/register         token -> a new did
 *   device/update_register  did and token -> the device's new token; did alone -> device dropped
 *   device/alias            did, alias_name (absent clears it)
 *   tag/reset               did, tags (comma separated) -> the device's tags
 *   tag/remove_all          did
 *   location/report         did, lat, long, radius (metres), count -> the device's location and
 *                           "fences": {id: fence} of the fences not yet ended whose circle comes
 *                           within radius of the point, nearest first, at most count
 */
package com.welvazo.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class PushApi implements HttpHandler {

	/** What the server keeps of one device. */
	public static class Device {
		public String token;
		public String alias;
		public TreeSet<String> tags = new TreeSet<String>();
		public Double latitude;
		public Double longitude;
	}

	private static class Data {
		String app_id;
		String app_secret;
		List<JsonObject> fences;
	}

	private static final String API = "/v1/";
	private static final double EARTH_RADIUS = 6371000;

	private final Data data;
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private int lastId;

	public PushApi() {
		data = new Gson().fromJson(StubServer.resource("push.json"), Data.class);
	}

	/** The device with this did, or null. */
	public synchronized Device device(String did) {
		return devices.get(did);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.startsWith(API) || !"POST".equals(exchange.getRequestMethod())) {
			StubServer.send(exchange, 404, "text/plain", "not found");
			return;
		}
		Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
		JsonObject reply;
		synchronized (this) {
			reply = answer(path.substring(API.length()), params);
		}
		if (reply == null)
			StubServer.send(exchange, 404, "text/plain", "not found");
		else
			StubServer.send(exchange, 200, "application/json", reply.toString());
	}

	private JsonObject answer(String function, Map<String, String> p) {
		if (!data.app_id.equals(p.get("app_id")) || !data.app_secret.equals(p.get("app_secret")))
			return error(401);
		if (p.get("platform") == null)
			return error(400);
		if (function.equals("device/register")) {
			String token = p.get("token");
			if (token == null || token.isEmpty())
				return error(400);
			for (Map.Entry<String, Device> entry : devices.entrySet()) {
				if (token.equals(entry.getValue().token))
					return did(error(1062), entry.getKey());
			}
			Device device = new Device();
			device.token = token;
			String did = "d" + (++lastId);
			devices.put(did, device);
			return did(error(0), did);
		}

		String did = p.get("did");
		Device device = did == null ? null : devices.get(did);
		if (device == null)
			return error(404);
		if (function.equals("device/update_register")) {
			String token = p.get("token");
			if (token == null) {
				devices.remove(did);
				return error(0);
			}
			device.token = token;
			return did(error(0), did);
		} else if (function.equals("device/alias")) {
			device.alias = p.get("alias_name");
			return error(0);
		} else if (function.equals("tag/reset")) {
			if (p.get("tags") == null)
				return error(400);
			device.tags.clear();
			for (String tag : p.get("tags").split(",")) {
				if (!tag.isEmpty())
					device.tags.add(tag);
			}
			return error(0);
		} else if (function.equals("tag/remove_all")) {
			device.tags.clear();
			return error(0);
		} else if (function.equals("location/report")) {
			return report(device, p);
		}
		return null;
	}

	private JsonObject report(Device device, Map<String, String> p) {
		final double lat, lng, radius;
		int count;
		try {
			lat = Double.parseDouble(p.get("lat"));
			lng = Double.parseDouble(p.get("long"));
			radius = Double.parseDouble(p.get("radius"));
			count = Integer.parseInt(p.get("count"));
		} catch (NumberFormatException | NullPointerException e) {
			return error(400);
		}
		device.latitude = lat;
		device.longitude = lng;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
		Date now = new Date();
		List<JsonObject> near = new ArrayList<JsonObject>();
		for (JsonObject fence : data.fences) {
			try {
				if (format.parse(fence.get("end_date").getAsString()).before(now))
					continue;
			} catch (ParseException e) {
				throw new IllegalStateException(e);
			}
			if (distance(lat, lng, fence) <= fence.get("radius").getAsDouble() + radius)
				near.add(fence);
		}
		near.sort(Comparator.comparingDouble(f -> distance(lat, lng, f)));
		JsonObject fences = new JsonObject();
		for (JsonObject fence : near.subList(0, Math.min(Math.max(count, 0), near.size())))
			fences.add(fence.get("id").getAsString(), fence);
		JsonObject reply = error(0);
		reply.add("fences", fences);
		return reply;
	}

	/** Haversine distance in metres from the point to the fence's centre. */
	private static double distance(double lat, double lng, JsonObject fence) {
		double lat2 = fence.get("latitude").getAsDouble();
		double lng2 = fence.get("longitude").getAsDouble();
		double dLat = Math.toRadians(lat2 - lat);
		double dLng = Math.toRadians(lng2 - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	private static JsonObject error(int code) {
		JsonObject reply = new JsonObject();
		reply.addProperty("error", code);
		return reply;
	}

	private static JsonObject did(JsonObject reply, String did) {
		reply.addProperty("did", did);
		return reply;
	}
}

/*
 * Stand-in for the payment server (AppsConfig's BASE_URL, http://payments.example/v1), answering
 * from stubs/server/resources/payment.json and the changes the calls make. Every method is a form
 * POST to /v1/<method> answered with JSON whose "error" is a StatusCode value; a parameter that is
 * missing or not a number gives HTTP 400. auth.request (app credentials) gives an API key,
 * auth.exchange trades a temporary token of the registration page for a user token; every other
 * call needs one of these in the header Authorization: token="..." (HTTP 401 otherwise).
 * Also served: the registration page GET/POST /v3gl/dialog.register (its result page is titled
 * "Result:<temporary token>") and the pictures under /images/.
 * Card data: http://qr.payments.example/<type>/<x>/<number>, type "lc" loyalty or "gc" gift card.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentApi implements HttpHandler {

	// StatusCode values (the server's side of com.welvazo.paymentapi.StatusCode)
	static final int SUCCESS = 0, BAD_REQUEST = 400, INVALID_REQUEST = 404, DEVICE_NOT_AUTHORIZED = 301,
			DEVICE_NOT_ACTIVE = 302, DEVICE_NOT_FOUND = 304, CARD_NOT_FOUND = 101,
			CARD_NOT_ACTIVE = 102, CARD_BLOCKED = 104, CARD_UNKNOWN = 105, CARD_PIN_NOT_MATCH = 109,
			CARD_ALREADY_ACTIVATED = 110, CARD_ACCOUNT_EXIST = 111, CARD_ACCOUNT_NOT_FOUND = 112,
			CARD_ACCOUNT_AMOUNT_INSUFFICIENT = 113, CARD_ACCOUNT_NOT_ACTIVE = 114,
			COUPON_NOT_FOUND = 602, COUPON_AMOUNT_INSUFFICIENT = 603, COUPON_UNKNOWN = 605,
			COUPON_EXPIRED = 606, COUPON_ALREADY_REDEEMED = 607, COUPON_TYPE_NOT_FOUND = 611,
			TRX_CARD_NOT_VALID_TO_TRANSFER = 705, POLLING_REWARD_ALREADY_REDEEMED = 901,
			POLLING_REWARD_UNKNOWN = 902, POLLING_REWARD_NOT_FOUND = 903,
			POLLING_REWARD_INACTIVE = 904, POLLING_REWARD_EXPIRED = 905;

	private static final Pattern QR = Pattern.compile("http://qr\\.payments\\.example/([^/]+)/([^/]+)/([^/#?]+)");
	private static final Pattern AUTH = Pattern.compile("token=\"([^\"]*)\"");
	private static final String REGISTER = "/v3gl/dialog.register";

	private final JsonObject data;
	/** Sessions by token: the app key and, for a user token, the customer. */
	private final Map<String, String[]> sessions = new HashMap<String, String[]>();
	/** Temporary tokens of the registration page, by token: the customer. */
	private final Map<String, String> temporary = new HashMap<String, String>();
	private final List<String> calls = new ArrayList<String>();
	private int sequence = 1000;

	public PaymentApi() {
		data = new Gson().fromJson(StubServer.resource("payment.json"), JsonObject.class);
	}

	/** The methods called so far, in order (for tests). */
	public synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	/** The stored object of the named list whose field has the value, null if none (for tests). */
	public synchronized JsonObject find(String list, String field, String value) {
		for (JsonElement e : data.getAsJsonArray(list)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value))
				return e.getAsJsonObject();
		}
		return null;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = StubServer.params(exchange, StubServer.body(exchange));
		if (path.startsWith("/images/")) {
			JsonElement png = data.getAsJsonObject("images").get(path.substring(8));
			if (png == null) {
				StubServer.send(exchange, 404, "text/plain", "no such picture");
				return;
			}
			byte[] bytes = Base64.getDecoder().decode(png.getAsString());
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
			return;
		}
		if (path.equals(REGISTER)) {
			String page;
			synchronized (this) {
				page = register(p, exchange.getRequestMethod().equals("POST"));
			}
			StubServer.send(exchange, 200, "text/html", page);
			return;
		}
		if (!path.startsWith("/v1/") || !exchange.getRequestMethod().equals("POST")) {
			StubServer.send(exchange, 404, "text/plain", "no such method");
			return;
		}
		String method = path.substring(4);
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher m = AUTH.matcher(header == null ? "" : header);
		String token = m.find() ? m.group(1) : null;
		JsonObject answer;
		synchronized (this) {
			calls.add(method);
			String[] session = sessions.get(token);
			if (session == null && !method.equals("auth.request") && !method.equals("auth.exchange")) {
				StubServer.send(exchange, 401, "text/plain", "unknown token");
				return;
			}
			try {
				answer = call(method, p, token, session);
			} catch (NumberFormatException | NullPointerException e) {
				StubServer.send(exchange, 400, "text/plain", "bad parameters for " + method);
				return;
			}
		}
		if (answer == null)
			StubServer.send(exchange, 404, "text/plain", "no such method");
		else
			StubServer.send(exchange, 200, "application/json", answer.toString());
	}

	private JsonObject call(String method, Map<String, String> p, String token, String[] session) {
		if (method.equals("auth.request")) {
			if (!isApp(p))
				return error(DEVICE_NOT_AUTHORIZED);
			String key = "k-" + UUID.randomUUID();
			sessions.put(key, new String[] { p.get("app_id"), null });
			return ok("api_key", key);
		} else if (method.equals("auth.exchange")) {
			if (!isApp(p))
				return error(DEVICE_NOT_AUTHORIZED);
			String customer = temporary.remove(p.get("token"));
			if (customer == null)
				return error(INVALID_REQUEST);
			String user = "u-" + UUID.randomUUID();
			sessions.put(user, new String[] { p.get("app_id"), customer });
			return ok("token", user);
		} else if (method.equals("auth.close")) {
			sessions.remove(token);
			return ok();
		} else if (method.equals("data.info")) {
			Matcher m = QR.matcher(p.get("card_data"));
			if (!m.matches())
				return error(CARD_UNKNOWN);
			JsonObject card = find("cards", "number", m.group(3));
			if (card == null)
				return error(CARD_NOT_FOUND);
			if (!str(card, "type").equals(m.group(1)) || !str(card, "x").equals(m.group(2)))
				return error(CARD_UNKNOWN);
			if (str(card, "status").equals("blocked"))
				return error(CARD_BLOCKED);
			return ok("card_prefix", str(card, "type"), "info", cardInfo(card));
		} else if (method.equals("data.inquiry")) {
			JsonObject card = find("cards", "number", p.get("card_id"));
			if (card == null)
				return error(CARD_NOT_FOUND);
			return str(card, "status").equals("blocked") ? error(CARD_BLOCKED) : cardInfo(card);
		} else if (method.equals("card.activate")) {
			return cardActivate(p);
		} else if (method.equals("transaction.account_activate")) {
			return accountActivate(p);
		} else if (method.equals("transaction.recent")) {
			JsonObject account = account(Long.parseLong(p.get("account_id")));
			if (account == null)
				return error(CARD_ACCOUNT_NOT_FOUND);
			return ok("recent", newestFirst(account.getAsJsonArray("transactions"), "time"));
		} else if (method.equals("account.point.add") || method.equals("account.point.redeem")) {
			return points(p, method.endsWith("add"));
		} else if (method.equals("meta.createTransaction")) {
			return createMeta(p);
		} else if (method.equals("meta.recentTransaction")) {
			JsonObject card = find("cards", "number", p.get("card_id"));
			if (card == null)
				return error(CARD_NOT_FOUND);
			JsonArray recent = newestFirst(card.getAsJsonArray("meta"), "trx_datetime");
			return ok("recent", recent, "count_meta", recent.size());
		} else if (method.startsWith("coupon.")) {
			return coupon(method, p);
		} else if (method.startsWith("card.")) {
			return raptorCard(method, p);
		} else if (method.equals("promo.listAllAndTags")) {
			JsonArray list = new JsonArray();
			String tag = p.get("tags");
			for (JsonElement e : data.getAsJsonArray("promotions")) {
				JsonObject promo = e.getAsJsonObject();
				boolean tagged = tag == null || tag.isEmpty() || promo.getAsJsonArray("tags").toString().contains("\"" + tag + "\"");
				if (tagged && date(str(promo, "end_at")).after(new Date()))
					list.add(pick(promo, "id", "title", "start_at", "end_at"));
			}
			return ok("count_promo", list.size(), "promotions", list);
		} else if (method.equals("promo.info")) {
			JsonObject promo = find("promotions", "id", p.get("promo_id"));
			if (promo == null)
				return error(INVALID_REQUEST);
			JsonObject answer = ok("brand_logo", str(find("brands", "id", str(promo, "brand_id")), "logo"));
			return copy(promo, answer, "title", "content", "pushed_at", "start_at", "end_at");
		} else if (method.equals("polling.info")) {
			if (!QR.matcher(p.get("reward_data")).matches())
				return error(POLLING_REWARD_UNKNOWN);
			JsonObject reward = find("rewards", "data", p.get("reward_data"));
			return reward == null ? error(POLLING_REWARD_NOT_FOUND) : copy(reward, ok(), "id", "title", "status", "expired_at");
		} else if (method.equals("polling.redeem")) {
			return redeemReward(p);
		} else if (method.equals("inbox.list")) {
			return inbox(session[1]);
		} else if (method.equals("inbox.detail")) {
			return inboxDetail(session[1], p.get("inbox_id"));
		} else if (method.equals("brand.list")) {
			JsonArray list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("brands")) {
				if (str(e.getAsJsonObject(), "business_id").equals(p.get("business_id")))
					list.add(pick(e.getAsJsonObject(), "id", "name", "mapping_id", "category_id", "theme_color", "logo", "profile_logo"));
			}
			return ok("brands", list);
		} else if (method.equals("brand.info") || method.equals("brand.location")) {
			JsonObject brand = find("brands", "id", p.get("brand_id"));
			if (brand == null)
				return error(INVALID_REQUEST);
			if (method.equals("brand.location"))
				return ok("locations", brand.get("locations"));
			return copy(brand, ok(), "name", "description", "mapping_id", "category_id", "theme_color", "logo", "profile_logo");
		} else if (method.equals("gallery.recent")) {
			return galleries(p);
		} else if (method.equals("gallery.info")) {
			JsonObject gallery = find("galleries", "id", String.valueOf(Long.parseLong(p.get("gallery_id"))));
			if (gallery == null || !str(gallery, "brand_id").equals(p.get("brand_id")))
				return error(INVALID_REQUEST);
			JsonArray pictures = new JsonArray();
			for (JsonElement path : gallery.getAsJsonArray("pictures"))
				pictures.add(obj("path", path));
			return ok("id", str(gallery, "id"), "cover_path", str(gallery, "cover_path"),
					"count_picture", pictures.size(), "pictures", pictures);
		}
		return null;
	}

	// Cards and accounts

	private JsonObject cardInfo(JsonObject card) {
		JsonArray accounts = new JsonArray();
		for (JsonElement e : card.getAsJsonArray("accounts"))
			accounts.add(pick(e.getAsJsonObject(), "id", "balance", "point"));
		return ok("card_version", card.get("version"), "card_id", str(card, "number"),
				"card_aliases", card.get("aliases"), "card_status", str(card, "status"),
				"pin_required", card.has("pin"), "class", str(card, "card_class"),
				"customer_id", card.get("customer_id"), "activated_at", card.get("activated_at"),
				"expired_at", card.get("expired_at"), "card_accounts", accounts);
	}

	/** The error of a card that cannot take a transaction, 0 when it can. */
	private static int usable(JsonObject card) {
		if (card == null)
			return CARD_NOT_FOUND;
		if (str(card, "status").equals("blocked"))
			return CARD_BLOCKED;
		return str(card, "status").equals("active") ? SUCCESS : CARD_NOT_ACTIVE;
	}

	private JsonObject account(long id) {
		for (JsonElement c : data.getAsJsonArray("cards")) {
			for (JsonElement a : c.getAsJsonObject().getAsJsonArray("accounts")) {
				if (a.getAsJsonObject().get("id").getAsLong() == id)
					return a.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject cardOf(JsonObject account) {
		for (JsonElement c : data.getAsJsonArray("cards")) {
			if (c.getAsJsonObject().getAsJsonArray("accounts").contains(account))
				return c.getAsJsonObject();
		}
		return null;
	}

	private JsonObject cardActivate(Map<String, String> p) {
		int device = device(p.get("device_reg"));
		if (device != SUCCESS)
			return error(device);
		JsonObject card = find("cards", "number", p.get("card_id"));
		if (card == null)
			return error(CARD_NOT_FOUND);
		if (str(card, "status").equals("blocked"))
			return error(CARD_BLOCKED);
		if (str(card, "status").equals("active"))
			return error(CARD_ALREADY_ACTIVATED);
		if (!p.get("card_pin").matches("[0-9]{4,6}"))
			return error(BAD_REQUEST);
		card.addProperty("status", "active");
		card.addProperty("pin", p.get("card_pin"));
		card.addProperty("activated_at", now());
		return ok();
	}

	private JsonObject accountActivate(Map<String, String> p) {
		int device = device(p.get("device_reg"));
		JsonObject card = find("cards", "number", p.get("card_id"));
		double amount = Double.parseDouble(p.get("amount"));
		if (device != SUCCESS || usable(card) != SUCCESS)
			return error(device != SUCCESS ? device : usable(card));
		if (amount <= 0)
			return error(BAD_REQUEST);
		if (card.getAsJsonArray("accounts").size() == 0)
			return error(CARD_ACCOUNT_NOT_FOUND);
		JsonObject account = card.getAsJsonArray("accounts").get(0).getAsJsonObject();
		if (str(account, "status").equals("active"))
			return error(CARD_ACCOUNT_EXIST);
		account.addProperty("status", "active");
		account.addProperty("balance", amount);
		JsonObject trx = obj("id", "T" + (++sequence), "type", "activation", "amount", amount, "time", now());
		account.getAsJsonArray("transactions").add(trx);
		return ok("trx_reffno", str(trx, "id"), "amount", amount, "balance", amount, "time", str(trx, "time"));
	}

	private JsonObject points(Map<String, String> p, boolean add) {
		int device = device(p.get("device_reg"));
		JsonObject account = account(Long.parseLong(p.get("account_id")));
		int amount = Integer.parseInt(p.get("amount"));
		if (device != SUCCESS)
			return error(device);
		if (account == null)
			return error(CARD_ACCOUNT_NOT_FOUND);
		if (usable(cardOf(account)) != SUCCESS)
			return error(usable(cardOf(account)));
		if (!str(account, "status").equals("active"))
			return error(CARD_ACCOUNT_NOT_ACTIVE);
		if (amount <= 0)
			return error(BAD_REQUEST);
		int point = account.get("point").getAsInt();
		if (!add && amount > point)
			return error(CARD_ACCOUNT_AMOUNT_INSUFFICIENT);
		point += add ? amount : -amount;
		account.addProperty("point", point);
		return ok("point", point, "point_reffno", "PT" + (++sequence), "time", now());
	}

	private JsonObject createMeta(Map<String, String> p) {
		int device = device(p.get("device_reg"));
		JsonObject card = find("cards", "number", p.get("card_id"));
		double amount = Double.parseDouble(p.get("trx_amount"));
		if (device != SUCCESS || usable(card) != SUCCESS)
			return error(device != SUCCESS ? device : usable(card));
		if (amount <= 0 || date(p.get("trx_datetime")) == null)
			return error(BAD_REQUEST);
		JsonObject account = card.getAsJsonArray("accounts").get(0).getAsJsonObject();
		int points = (int) (amount / data.get("point_rate").getAsInt());
		account.addProperty("point", account.get("point").getAsInt() + points);
		JsonObject meta = obj("id", "MT" + (++sequence), "trx_datetime", p.get("trx_datetime"),
				"trx_amount", amount, "trx_point", points, "remark", p.get("remark"));
		card.getAsJsonArray("meta").add(meta);
		return ok("id", str(meta, "id"), "trx_amount", amount, "trx_datetime", p.get("trx_datetime"),
				"points", points, "points_reffno", "PT" + (++sequence), "remark", p.get("remark"), "time", now());
	}

	/** The methods on a card's register number (card.list takes the customer). */
	private JsonObject raptorCard(String method, Map<String, String> p) {
		if (method.equals("card.list")) {
			JsonArray cards = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("cards")) {
				JsonObject card = e.getAsJsonObject();
				if (card.has("customer_id") && str(card, "customer_id").equals(p.get("customer_id")))
					cards.add(obj("register", str(card, "register"), "version", card.get("version"),
							"type", str(card, "type"), "class", str(card, "card_class")));
			}
			return ok("cards", cards);
		}
		JsonObject card = find("cards", "register", p.get("card_reg"));
		if (card == null)
			return error(CARD_NOT_FOUND);
		if (method.equals("card.info") || method.equals("card.virtualize")) {
			if (method.equals("card.virtualize")) {
				if (usable(card) != SUCCESS)
					return error(usable(card));
				card.addProperty("virtual", true);
			}
			return ismayaInfo(card);
		}
		JsonObject customer = card.has("customer_id") ? find("customers", "id", str(card, "customer_id")) : null;
		if (customer == null || !str(customer, "password").equals(p.get("password")))
			return messages(CARD_PIN_NOT_MATCH, "The password does not match.");
		if (usable(card) != SUCCESS)
			return messages(usable(card), "This card cannot be used.");
		if (method.equals("card.change_pin")) {
			if (!p.get("new_pin").matches("[0-9]{4,6}"))
				return messages(BAD_REQUEST, "The PIN must have 4 to 6 digits.");
			card.addProperty("pin", p.get("new_pin"));
			return messages(SUCCESS, "The PIN has been changed.");
		} else if (method.equals("card.transfer_point")) {
			int amount = Integer.parseInt(p.get("point_amount"));
			JsonObject to = find("customers", "email", p.get("target_email"));
			JsonObject target = to == null ? null : find("cards", "customer_id", str(to, "id"));
			if (target == null || !str(target, "type").equals("lc"))
				return messages(CARD_NOT_FOUND, "No loyalty card belongs to " + p.get("target_email") + ".");
			if (target == card || usable(target) != SUCCESS)
				return messages(TRX_CARD_NOT_VALID_TO_TRANSFER, "Points cannot go to that card.");
			JsonObject from = card.getAsJsonArray("accounts").get(0).getAsJsonObject();
			JsonObject into = target.getAsJsonArray("accounts").get(0).getAsJsonObject();
			if (amount <= 0)
				return messages(BAD_REQUEST, "Give a number of points.");
			if (amount > from.get("point").getAsInt())
				return messages(CARD_ACCOUNT_AMOUNT_INSUFFICIENT, "Not enough points.");
			from.addProperty("point", from.get("point").getAsInt() - amount);
			into.addProperty("point", into.get("point").getAsInt() + amount);
			return messages(SUCCESS, amount + " points sent to " + p.get("target_email") + ".");
		}
		return null;
	}

	private JsonObject ismayaInfo(JsonObject card) {
		String[] name = (card.has("customer_id") ? str(find("customers", "id", str(card, "customer_id")), "name") : "").split(" ", 2);
		JsonArray history = new JsonArray();
		for (JsonElement e : newestFirst(card.getAsJsonArray("meta"), "trx_datetime")) {
			JsonObject meta = e.getAsJsonObject();
			history.add(obj("sales_no", str(meta, "id"), "split_no", "1", "date", meta.get("trx_datetime"),
					"outlet", meta.get("remark"), "amount", meta.get("trx_amount"), "used", "0",
					"awarded", str(meta, "trx_point")));
		}
		JsonObject answer = ok("card_number", str(card, "number"), "first_name", name[0],
				"last_name", name.length > 1 ? name[1] : "", "rebate", card.get("rebate"),
				"point", card.getAsJsonArray("accounts").get(0).getAsJsonObject().get("point"),
				"point_validity", card.get("expired_at"), "rebate_validity", card.get("expired_at"),
				"card_expirity", card.get("expired_at"), "is_active", str(card, "status").equals("active"),
				"history", history, "mag_stripe", card.get("mag_stripe"));
		// The QR code of the card exists once the card has been made virtual.
		if (card.has("virtual"))
			answer.addProperty("qrcode", "http://qr.payments.example/" + str(card, "type") + "/"
					+ str(card, "x") + "/" + str(card, "number"));
		return answer;
	}

	// Coupons

	private JsonObject coupon(String method, Map<String, String> p) {
		if (method.equals("coupon.type")) {
			JsonArray types = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("coupon_types")) {
				if (str(e.getAsJsonObject(), "brand_id").equals(String.valueOf(Integer.parseInt(p.get("brand_id")))))
					types.add(pick(e.getAsJsonObject(), "id", "name", "value", "point"));
			}
			return ok("brand_id", Integer.parseInt(p.get("brand_id")), "count_coupon_type", types.size(), "coupon_types", types);
		} else if (method.equals("coupon.list")) {
			List<String> accounts = new ArrayList<String>();
			if (p.containsKey("account_id")) {
				accounts.add(String.valueOf(Long.parseLong(p.get("account_id"))));
			} else {
				JsonObject card = find("cards", "number", p.get("card_id"));
				if (card == null)
					return error(CARD_NOT_FOUND);
				for (JsonElement a : card.getAsJsonArray("accounts"))
					accounts.add(str(a.getAsJsonObject(), "id"));
			}
			if (accounts.isEmpty() || account(Long.parseLong(accounts.get(0))) == null)
				return error(CARD_ACCOUNT_NOT_FOUND);
			JsonArray coupons = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("coupons")) {
				if (accounts.contains(str(e.getAsJsonObject(), "account_id")))
					coupons.add(couponOf(e.getAsJsonObject()));
			}
			return ok("account_id", Long.parseLong(accounts.get(0)), "count_coupon", coupons.size(), "coupons", coupons);
		} else if (method.equals("coupon.create")) {
			JsonObject account = account(Long.parseLong(p.get("account_id")));
			if (account == null)
				return error(CARD_ACCOUNT_NOT_FOUND);
			JsonObject card = cardOf(account);
			if (usable(card) != SUCCESS)
				return error(usable(card));
			if (card.has("pin") && !str(card, "pin").equals(p.get("card_pin")))
				return error(CARD_PIN_NOT_MATCH);
			JsonObject type = find("coupon_types", "id", String.valueOf(Integer.parseInt(p.get("coupon_type_id"))));
			if (type == null)
				return error(COUPON_TYPE_NOT_FOUND);
			int cost = type.get("point").getAsInt();
			if (cost > account.get("point").getAsInt())
				return error(CARD_ACCOUNT_AMOUNT_INSUFFICIENT);
			account.addProperty("point", account.get("point").getAsInt() - cost);
			String id = "CP" + (++sequence);
			JsonObject coupon = obj("id", id, "coupon_data", "http://qr.payments.example/cp/1/" + id,
					"coupon_type_id", type.get("id"), "account_id", account.get("id"),
					"amount", type.get("value"), "expired_at", format(new Date(System.currentTimeMillis() + 90L * 24 * 3600 * 1000)));
			data.getAsJsonArray("coupons").add(coupon);
			return couponOf(coupon);
		}
		// coupon.info and coupon.payment
		if (!QR.matcher(p.get("coupon_data")).matches())
			return error(COUPON_UNKNOWN);
		JsonObject coupon = find("coupons", "coupon_data", p.get("coupon_data"));
		if (coupon == null)
			return error(COUPON_NOT_FOUND);
		if (method.equals("coupon.info"))
			return couponOf(coupon);
		if (!method.equals("coupon.payment"))
			return null;
		int device = device(p.get("device_reg"));
		double amount = Double.parseDouble(p.get("amount"));
		double left = coupon.get("amount").getAsDouble();
		if (device != SUCCESS)
			return error(device);
		if (date(str(coupon, "expired_at")).before(new Date()))
			return error(COUPON_EXPIRED);
		if (left == 0)
			return error(COUPON_ALREADY_REDEEMED);
		if (amount <= 0)
			return error(BAD_REQUEST);
		if (amount > left)
			return error(COUPON_AMOUNT_INSUFFICIENT);
		coupon.addProperty("amount", left - amount);
		return couponOf(coupon);
	}

	private static JsonObject couponOf(JsonObject coupon) {
		return copy(coupon, ok(), "id", "coupon_data", "coupon_type_id", "amount");
	}

	// Rewards, inbox, galleries

	private JsonObject redeemReward(Map<String, String> p) {
		int device = device(p.get("device_reg"));
		if (device != SUCCESS)
			return error(device);
		JsonObject reward = find("rewards", "id", p.get("reward_id"));
		if (reward == null)
			return error(POLLING_REWARD_NOT_FOUND);
		if (str(reward, "status").equals("redeemed"))
			return error(POLLING_REWARD_ALREADY_REDEEMED);
		if (str(reward, "status").equals("inactive"))
			return error(POLLING_REWARD_INACTIVE);
		if (date(str(reward, "expired_at")).before(new Date()))
			return error(POLLING_REWARD_EXPIRED);
		reward.addProperty("status", "redeemed");
		return copy(reward, ok(), "id", "title", "status", "expired_at");
	}

	private JsonObject inbox(String customer) {
		JsonArray list = new JsonArray();
		if (customer == null) {
			// An app key has no user: its inbox holds one notice instead of messages.
			list.add(obj("type", "error", "id", "0", "status", "read",
					"title", "Register your loyalty card to receive messages."));
		} else {
			for (JsonElement e : data.getAsJsonArray("messages")) {
				if (str(e.getAsJsonObject(), "customer_id").equals(customer))
					list.add(pick(e.getAsJsonObject(), "type", "id", "entity_id", "status", "title", "created_at"));
			}
			list = newestFirst(list, "created_at");
		}
		return ok("count", String.valueOf(list.size()), "messages", list);
	}

	private JsonObject inboxDetail(String customer, String id) {
		JsonObject message = find("messages", "id", id);
		if (message == null || !str(message, "customer_id").equals(customer))
			return error(INVALID_REQUEST);
		message.addProperty("status", "read");
		JsonObject content;
		if (str(message, "type").equals("reward")) {
			JsonObject reward = find("rewards", "id", str(message, "entity_id"));
			content = obj("content_html", reward.get("description"), "qr_data", reward.get("data"));
		} else {
			content = obj("content_html", find("promotions", "id", str(message, "entity_id")).get("content"));
		}
		return ok("title", str(message, "title"), "data", content);
	}

	private JsonObject galleries(Map<String, String> p) {
		int page = Integer.parseInt(p.get("page")), perPage = Integer.parseInt(p.get("per_page"));
		String brand = p.get("brand_id");
		JsonArray found = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("galleries")) {
			if (brand == null || brand.isEmpty() || str(e.getAsJsonObject(), "brand_id").equals(brand))
				found.add(e);
		}
		found = newestFirst(found, "created_at");
		JsonArray rows = new JsonArray();
		for (int i = Math.max(page - 1, 0) * perPage; i < found.size() && rows.size() < perPage; i++)
			rows.add(obj("id", found.get(i).getAsJsonObject().get("id")));
		return ok("count_gallery", found.size(), "galleries", rows);
	}

	// The registration page

	private String register(Map<String, String> p, boolean submitted) {
		if (find("apps", "app_id", String.valueOf(p.get("app_id"))) == null)
			return page("Registration", "<p class=\"error\">Unknown application.</p>");
		String qrdata = p.get("qrdata");
		JsonObject card = null;
		if (qrdata != null && !qrdata.isEmpty()) {
			Matcher m = QR.matcher(qrdata);
			card = m.matches() ? find("cards", "number", m.group(3)) : null;
			if (card == null || !str(card, "type").equals(m.group(1)))
				return page("Registration", "<p class=\"error\">This card is not known.</p>");
			if (usable(card) != SUCCESS)
				return page("Registration", "<p class=\"error\">This card cannot be registered: it is "
						+ str(card, "status") + ".</p>");
			// A card that already belongs to someone signs its owner in.
			if (card.has("customer_id"))
				return result(str(card, "customer_id"));
		}
		String problem = "";
		if (submitted) {
			String email = String.valueOf(p.get("email")).trim(), password = String.valueOf(p.get("password"));
			JsonObject customer = find("customers", "email", email);
			if (!email.contains("@") || password.isEmpty()) {
				problem = "Give your e-mail address and a password.";
			} else if (customer != null && !str(customer, "password").equals(password)) {
				problem = "The password does not match this e-mail address.";
			} else if (customer == null && String.valueOf(p.get("name")).trim().isEmpty()) {
				problem = "Give your name.";
			} else {
				if (customer == null) {
					customer = obj("id", "C" + (++sequence), "name", p.get("name").trim(), "email", email, "password", password);
					data.getAsJsonArray("customers").add(customer);
				}
				if (card != null)
					card.addProperty("customer_id", str(customer, "id"));
				return result(str(customer, "id"));
			}
		}
		return page("Registration", (problem.isEmpty() ? "" : "<p class=\"error\">" + html(problem) + "</p>")
				+ "<form method=\"post\" action=\"" + REGISTER + "\">"
				+ hidden("app_id", p.get("app_id")) + hidden("style", p.get("style")) + hidden("qrdata", qrdata)
				+ "<p><label>Name <input name=\"name\" value=\"" + html(p.get("name")) + "\"/></label></p>"
				+ "<p><label>E-mail <input type=\"email\" name=\"email\" value=\"" + html(p.get("email")) + "\"/></label></p>"
				+ "<p><label>Password <input type=\"password\" name=\"password\"/></label></p>"
				+ "<p><button type=\"submit\">Register</button></p></form>");
	}

	private String result(String customerId) {
		String token = "t-" + UUID.randomUUID();
		temporary.put(token, customerId);
		return page("Result:" + token, "<p>Your card is registered.</p>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"/><title>"
				+ html(title) + "</title></head><body><h1>Register your card</h1>" + body + "</body></html>";
	}

	private static String hidden(String name, String value) {
		return value == null ? "" : "<input type=\"hidden\" name=\"" + name + "\" value=\"" + html(value) + "\"/>";
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// Helpers

	private boolean isApp(Map<String, String> p) {
		JsonObject app = find("apps", "app_id", String.valueOf(p.get("app_id")));
		return app != null && str(app, "app_key").equals(p.get("app_key"));
	}

	private int device(String reg) {
		JsonObject device = find("devices", "reg", String.valueOf(reg));
		if (device == null)
			return DEVICE_NOT_FOUND;
		return str(device, "status").equals("active") ? SUCCESS : DEVICE_NOT_ACTIVE;
	}

	private static String str(JsonObject o, String field) {
		JsonElement v = o.get(field);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static JsonObject pick(JsonObject from, String... fields) {
		return copy(from, new JsonObject(), fields);
	}

	private static JsonObject copy(JsonObject from, JsonObject o, String... fields) {
		for (String f : fields) {
			if (from.has(f))
				o.add(f, from.get(f));
		}
		return o;
	}

	/** An object of name/value pairs; values are JSON elements, strings, numbers or booleans. */
	private static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			if (v instanceof JsonElement)
				o.add((String) pairs[i], (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty((String) pairs[i], (Number) v);
			else if (v instanceof Boolean)
				o.addProperty((String) pairs[i], (Boolean) v);
			else if (v != null)
				o.addProperty((String) pairs[i], v.toString());
		}
		return o;
	}

	private static JsonObject ok(Object... pairs) {
		JsonObject o = obj(pairs);
		o.addProperty("error", SUCCESS);
		return o;
	}

	private static JsonObject error(int code) {
		return obj("error", code);
	}

	private static JsonObject messages(int code, String message) {
		JsonArray list = new JsonArray();
		list.add(message);
		return obj("error", code, "messages", list);
	}

	private static JsonArray newestFirst(JsonArray items, final String dateField) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonElement e : items)
			list.add(e);
		Collections.sort(list, (a, b) -> date(str(b.getAsJsonObject(), dateField)).compareTo(date(str(a.getAsJsonObject(), dateField))));
		JsonArray sorted = new JsonArray();
		for (JsonElement e : list)
			sorted.add(e);
		return sorted;
	}

	private static SimpleDateFormat rfc2822() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Jakarta"));
		return format;
	}

	/** An RFC 2822 date, null when the text is none. */
	private static Date date(String text) {
		try {
			return rfc2822().parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date) {
		return rfc2822().format(date);
	}

	private static String now() {
		return format(new Date());
	}
}

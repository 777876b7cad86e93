/*
 * Stand-in of the hotel API server, for tests and the start command: a small working server on
 * 127.0.0.1 (the app's setting R.string.server_host) that keeps its own state, seeded from
 * hotel-seed.json, with placeholder pictures in img/. It is not the real server. Members, hotels,
 * orders, balances, month accounts, coupons, invoices and name cards work for real. Payment by
 * Alipay, bank card or phone is a billing service and is not rebuilt: PhonePay and the CardPay page
 * only record the request, the payment stays unpaid, and only a test's call to markPaid settles it.
 */
package stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelServer {
	public static final int PORT = 18600;
	static final String BASE = "http://127.0.0.1:" + PORT + "/";
	static final String DIR = "stubs/server/stub/";
	/** Order status codes and the names the app shows. */
	static final Map<String, String> STATUS = new HashMap<String, String>();
	static {
		STATUS.put("REQ", "待确认");
		STATUS.put("HLD", "待支付");
		STATUS.put("PAI", "支付中");
		STATUS.put("CNF", "已确认");
		STATUS.put("PAD", "已支付");
		STATUS.put("CAN", "已取消");
		STATUS.put("RFD", "退款中");
		STATUS.put("RFS", "已退款");
	}
	/** Minutes an order waits for payment. */
	static final int PAY_MINUTES = 30;
	private static HotelServer running;

	private final HttpServer server;
	/** The server's whole state; tests may read and change it. */
	public JSONObject data;
	/** Pictures uploaded to UpPic, by uploadId. */
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Random random = new Random();
	/** Replies go out in chunks with no length given, as some servers and proxies send them. */
	public boolean chunked;

	/** Starts the server once per process; later calls give the same one. */
	public static synchronized HotelServer start() throws IOException {
		if (running == null) {
			running = new HotelServer();
		}
		return running;
	}

	private HotelServer() throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	/** Puts the state back to the seed. */
	public synchronized void reset() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "hotel-seed.json")),
					StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		pictures.clear();
		chunked = false;
	}

	/** The SMS code last sent to a mobile, or null. */
	public synchronized String lastSmsCode(String mobile) {
		return data.optJSONObject("smsCodes").optString(mobile, null);
	}

	/** An order's status code (REQ, HLD, PAI, CNF, PAD, CAN, RFD, RFS). */
	public synchronized String orderStatus(String orderId) throws JSONException {
		return get("orders", "id", orderId).getString("status");
	}

	/**
	 * What the billing service would report once a third-party payment is done: settles the
	 * payment log with this id, or else the open payment log of the order with this id.
	 */
	public synchronized void markPaid(String payLogOrOrderId) throws JSONException {
		JSONObject log = find("payLogs", "payLogId", payLogOrOrderId);
		JSONArray logs = data.getJSONArray("payLogs");
		for (int i = 0; log == null && i < logs.length(); i++) {
			if (logs.getJSONObject(i).getString("orderId").equals(payLogOrOrderId)
					&& logs.getJSONObject(i).getString("state").equals("unpaid")) {
				log = logs.getJSONObject(i);
			}
		}
		if (log == null || !log.getString("state").equals("unpaid")) {
			throw new IllegalStateException("no open payment " + payLogOrOrderId);
		}
		settle(log);
	}

	/** Sets the review of an uploaded name card: "pending", "passed" or "failed". */
	public synchronized void setCardReview(String uploadId, String review) throws JSONException {
		get("uploads", "uploadId", uploadId).put("review", review);
	}

	/** The bytes of a picture uploaded to UpPic. */
	public synchronized byte[] picture(String uploadId) {
		return pictures.get(uploadId);
	}

	/** The app version the update check reports. */
	public synchronized void setVersionCode(int versionCode) throws JSONException {
		data.put("versionCode", versionCode);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		Headers headers = exchange.getRequestHeaders();
		byte[] request = readAll(exchange.getRequestBody());
		String contentType = headers.getFirst("Content-Type");
		Map<String, String> params = contentType != null && contentType.startsWith("multipart/")
				? new HashMap<String, String>() : parseForm(request);
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			params.putAll(parseForm(query.getBytes(StandardCharsets.UTF_8)));
		}
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Object reply;
			synchronized (this) {
				try {
					reply = answer(name, params, headers, request);
				} catch (Refusal e) {
					reply = error("1", e.getMessage());
				}
			}
			if (reply == null) {
				status = 404;
				body = new byte[0];
			} else if (reply instanceof byte[]) {
				body = (byte[]) reply;
				type = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
			} else {
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
				if (reply instanceof String) {
					type = "text/html; charset=utf-8";
				}
			}
		} catch (JSONException | RuntimeException e) {
			status = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : chunked ? 0 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The reply to one call: JSON, an HTML page (String), bytes, or null for an unknown one. */
	Object answer(String name, Map<String, String> p, Headers headers, byte[] request)
			throws JSONException, IOException {
		switch (name) {
		case "UserLogin":
			return userLogin(p);
		case "MakeRegisteCode":
			member("mobile", p.get("memberId"), "该手机号尚未注册");
			// No SMS goes out here: the six-digit code is only kept in smsCodes, where lastSmsCode
			// reads it, while the real service texts it to the mobile.
			data.getJSONObject("smsCodes").put(p.get("memberId"), String.format("%06d", random.nextInt(1000000)));
			return ok(null);
		case "ChangePassword":
			return changePassword(p);
		case "DirectChangePassword":
			return directChangePassword(p);
		case "EditPersonalInfo":
			return editPersonalInfo(p);
		case "GetHotelList":
			return hotelList(p);
		case "GetFavHotel":
			return favourites(p);
		case "UpdFavHotel":
			return updateFavourite(p);
		case "GetHotelDetail":
			return hotelDetail(p);
		case "GetRule":
			return rules(p);
		case "GetAreasList":
			return areas(p);
		case "GetBrandListByCity":
			return brands(p);
		case "GetDailyPriceDetail":
			return dailyPrices(p);
		case "SaveOrder":
			return saveOrder(p);
		case "GetOrderList":
			return orderList(p);
		case "GetOrderDetail":
			return orderDetail(p);
		case "CancelOrder":
			return cancelOrder(p);
		case "GetRefMoney":
			return ok(new JSONObject().put("refPrice", String.valueOf((double) refundable(order(p)))));
		case "Refund":
			return refund(p);
		case "GetOrderPaymentStatus":
			// An order with no payment state gets a reply without "paid".
			return ok(new JSONObject().putOpt("paid", !order(p).has("paid") ? null : order(p).getBoolean("paid") ? "1" : "0"));
		case "UpdInvoiceInfo":
			order(p).put("invoice", invoiceOf(get("invoices", "id", p.get("invoiceId"))));
			return ok(null);
		case "GetBalance":
			return balance(p);
		case "PayOrderWithBalance":
			return payWithBalance(p);
		case "MonthPay":
			return monthPay(p);
		case "SetMonthPwd":
			return setMonthPassword(p);
		case "UpdMonthPwd":
			return updateMonthPassword(p);
		case "SearchCoupon":
			return coupons(p);
		case "GetAllMemberInvoices":
		case "InsertMemberInvoice":
		case "UpdateMemberInvoice":
		case "DeleteMemberInvoice":
		case "UpdateSelectedInvoice":
			return invoices(name, p);
		case "FeedBack":
			data.getJSONArray("feedback").put(new JSONObject().put("content", p.get("content"))
					.put("email", p.get("email")).put("mobile", p.get("mobile")).put("time", now()));
			return ok(null);
		case "GetFailedNameCards":
			return failedCards(p);
		case "UpPic":
			return upload(headers, request);
		case "PhonePay":
			return phonePay(p);
		case "CardPay":
			return cardPage(p);
		case "GetVersion":
			return ok(new JSONObject().put("versionCode", String.valueOf(data.getInt("versionCode"))));
		// The download is repeated text here, though it is sent as an Android package, where the
		// real server sends the installable package.
		case "BravaNorKong.apk":
			return ("stand-in package, versionCode " + data.getInt("versionCode") + "\n").repeat(64)
					.getBytes(StandardCharsets.UTF_8);
		default:
			Path image = Paths.get(DIR, name);
			return name.startsWith("img/") && !name.contains("..") && Files.isRegularFile(image)
					? Files.readAllBytes(image) : null;
		}
	}

	// ---------------------------------------------------------------- members

	private Object userLogin(Map<String, String> p) throws JSONException {
		JSONObject member = memberByMobile(p.get("mobile"));
		if (member == null || !member.getString("password").equals(p.get("password"))) {
			return error("1", "手机号或密码错误");
		}
		JSONObject res = new JSONObject(member.toString());
		res.remove("password");
		res.remove("monthPwd");
		res.remove("favourites");
		return ok(res);
	}

	private Object changePassword(Map<String, String> p) throws JSONException {
		JSONObject member = member("mobile", p.get("mobile"), "该手机号尚未注册");
		String code = lastSmsCode(p.get("mobile"));
		if (code == null || !code.equals(p.get("code"))) {
			throw new Refusal("验证码错误");
		}
		member.put("password", p.get("password"));
		data.getJSONObject("smsCodes").remove(p.get("mobile"));
		return ok(null);
	}

	private Object directChangePassword(Map<String, String> p) throws JSONException {
		JSONObject member = member(p);
		if (!member.getString("password").equals(p.get("oldpassword"))) {
			throw new Refusal("原密码错误");
		}
		member.put("password", p.get("newpassword"));
		return ok(null);
	}

	private Object editPersonalInfo(Map<String, String> p) throws JSONException {
		JSONObject member = member(p);
		for (String key : new String[] { "companyName", "phone", "fax", "email", "title", "address", "website" }) {
			if (p.containsKey(key)) {
				member.put(key, p.get(key));
			}
		}
		return ok(null);
	}

	JSONObject memberByMobile(String mobile) throws JSONException {
		return find("members", "mobile", mobile);
	}

	private JSONObject member(Map<String, String> p) throws JSONException {
		return member("id", p.get("memberId"), "请先登录");
	}

	private JSONObject member(String key, String value, String refusal) throws JSONException {
		JSONObject member = find("members", key, value);
		if (member == null) {
			throw new Refusal(refusal);
		}
		return member;
	}

	// ---------------------------------------------------------------- hotels

	private Object hotelList(Map<String, String> p) throws JSONException {
		List<Calendar> nights = nights(p);
		double lat = number(p, "lat", 0), lon = number(p, "lon", 0);
		double low = number(p, "lowPrice", -1), high = number(p, "highPrice", -1);
		String star = text(p, "star"), key = text(p, "key"), type = text(p, "type"), areaId = text(p, "areaId");
		String brand = text(p, "entDocId"), sort = text(p, "sort");
		JSONObject city = data.getJSONObject("cities").optJSONObject(text(p, "cityId"));
		// A transport stop has no hotels of its own: those within 2 km of it are near it.
		JSONObject stop = city == null || !type.equals("transport") ? null
				: find(city.getJSONArray("transport"), "id", areaId);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray hotels = data.getJSONArray("hotels");
		for (int i = 0; i < hotels.length(); i++) {
			JSONObject hotel = hotels.getJSONObject(i);
			JSONObject gps = hotel.getJSONObject("gps");
			if (!hotel.getString("cityId").equals(p.get("cityId"))
					|| !star.isEmpty() && (int) Float.parseFloat(hotel.getString("star")) != Integer.parseInt(star)
					|| !areaId.isEmpty() && (stop == null ? !areaId.equals(hotel.optString(type))
							: km(stop.getDouble("lat"), stop.getDouble("lon"), gps.getDouble("lat"), gps.getDouble("lon")) > 2)
					|| !brand.isEmpty() && !brand.equals(hotel.getString("entDocId"))
					|| !hotel.getString("name").contains(key) && !hotel.getString("address").contains(key)) {
				continue;
			}
			JSONObject row = hotelRow(hotel, lat, lon, nights);
			int price = row.getInt("price");
			if (price >= low && (high < 0 || price <= high)) {
				rows.add(row);
			}
		}
		final String by = sort.equals("distance") ? "d" : sort.equals("priceAsc") ? "price" : null;
		if (by != null) {
			rows.sort((a, b) -> Integer.compare(a.optInt(by), b.optInt(by)));
		}
		int size = (int) number(p, "pageSize", 30), from = (int) number(p, "curNum", 0) * size;
		JSONArray props = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			props.put(rows.get(i));
		}
		return ok(new JSONObject().put("total", String.valueOf(rows.size())).put("props", props));
	}

	private Object favourites(Map<String, String> p) throws JSONException {
		JSONArray ids = member(p).getJSONArray("favourites"), rows = new JSONArray();
		List<Calendar> nights = nights(p);
		for (int i = 0; i < ids.length(); i++) {
			rows.put(hotelRow(get("hotels", "id", ids.getString(i)), number(p, "lat", 0), number(p, "lon", 0), nights));
		}
		return ok(rows);
	}

	private Object updateFavourite(Map<String, String> p) throws JSONException {
		JSONArray ids = member(p).getJSONArray("favourites");
		String hotelId = get("hotels", "id", p.get("propertyId")).getString("id");
		int at = indexOf(ids, hotelId);
		if ("Y".equals(p.get("setStatus")) && at < 0) {
			ids.put(hotelId);
		} else if ("N".equals(p.get("setStatus")) && at >= 0) {
			ids.remove(at);
		}
		return ok(null);
	}

	/** A hotel as the list and the favourites show it, priced for the nights asked. */
	private JSONObject hotelRow(JSONObject hotel, double lat, double lon, List<Calendar> nights)
			throws JSONException {
		JSONObject gps = hotel.getJSONObject("gps"), cheapest = null;
		int price = Integer.MAX_VALUE;
		boolean instant = false;
		JSONArray rooms = hotel.getJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++) {
			JSONArray rates = rooms.getJSONObject(i).getJSONArray("rates");
			for (int j = 0; j < rates.length(); j++) {
				instant |= isInstant(rates.getJSONObject(j));
				if (averagePrice(rates.getJSONObject(j), nights) < price) {
					cheapest = rates.getJSONObject(j);
					price = averagePrice(cheapest, nights);
				}
			}
		}
		double km = km(lat, lon, gps.getDouble("lat"), gps.getDouble("lon"));
		return new JSONObject().put("name", hotel.getString("name")).put("id", hotel.getString("id"))
				.put("instantConfirm", instant ? "2" : "1").put("star", hotel.getString("star"))
				.put("distance", String.format("%.1f", km)).put("d", String.valueOf(Math.round(km * 1000)))
				.put("price", String.valueOf(price)).put("image", BASE + field(hotel, "image"))
				.put("entdocLogo", BASE + "img/logo.png").put("sweet", field(hotel, "sweet"))
				.put("score", hotel.getString("score")).put("tags", cheapest.getJSONArray("tags"))
				.put("tagcolors", cheapest.getJSONArray("tagcolors"));
	}

	private Object hotelDetail(Map<String, String> p) throws JSONException {
		JSONObject hotel = get("hotels", "id", p.get("propId"));
		List<Calendar> nights = nights(p);
		JSONObject member = find("members", "id", p.get("memberId"));
		JSONArray images = new JSONArray(), traffics = new JSONArray(), rooms = new JSONArray();
		JSONArray imageNames = (JSONArray) field(hotel, "images");
		for (int i = 0; i < imageNames.length(); i++) {
			images.put(BASE + imageNames.getString(i));
		}
		JSONObject gps = hotel.getJSONObject("gps");
		List<JSONObject> stops = new ArrayList<JSONObject>();
		JSONArray transport = data.getJSONObject("cities").getJSONObject(hotel.getString("cityId"))
				.getJSONArray("transport");
		for (int i = 0; i < transport.length(); i++) {
			JSONObject stop = transport.getJSONObject(i);
			double km = km(gps.getDouble("lat"), gps.getDouble("lon"), stop.getDouble("lat"), stop.getDouble("lon"));
			stops.add(new JSONObject().put("distance", String.format("%.1f", km)).put("trafficName",
					stop.getString("name")));
		}
		stops.sort((a, b) -> Double.compare(Double.parseDouble(a.optString("distance")),
				Double.parseDouble(b.optString("distance"))));
		for (int i = 0; i < stops.size() && i < 3; i++) {
			traffics.put(stops.get(i));
		}
		JSONArray hotelRooms = hotel.getJSONArray("rooms");
		for (int i = 0; i < hotelRooms.length(); i++) {
			JSONObject room = hotelRooms.getJSONObject(i);
			String free = String.valueOf(available(hotel, room, nights));
			JSONArray rates = room.getJSONArray("rates"), details = new JSONArray();
			int price = Integer.MAX_VALUE;
			for (int j = 0; j < rates.length(); j++) {
				JSONObject rate = rates.getJSONObject(j);
				price = Math.min(price, averagePrice(rate, nights));
				details.put(new JSONObject().put("rateCode", rate.getString("rateCode"))
						.put("price", String.valueOf(averagePrice(rate, nights)))
						.put("breakfast", rate.getString("breakfast")).put("title", rate.getString("title"))
						.put("inventory", free).put("totalPrice", String.valueOf(stayPrice(rate, nights)))
						.put("tags", rate.getJSONArray("tags")).put("tagcolors", rate.getJSONArray("tagcolors")));
			}
			rooms.put(new JSONObject().put("roomId", room.getString("roomId")).put("price", String.valueOf(price))
					.put("name", room.getString("name")).put("inventory", free).put("network", room.getString("network"))
					.put("image", room.getString("image").isEmpty() ? "" : BASE + room.getString("image"))
					.put("acreage", room.getString("acreage")).put("bedType", room.getString("bedType"))
					.put("floor", room.getString("floor")).put("bedTypeCode", room.getString("bedTypeCode"))
					.put("details", details));
		}
		JSONObject res = new JSONObject();
		for (String key : new String[] { "opening", "decoration", "tel", "name", "desc", "special", "star",
				"roomFacilities", "facilities", "address", "introduction", "hotelLable" }) {
			res.put(key, field(hotel, key));
		}
		return ok(res.put("services", field(hotel, "services")).put("propId", hotel.getString("id"))
				.put("image", BASE + field(hotel, "image")).put("images", images)
				.put("isFavorite", member != null && indexOf(member.getJSONArray("favourites"), hotel.getString("id")) >= 0
						? "1" : "0")
				.put("gps", gps).put("traffics", traffics).put("rooms", rooms)
				.put("comments", new JSONObject().put("rate", hotel.getString("score")).put("commnts",
						hotel.has("comments") ? hotel.getJSONArray("comments") : new JSONArray())));
	}

	private Object rules(Map<String, String> p) throws JSONException {
		JSONObject hotel = get("hotels", "id", p.get("propertyId"));
		JSONArray rooms = hotel.getJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++) {
			if (find(rooms.getJSONObject(i).getJSONArray("rates"), "rateCode", p.get("rateCode")) != null) {
				return ok(new JSONObject().put("bookRules", field(hotel, "bookRules")).put("cancelRules",
						field(hotel, "cancelRules")));
			}
		}
		throw new Refusal("房价不存在");
	}

	private Object areas(Map<String, String> p) throws JSONException {
		JSONObject city = data.getJSONObject("cities").optJSONObject(text(p, "cityId")), res = new JSONObject();
		for (String key : new String[] { "area", "business", "transport" }) {
			JSONArray items = new JSONArray(), all = city == null ? new JSONArray() : city.getJSONArray(key);
			for (int i = 0; i < all.length(); i++) {
				items.put(new JSONObject().put("id", all.getJSONObject(i).getString("id")).put("name",
						all.getJSONObject(i).getString("name")));
			}
			res.put(key, items);
		}
		return ok(res);
	}

	/** The brands of the hotels in a city. */
	private Object brands(Map<String, String> p) throws JSONException {
		JSONArray hotels = data.getJSONArray("hotels"), brands = new JSONArray();
		for (int i = 0; i < hotels.length(); i++) {
			String id = hotels.getJSONObject(i).getString("entDocId");
			if (hotels.getJSONObject(i).getString("cityId").equals(p.get("cityId"))
					&& find(brands, "entDocId", id) == null) {
				brands.put(new JSONObject().put("entDocId", id).put("entDocName",
						data.getJSONObject("brands").getString(id)));
			}
		}
		return ok(brands);
	}

	private Object dailyPrices(Map<String, String> p) throws JSONException {
		JSONObject hotel, room, rate;
		List<Calendar> nights;
		String roomNum;
		if (!text(p, "orderId").isEmpty()) {
			JSONObject order = order(p);
			hotel = get("hotels", "id", order.getString("hotelId"));
			room = find(hotel.getJSONArray("rooms"), "roomId", order.getString("roomId"));
			rate = find(room.getJSONArray("rates"), "rateCode", order.getString("rateCode"));
			nights = nights(order.getLong("checkIn"), order.getLong("checkOut"));
			roomNum = order.getString("roomNum");
		} else {
			hotel = get("hotels", "id", p.get("propertyId"));
			room = part(hotel.getJSONArray("rooms"), "roomId", p.get("roomTypeId"));
			rate = part(room.getJSONArray("rates"), "rateCode", p.get("rateCode"));
			nights = nights(p);
			roomNum = p.get("roomNum");
		}
		return ok(new JSONObject().put("roomName", room.getString("name")).put("roomNum", roomNum)
				.put("unitprices", weeks(rate, nights)));
	}

	/** The nightly prices, one group a calendar week (Monday to Sunday). */
	private JSONArray weeks(JSONObject rate, List<Calendar> nights) throws JSONException {
		JSONArray weeks = new JSONArray();
		JSONArray prices = null;
		for (Calendar night : nights) {
			if (prices == null || night.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
				prices = new JSONArray();
				weeks.put(new JSONObject().put("week", "第" + (weeks.length() + 1) + "周").put("prices", prices));
			}
			prices.put(new JSONObject().put("price", String.valueOf(nightPrice(rate, night)))
					.put("breakfast", rate.getString("breakfast")).put("date", day(night.getTimeInMillis())));
		}
		return weeks;
	}

	/** Rooms of this type still free on every night of the stay. */
	private int available(JSONObject hotel, JSONObject room, List<Calendar> nights) throws JSONException {
		int free = room.getInt("inventory");
		JSONArray orders = data.getJSONArray("orders");
		for (Calendar night : nights) {
			int booked = 0;
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (order.getString("hotelId").equals(hotel.getString("id"))
						&& order.getString("roomId").equals(room.getString("roomId"))
						&& !"CAN RFD RFS".contains(order.getString("status"))
						&& order.getLong("checkIn") <= night.getTimeInMillis()
						&& night.getTimeInMillis() < order.getLong("checkOut")) {
					booked += order.getInt("roomNum");
				}
			}
			free = Math.min(free, room.getInt("inventory") - booked);
		}
		return Math.max(free, 0);
	}

	/** A hotel's own value for a key, or the one all hotels share. */
	private Object field(JSONObject hotel, String key) throws JSONException {
		return hotel.has(key) ? hotel.get(key) : data.getJSONObject("hotelDefaults").get(key);
	}

	static boolean isInstant(JSONObject rate) throws JSONException {
		return indexOf(rate.getJSONArray("tags"), "即时确认") >= 0;
	}

	/** Weekday price, plus the weekend surcharge on Friday and Saturday nights. */
	static int nightPrice(JSONObject rate, Calendar night) throws JSONException {
		int day = night.get(Calendar.DAY_OF_WEEK);
		return rate.getInt("price") + (day == Calendar.FRIDAY || day == Calendar.SATURDAY ? rate.getInt("weekend") : 0);
	}

	static int stayPrice(JSONObject rate, List<Calendar> nights) throws JSONException {
		int sum = 0;
		for (Calendar night : nights) {
			sum += nightPrice(rate, night);
		}
		return sum;
	}

	static int averagePrice(JSONObject rate, List<Calendar> nights) throws JSONException {
		return nights.isEmpty() ? rate.getInt("price") : Math.round((float) stayPrice(rate, nights) / nights.size());
	}

	private List<Calendar> nights(Map<String, String> p) {
		return nights(Long.parseLong(p.get("checkInDate")), Long.parseLong(p.get("checkOutDate")));
	}

	/** The nights of a stay: each day from check-in up to, not including, check-out. */
	static List<Calendar> nights(long checkIn, long checkOut) {
		List<Calendar> nights = new ArrayList<Calendar>();
		Calendar night = Calendar.getInstance();
		night.setTimeInMillis(checkIn);
		for (; night.getTimeInMillis() < checkOut; night.add(Calendar.DATE, 1)) {
			nights.add((Calendar) night.clone());
		}
		return nights;
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	// ---------------------------------------------------------------- orders

	private Object saveOrder(Map<String, String> p) throws JSONException {
		JSONObject member = member(p), hotel = get("hotels", "id", p.get("propertyId"));
		JSONObject asked = new JSONArray(p.get("rooms")).getJSONObject(0);
		JSONObject room = part(hotel.getJSONArray("rooms"), "roomId", asked.getString("roomtypeId"));
		JSONObject rate = part(room.getJSONArray("rates"), "rateCode", asked.getString("rateCode"));
		int roomNum = asked.getInt("roomNum");
		List<Calendar> nights = nights(p);
		if (nights.isEmpty() || roomNum < 1) {
			throw new Refusal("入住日期或房间数有误");
		}
		if (available(hotel, room, nights) < roomNum) {
			throw new Refusal("该房型已订满，请选择其他房型");
		}
		int total = stayPrice(rate, nights) * roomNum, discount = 0;
		JSONObject coupon = text(p, "couponId").isEmpty() ? null : get("coupons", "couponId", p.get("couponId"));
		if (coupon != null) {
			if (!coupon.getString("memberId").equals(member.getString("id")) || !couponStatus(coupon).equals("VAL")
					|| !couponFits(coupon, room.getString("roomId")) || total <= coupon.getInt("useLimit")) {
				throw new Refusal("优惠券不可用");
			}
			if (coupon.getString("couponType").equals("1") && (roomNum > 1 || nights.size() > 1)) {
				throw new Refusal("免房券只能抵扣一个间夜");
			}
			discount = coupon.getString("couponType").equals("1") ? total : Math.min(total, coupon.getInt("amount"));
		}
		JSONArray passengers = new JSONArray(p.get("passengers")), names = new JSONArray(), subOrders = new JSONArray();
		for (int i = 0; i < passengers.length(); i++) {
			names.put(passengers.getJSONObject(i).getString("name"));
		}
		String id = next();
		for (int i = 1; i <= roomNum; i++) {
			subOrders.put(id + "-" + i);
		}
		JSONObject order = new JSONObject().put("id", id).put("memberId", member.getString("id"))
				.put("hotelId", hotel.getString("id")).put("roomId", room.getString("roomId"))
				.put("rateCode", rate.getString("rateCode")).put("bedType", asked.optString("bedType"))
				.put("roomNum", roomNum).put("checkIn", nights.get(0).getTimeInMillis())
				.put("checkOut", Long.parseLong(p.get("checkOutDate"))).put("contactName", p.get("contactName"))
				.put("contactMobile", p.get("contactMobile")).put("passengers", names)
				.put("invoice", "Y".equals(p.get("hasInvoice")) ? invoiceOf(get("invoices", "id", p.get("invoiceId")))
						: invoiceOf(null))
				.put("couponId", coupon == null ? "" : coupon.getString("couponId")).put("discount", discount)
				.put("total", total - discount).put("instant", isInstant(rate))
				.put("status", isInstant(rate) ? "HLD" : "REQ").put("created", System.currentTimeMillis())
				.put("subOrders", subOrders).put("payMethod", "0").put("paid", false);
		if (coupon != null) {
			coupon.put("status", "USE").put("usedTime", day(System.currentTimeMillis())).put("orderId", id);
		}
		data.getJSONArray("orders").put(order);
		return ok(new JSONObject().put("id", id).put("propName", hotel.getString("name"))
				.put("totalprice", String.valueOf(total - discount)).put("subOrderId", subOrders));
	}

	private Object orderList(Map<String, String> p) throws JSONException {
		String memberId = member(p).getString("id");
		JSONArray orders = data.getJSONArray("orders"), rows = new JSONArray();
		for (int i = orders.length() - 1; i >= 0; i--) {
			JSONObject order = orders.getJSONObject(i);
			if (order.getString("memberId").equals(memberId)) {
				JSONObject room = room(order);
				rows.put(new JSONObject().put("id", order.getString("id"))
						.put("totalprice", String.valueOf(order.getInt("total")))
						.put("propName", get("hotels", "id", order.getString("hotelId")).getString("name"))
						.put("createTime", time(order.getLong("created"))).put("type", "0")
						.put("status", STATUS.get(order.getString("status"))).put("statusObj", statusObj(order))
						.put("rooms", new JSONArray().put(new JSONObject().put("bedType", room.getString("bedType"))
								.put("roomName", room.getString("name")).put("roomNum", order.getString("roomNum")))));
			}
		}
		return ok(rows);
	}

	private Object orderDetail(Map<String, String> p) throws JSONException {
		JSONObject order = order(p), hotel = get("hotels", "id", order.getString("hotelId")), room = room(order);
		JSONObject rate = find(room.getJSONArray("rates"), "rateCode", order.getString("rateCode"));
		List<Calendar> nights = nights(order.getLong("checkIn"), order.getLong("checkOut"));
		long left = payable(order) ? (order.getLong("created") + PAY_MINUTES * 60000L - System.currentTimeMillis()) / 1000 : 0;
		StringBuilder passengers = new StringBuilder();
		for (int i = 0; i < order.getJSONArray("passengers").length(); i++) {
			passengers.append(i == 0 ? "" : ",").append(order.getJSONArray("passengers").getString(i));
		}
		return ok(new JSONObject().put("id", order.getString("id")).put("startDate", day(order.getLong("checkIn")))
				.put("endDate", day(order.getLong("checkOut"))).put("contactName", order.getString("contactName"))
				.put("propertyId", hotel.getString("id")).put("hotelName", hotel.getString("name"))
				.put("hotelAddress", hotel.getString("address")).put("hotelTel", hotel.getString("tel"))
				.put("passengerName", passengers.toString()).put("subOrders", order.getJSONArray("subOrders"))
				.put("couponsDesc", order.getInt("discount") == 0 ? "" : String.valueOf(order.getInt("discount")))
				.put("cancelRule", field(hotel, "cancelRules")).put("payMethod", order.getString("payMethod"))
				.put("contactPax", new JSONObject().put("mobile", order.getString("contactMobile")).put("name",
						order.getString("contactName")))
				.put("timeLeft", String.valueOf(Math.max(0, left))).put("totalprice", String.valueOf(order.getInt("total")))
				.put("status", STATUS.get(order.getString("status"))).put("gps", hotel.get("gps"))
				.put("contactMobile", order.getString("contactMobile")).put("orderDate", time(order.getLong("created")))
				.put("statusObj", statusObj(order))
				.put("rooms", new JSONArray().put(new JSONObject().put("roomName", room.getString("name"))
						.put("roomNum", order.getString("roomNum")).put("rateCode", order.getString("rateCode"))
						.put("unitprices", weeks(rate, nights))))
				.put("invoice", order.getJSONObject("invoice")));
	}

	private Object cancelOrder(Map<String, String> p) throws JSONException {
		JSONObject order = order(p);
		if (!payable(order)) {
			throw new Refusal(order.getBoolean("paid") ? "订单已支付，请申请退款" : "订单已取消");
		}
		order.put("status", "CAN");
		JSONObject coupon = find("coupons", "couponId", order.getString("couponId"));
		if (coupon != null) {
			coupon.put("status", "VAL").put("usedTime", "").put("orderId", "");
		}
		closeOpenPayments(order);
		return ok(null);
	}

	/** What a refund gives back: the whole price of a paid order until its check-in day is over, else 0. */
	private int refundable(JSONObject order) throws JSONException {
		List<Calendar> firstNight = nights(order.getLong("checkIn"), order.getLong("checkIn") + 1);
		firstNight.get(0).add(Calendar.DATE, 1);
		boolean paid = "CNF PAD".contains(order.getString("status"));
		return paid && System.currentTimeMillis() < firstNight.get(0).getTimeInMillis() ? order.getInt("total") : 0;
	}

	private Object refund(Map<String, String> p) throws JSONException {
		JSONObject order = order(p), member = get("members", "id", order.getString("memberId"));
		int amount = refundable(order);
		if (amount == 0 || Double.parseDouble(p.get("refPrice")) != amount) {
			throw new Refusal("此订单不能按此金额退款");
		}
		String note;
		if ("1".equals(p.get("refMethod")) && !order.getString("payMethod").equals("1")) {
			String account = order.getString("payMethod").equals("2") ? "consumed" : "balance";
			member.put(account, String.valueOf(member.getInt(account) + (account.equals("consumed") ? -amount : amount)));
			order.put("status", "RFS");
			note = "退款" + amount + "元已退回您的" + (account.equals("consumed") ? "月结账户" : "账户余额");
		} else {
			// A bank-card refund stays RFD here, since nothing later moves it to RFS; the billing
			// service that would return the money is not rebuilt.
			order.put("status", "RFD");
			note = "退款申请已提交，" + amount + "元将在7个工作日内退回您的银行卡";
		}
		order.put("refund", new JSONObject().put("amount", amount).put("reason", p.get("reason"))
				.put("refMethod", p.get("refMethod")));
		return ok(new JSONObject().put("note", note));
	}

	private JSONObject room(JSONObject order) throws JSONException {
		return find(get("hotels", "id", order.getString("hotelId")).getJSONArray("rooms"), "roomId",
				order.getString("roomId"));
	}

	private JSONObject order(Map<String, String> p) throws JSONException {
		return get("orders", "id", p.get("orderId"));
	}

	static boolean payable(JSONObject order) throws JSONException {
		return "REQ HLD PAI".contains(order.getString("status"));
	}

	static JSONObject statusObj(JSONObject order) throws JSONException {
		return new JSONObject().put("code", order.getString("status")).put("name", STATUS.get(order.getString("status")));
	}

	// ---------------------------------------------------------------- payments

	private Object balance(Map<String, String> p) throws JSONException {
		JSONObject member = member(p);
		return ok(new JSONObject().put("balance", member.getString("balance"))
				.put("monthAmout", member.getString("monthAmout")).put("consumed", member.getString("consumed")));
	}

	/**
	 * Pays an order from the balance, with the rest by a third party. The balance is taken when the
	 * whole payment is settled: at once without a third-party part, else when markPaid reports the
	 * third party paid.
	 */
	private Object payWithBalance(Map<String, String> p) throws JSONException {
		JSONObject member = member(p), order = order(p);
		int fromBalance = Integer.parseInt(p.get("balanceAmount")), third = Integer.parseInt(p.get("thirdpartyAmount"));
		if (!payable(order) || !order.getString("memberId").equals(member.getString("id"))) {
			throw new Refusal("该订单当前不能支付");
		}
		if (fromBalance < 0 || third < 0 || fromBalance + third != order.getInt("total")) {
			throw new Refusal("支付金额与订单金额不符");
		}
		if (fromBalance > member.getInt("balance")) {
			throw new Refusal("余额不足");
		}
		closeOpenPayments(order);
		JSONObject log = payLog(order, fromBalance, third, third == 0 ? "0" : p.get("thirdpartyMethod"), 0);
		log.put("ivrMobile", text(p, "ivrMobile"));
		if (third == 0) {
			settle(log);
		} else {
			order.put("status", "PAI");
		}
		return ok(new JSONObject().put("orderStatus", STATUS.get(order.getString("status")))
				.put("priceStatusText", order.getBoolean("paid") ? "已支付" : "待支付")
				.put("payLogId", log.getString("payLogId")));
	}

	private Object monthPay(Map<String, String> p) throws JSONException {
		JSONObject member = member(p), order = order(p);
		if (!payable(order) || !order.getString("memberId").equals(member.getString("id"))) {
			throw new Refusal("该订单当前不能支付");
		}
		if (!member.getString("isMonthPay").equals("1") || !member.getString("companyId").equals(p.get("companyId"))) {
			throw new Refusal("您不是月结用户");
		}
		if (member.getString("monthPwd").isEmpty() || !member.getString("monthPwd").equals(p.get("monthPwd"))) {
			throw new Refusal("月结密码错误");
		}
		if (member.getInt("consumed") + order.getInt("total") > member.getInt("monthAmout")) {
			throw new Refusal("月结额度不足");
		}
		closeOpenPayments(order);
		settle(payLog(order, 0, 0, "month", order.getInt("total")));
		return ok(null);
	}

	private Object setMonthPassword(Map<String, String> p) throws JSONException {
		JSONObject member = member(p);
		if (text(p, "monthPwd").isEmpty()) {
			throw new Refusal("请输入月结密码");
		}
		member.put("monthPwd", p.get("monthPwd")).put("needSetMonthPwd", "0");
		return ok(null);
	}

	private Object updateMonthPassword(Map<String, String> p) throws JSONException {
		JSONObject member = member(p);
		if (!member.getString("monthPwd").equals(p.get("oldMonthPwd"))) {
			throw new Refusal("原月结密码错误");
		}
		if (text(p, "newMonthPwd").isEmpty()) {
			throw new Refusal("请输入新月结密码");
		}
		member.put("monthPwd", p.get("newMonthPwd"));
		return ok(null);
	}

	/** Phone payment: the billing service gets the request; the payment stays unpaid. */
	private Object phonePay(Map<String, String> p) throws JSONException {
		JSONObject log = get("payLogs", "payLogId", p.get("orderId"));
		if (!log.getString("state").equals("unpaid")) {
			throw new Refusal("该支付已完成或已关闭");
		}
		data.getJSONArray("phonePays").put(new JSONObject(p).put("time", now()));
		return ok(null);
	}

	/** The bank-card page: shows what is to be paid; the payment stays unpaid. */
	private Object cardPage(Map<String, String> p) throws JSONException {
		JSONObject log = find("payLogs", "payLogId", p.get("orderId"));
		if (log == null || !log.getString("state").equals("unpaid")) {
			return page("银行卡支付", "<p>支付单不存在或已关闭。</p>");
		}
		log.put("cardRequest", new JSONObject(p));
		return page("银行卡支付", "<p>" + escape(text(p, "proName")) + "</p><p>应付金额：" + log.getInt("thirdpartyAmount")
				+ "元</p><p>" + ("1".equals(p.get("cardType")) ? "储蓄卡" : "信用卡")
				+ "支付由银行完成，完成前订单保持未支付。</p><p><a href=\"" + escape(text(p, "return_url")) + "\">返回</a></p>");
	}

	private JSONObject payLog(JSONObject order, int fromBalance, int third, String method, int month)
			throws JSONException {
		JSONObject log = new JSONObject().put("payLogId", next()).put("orderId", order.getString("id"))
				.put("memberId", order.getString("memberId")).put("balanceAmount", fromBalance)
				.put("thirdpartyAmount", third).put("thirdpartyMethod", method).put("monthAmount", month)
				.put("state", "unpaid").put("time", now());
		data.getJSONArray("payLogs").put(log);
		return log;
	}

	/** Books a payment log: takes its balance and month parts, and marks the order paid. */
	private void settle(JSONObject log) throws JSONException {
		JSONObject member = get("members", "id", log.getString("memberId"));
		JSONObject order = get("orders", "id", log.getString("orderId"));
		if (member.getInt("balance") < log.getInt("balanceAmount")) {
			throw new Refusal("余额不足");
		}
		member.put("balance", String.valueOf(member.getInt("balance") - log.getInt("balanceAmount")));
		member.put("consumed", String.valueOf(member.getInt("consumed") + log.getInt("monthAmount")));
		log.put("state", "paid");
		order.put("paid", true).put("status", order.getBoolean("instant") ? "CNF" : "PAD")
				.put("payMethod", log.getInt("monthAmount") > 0 ? "2" : log.getInt("thirdpartyAmount") > 0 ? "1" : "0");
	}

	/** A new payment or a cancel closes the order's payments still waiting. */
	private void closeOpenPayments(JSONObject order) throws JSONException {
		JSONArray logs = data.getJSONArray("payLogs");
		for (int i = 0; i < logs.length(); i++) {
			JSONObject log = logs.getJSONObject(i);
			if (log.getString("orderId").equals(order.getString("id")) && log.getString("state").equals("unpaid")) {
				log.put("state", "closed");
			}
		}
	}

	// ---------------------------------------------------------------- coupons and invoices

	/** A member's coupons of one status, a page at a time; status "" (ordering) lists the valid ones. */
	private Object coupons(Map<String, String> p) throws JSONException {
		String status = text(p, "status").isEmpty() ? "VAL" : p.get("status");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray coupons = data.getJSONArray("coupons");
		for (int i = 0; i < coupons.length(); i++) {
			JSONObject coupon = coupons.getJSONObject(i);
			if (coupon.getString("memberId").equals(p.get("memberId")) && couponStatus(coupon).equals(status)) {
				found.add(coupon);
			}
		}
		int size = (int) number(p, "pageSize", 30), from = (int) number(p, "page", 0) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			JSONObject coupon = new JSONObject(found.get(i).toString());
			coupon.put("status", couponStatus(coupon)).put("roomTypeCanUse",
					couponFits(coupon, text(p, "roomTypeId")) ? "1" : "0");
			coupon.remove("memberId");
			coupon.remove("roomTypes");
			page.put(coupon);
		}
		return ok(new JSONObject().put("total", found.size()).put("coupons", page));
	}

	/** VAL, USE, or EXP for a valid coupon past its last day. */
	static String couponStatus(JSONObject coupon) throws JSONException {
		return coupon.getString("status").equals("VAL")
				&& coupon.getString("validityEnd").compareTo(day(System.currentTimeMillis())) < 0 ? "EXP"
						: coupon.getString("status");
	}

	static boolean couponFits(JSONObject coupon, String roomId) throws JSONException {
		return coupon.getJSONArray("roomTypes").length() == 0 || indexOf(coupon.getJSONArray("roomTypes"), roomId) >= 0;
	}

	private Object invoices(String name, Map<String, String> p) throws JSONException {
		JSONArray invoices = data.getJSONArray("invoices");
		if (name.equals("GetAllMemberInvoices")) {
			JSONArray mine = new JSONArray();
			String memberId = member(p).getString("id");
			for (int i = 0; i < invoices.length(); i++) {
				if (invoices.getJSONObject(i).getString("memberId").equals(memberId)) {
					JSONObject invoice = new JSONObject(invoices.getJSONObject(i).toString());
					invoice.remove("memberId");
					mine.put(invoice);
				}
			}
			return ok(mine);
		}
		if (name.equals("InsertMemberInvoice")) {
			String id = next();
			invoices.put(new JSONObject().put("id", id).put("memberId", member(p).getString("id"))
					.put("type", p.get("type")).put("title", p.get("title")).put("address", p.get("address")));
			select(p.get("memberId"), id);
			return ok(new JSONObject().put("id", id));
		}
		JSONObject invoice = p.get("invoiceId").equals("-1") ? null : get("invoices", "id", p.get("invoiceId"));
		if (name.equals("UpdateMemberInvoice")) {
			invoice.put("type", p.get("type")).put("title", p.get("title")).put("address", p.get("address"));
		} else if (name.equals("DeleteMemberInvoice")) {
			invoices.remove(indexOf(invoices, invoice));
		} else {
			select(member(p).getString("id"), p.get("invoiceId"));
		}
		return ok(null);
	}

	/** Makes one of a member's invoices the selected one ("-1": none). */
	private void select(String memberId, String invoiceId) throws JSONException {
		JSONArray invoices = data.getJSONArray("invoices");
		for (int i = 0; i < invoices.length(); i++) {
			JSONObject invoice = invoices.getJSONObject(i);
			if (invoice.getString("memberId").equals(memberId)) {
				invoice.put("status", invoice.getString("id").equals(invoiceId) ? "1" : "0");
			}
		}
	}

	static JSONObject invoiceOf(JSONObject invoice) throws JSONException {
		return new JSONObject().put("type", invoice == null ? "" : invoice.getString("type"))
				.put("title", invoice == null ? "" : invoice.getString("title"))
				.put("address", invoice == null ? "" : invoice.getString("address"));
	}

	// ---------------------------------------------------------------- name cards

	private Object failedCards(Map<String, String> p) throws JSONException {
		JSONArray uploads = data.getJSONArray("uploads"), failed = new JSONArray();
		for (int i = 0; i < uploads.length(); i++) {
			JSONObject upload = uploads.getJSONObject(i);
			if (upload.getString("deviceToken").equals(p.get("deviceToken")) && upload.getString("review").equals("failed")) {
				failed.put(upload.getString("uploadId"));
			}
		}
		return ok(new JSONObject().put("failedCards", failed).put("msg",
				failed.length() == 0 ? "" : "您有" + failed.length() + "张名片未通过审核，请重新拍摄上传"));
	}

	/** A name-card picture: the multipart part "file", with the device in the headers. */
	private Object upload(Headers headers, byte[] request) throws JSONException {
		String type = String.valueOf(headers.getFirst("Content-Type"));
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String body = new String(request, StandardCharsets.ISO_8859_1);
		int part = body.indexOf("name=\"file\""), start = body.indexOf("\r\n\r\n", Math.max(part, 0)) + 4;
		int end = body.indexOf("\r\n--" + boundary, start);
		if (part < 0 || end < 0 || headers.getFirst("uploadId") == null) {
			throw new Refusal("没有收到名片图片");
		}
		pictures.put(headers.getFirst("uploadId"), body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
		// Every upload starts pending and nothing here reviews it; only setCardReview changes it,
		// where the real service reviews the card itself.
		data.getJSONArray("uploads").put(new JSONObject().put("uploadId", headers.getFirst("uploadId"))
				.put("deviceToken", String.valueOf(headers.getFirst("deviceToken")))
				.put("operator", String.valueOf(headers.getFirst("operator"))).put("size", end - start)
				.put("review", "pending"));
		return ok(null);
	}

	// ---------------------------------------------------------------- helpers

	/** A reply refused with the server's message. */
	static class Refusal extends RuntimeException {
		Refusal(String message) {
			super(message);
		}
	}

	JSONObject find(String list, String key, String value) throws JSONException {
		return find(data.getJSONArray(list), key, value);
	}

	static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** The item of a top-level list, or a refusal naming what is missing. */
	JSONObject get(String list, String key, String value) throws JSONException {
		return part(data.getJSONArray(list), key, value);
	}

	static JSONObject part(JSONArray list, String key, String value) throws JSONException {
		JSONObject item = find(list, key, value);
		if (item == null) {
			throw new Refusal("没有找到" + key + " " + value);
		}
		return item;
	}

	static int indexOf(JSONArray list, Object value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.get(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private String next() throws JSONException {
		int id = data.getInt("nextId");
		data.put("nextId", id + 1);
		return String.valueOf(id);
	}

	static String text(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key);
	}

	static double number(Map<String, String> p, String key, double missing) {
		return text(p, key).isEmpty() ? missing : Double.parseDouble(p.get(key));
	}

	static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static JSONObject ok(Object response) throws JSONException {
		JSONObject reply = new JSONObject().put("errorCode", "0");
		if (response != null) {
			reply.put("response", response);
		}
		return reply;
	}

	static JSONObject error(String code, String msg) throws JSONException {
		return new JSONObject().put("errorCode", code).put("errorMsg", msg);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> parseForm(byte[] body) {
		Map<String, String> params = new HashMap<String, String>();
		String text = new String(body, StandardCharsets.UTF_8);
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}
}

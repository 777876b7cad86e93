/*
 * Stand-in of the hotel API server, for tests and the start command: a small working server on
 * 127.0.0.1 (the app's setting R.string.server_host) that keeps its own state, seeded from
 * hotel-seed.json. It is not the real server.
 */
package stub;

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
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelServer {
	public static final int PORT = 18600;
	private static HotelServer running;

	private final HttpServer server;
	/** The server's whole state; tests may read and change it. */
	public JSONObject data;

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
			data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/stub/hotel-seed.json")),
					StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			params.putAll(parseForm(query.getBytes(StandardCharsets.UTF_8)));
		}
		int status = 200;
		byte[] body;
		try {
			Object reply;
			synchronized (this) {
				reply = answer(name, params);
			}
			if (reply == null) {
				status = 404;
				body = new byte[0];
			} else {
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			status = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The reply to one interface call, or null for an unknown one. */
	Object answer(String name, Map<String, String> p) throws JSONException {
		switch (name) {
		case "UserLogin":
			return userLogin(p);
		default:
			return null;
		}
	}

	private Object userLogin(Map<String, String> p) throws JSONException {
		JSONObject member = memberByMobile(p.get("mobile"));
		if (member == null || !member.getString("password").equals(p.get("password"))) {
			return error("1", "手机号或密码错误");
		}
		JSONObject res = new JSONObject(member.toString());
		res.remove("password");
		res.remove("monthPwd");
		return ok(res);
	}

	JSONObject memberByMobile(String mobile) throws JSONException {
		JSONArray members = data.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("mobile").equals(mobile)) {
				return members.getJSONObject(i);
			}
		}
		return null;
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

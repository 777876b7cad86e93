/*
 * Stand-in of the card SDK's server, for the tests and the SDK's README example: a small working
 * server on 127.0.0.1:18700 (the SDK's setting ConfigKeys.urls, unnamed/UrlTable.java) that keeps the
 * cards, pictures and positions it is sent and answers from them. It reads and writes the SDK's
 * envelope: JSON {"sys", "action", "data"}, gzipped and put through the same native transform
 * (Appencrypt, with the stand-in stubs/native/appmain.c); an upload comes framed as CachedFileStream
 * writes it, and getcard comes as plain JSON and gets the image bytes. It is not the real server.
 */
package cardstub;

import cn.meldetro.ctrl.appencrypt.Appencrypt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Utils;

public class CardServer {
	public static final int PORT = 18700;
	/** The server's own accounts, pkey to psecret: the key pair auth must be given. */
	public static final Map<String, String> ACCOUNTS = Collections.singletonMap("mkx-demo", "demo-secret");
	private static CardServer running;

	/** The server's state, by card uuid: the cards, their pictures and the last position sent. */
	public final Map<String, JSONObject> cards = new LinkedHashMap<String, JSONObject>();
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	public final Map<String, JSONObject> positions = new HashMap<String, JSONObject>();
	/** Sessions that init gave out: token to uid. */
	private final Map<String, String> tokens = new HashMap<String, String>();

	/** Starts the server once per process; later calls give the same one. */
	public static synchronized CardServer start() throws IOException {
		if (running == null) {
			running = new CardServer();
		}
		return running;
	}

	private CardServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", exchange -> serve(exchange));
		server.start();
	}

	/** Forgets every card, picture, position and session. */
	public synchronized void reset() {
		cards.clear();
		pictures.clear();
		positions.clear();
		tokens.clear();
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		int status = 200;
		byte[] reply;
		try {
			synchronized (this) {
				if (path.equals("/cards/index.php")) {
					reply = picture(new JSONObject(new String(body, StandardCharsets.UTF_8)));
				} else if (path.equals("/files/index.php")) {
					ByteBuffer framed = ByteBuffer.wrap(body);
					byte[] envelope = new byte[framed.getInt()];
					framed.get(envelope);
					reply = encode(upload(decode(envelope), Arrays.copyOfRange(body, framed.position(), body.length)));
				} else {
					reply = path.equals("/api/index.php") ? encode(answer(decode(body))) : null;
				}
			}
			if (reply == null) {
				status = 404;
				reply = new byte[0];
			}
		} catch (JSONException | RuntimeException e) {
			status = 400;
			reply = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	/** The reply to an action on the api URL. */
	private JSONObject answer(JSONObject request) throws JSONException {
		String action = request.getString("action");
		if (action.equals("init")) {
			JSONObject data = request.getJSONObject("data");
			if (!signed(data)) {
				return result(1, "密钥错误", null);
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, "uid-" + data.getString("pkey"));
			return result(0, "", new JSONObject().put("uid", tokens.get(token)).put("token", token));
		} else if (!authorised(request)) {
			return result(2, "未认证", null);
		} else if (action.equals("getdata")) {
			return result(0, "", new JSONObject().put("card", find(request.getJSONObject("data"))));
		} else if (action.equals("delete")) {
			JSONArray uuids = request.getJSONObject("data").getJSONArray("carduuid");
			for (int i = 0; i < uuids.length(); i++) {
				if (!cards.containsKey(uuids.getString(i))) {
					return result(3, "名片不存在:" + uuids.getString(i), null);
				}
			}
			for (int i = 0; i < uuids.length(); i++) {
				cards.get(uuids.getString(i)).put("state", "deleted").put("time", now());
			}
			return result(0, "", null);
		} else if (action.equals("shooting")) {
			JSONArray list = request.getJSONArray("data");
			for (int i = 0; i < list.length(); i++) {
				positions.put(list.getJSONObject(i).getString("carduuid"), list.getJSONObject(i));
			}
			return result(0, "", null);
		}
		return result(9, "未知操作:" + action, null);
	}

	/** getdata: the cards by uuid, else those changed since ptime whose state is the type ("all": any). */
	private JSONArray find(JSONObject query) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray uuids = query.getJSONArray("carduuid");
		for (int i = 0; i < uuids.length(); i++) {
			if (cards.containsKey(uuids.getString(i))) {
				found.put(cards.get(uuids.getString(i)));
			}
		}
		String type = query.getString("type");
		for (JSONObject card : cards.values()) {
			if (uuids.length() == 0 && card.getLong("time") >= query.getLong("ptime")
					&& (type.equals("all") || type.equals(card.getString("state")))) {
				found.put(card);
			}
		}
		return found;
	}

	/** upload: keeps the picture and makes its card. */
	private JSONObject upload(JSONObject request, byte[] picture) throws JSONException {
		JSONObject data = request.getJSONObject("data");
		JSONObject file = data.getJSONArray("files").getJSONObject(0);
		if (!authorised(request) || !signed(data)) {
			return result(2, "未认证", null);
		} else if (file.getLong("size") != picture.length) {
			return result(4, "图片不完整", null);
		}
		String uuid = file.getString("uuid");
		pictures.put(uuid, picture);
		cards.put(uuid, new JSONObject().put("uuid", uuid).put("time", now()).put("state", "normal"));
		return result(0, "", null);
	}

	/** getcard: the picture's bytes, or null (404). */
	private byte[] picture(JSONObject request) throws JSONException {
		return authorised(request) ? pictures.get(request.getJSONObject("data").getString("carduuid")) : null;
	}

	private boolean authorised(JSONObject request) throws JSONException {
		JSONObject sys = request.getJSONObject("sys");
		return sys.getString("uid").equals(tokens.get(sys.getString("token")));
	}

	/** Whether psign is the MD5 of ptime and the psecret of the account pkey names. */
	private static boolean signed(JSONObject data) throws JSONException {
		String secret = ACCOUNTS.get(data.getString("pkey"));
		return secret != null && md5(data.getLong("ptime") + secret).equals(data.getString("psign"));
	}

	private static JSONObject result(int code, String message, JSONObject data) throws JSONException {
		JSONObject reply = new JSONObject().put("result", new JSONObject().put("code", code).put("time", now()).put("message", message));
		return data == null ? reply : reply.put("data", data);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject decode(byte[] body) throws JSONException {
		Utils plain = Appencrypt.decryptBytes(body, 0, body.length, null);
		try {
			return new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(plain.bytes, 0, plain.size)).readAllBytes(),
					StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new JSONException("not gzip: " + e);
		}
	}

	private static byte[] encode(JSONObject reply) throws IOException {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(zipped);
		out.write(reply.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		Utils block = Appencrypt.encryptBytes(zipped.toByteArray(), null);
		return Arrays.copyOf(block.bytes, block.size);
	}
}

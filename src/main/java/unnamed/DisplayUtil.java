/*
 * Stateless static helpers. The JSON pair works by reflection over FieldInfo's field lists: encode
 * turns values into text for a JsonBuilder, and fromJson walks a parsed JsonValue tree into a
 * target type. Every reflective or parse failure surfaces as JsonEncodeException or
 * JsonMatchException. The image helpers decode assets into drawables and record each bitmap in a
 * caller's list for later recycling.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.telvirix.ctrl.atom.FileAdmin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's helpers: the request signature, files and streams, its JSON writer and reader (public
 * fields by name), and the camera screen's images and animations.
 */
public final class DisplayUtil {

	/** The psign of a request: the MD5 of the text, in lower-case hex. */
	public static String sign(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// The text is hashed as UTF-8 and formatted as StringUtil.getMD5 does, giving 32 hex
			// characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A card's large image: the same file whether it is looked up (true) or downloaded into (false). */
	public static File findCachedFile(Session session, String uuid, boolean lookUp) {
		return FileAdmin.getPathFile(session.context, FileAdmin.PATH_PIC, uuid);
	}

	/** All the bytes left in the stream, or null when there is none or it fails. */
	public static byte[] readFully(InputStream in) {
		// The stream is never closed here; the caller keeps ownership of it.
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			// Reads in 8 KB chunks until -1 is returned. An empty stream gives an empty array, not
			// null.
			for (int n; (n = in.read(buffer)) >= 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// Bytes already read before the failure are discarded.
			return null;
		}
		return out.toByteArray();
	}

	/** The active network: "wifi", "mobile" (any other), or "none". */
	public static String networkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Every connected network other than Wi-Fi reports "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static void closeOutput(Closeable stream) {
		if (stream != null) {
			// A failure on close is swallowed, and a null stream is ignored.
			try {
				stream.close();
			} catch (IOException e) {
				// closing quietly
			}
		}
	}

	public static void closeInput(Closeable stream) {
		// Delegates unchanged to closeOutput.
		closeOutput(stream);
	}

	/**
	 * The JSON of a value: strings, numbers, booleans, arrays and beans, whose public instance fields
	 * the filter lets through become members. The second argument is unused (its callers pass null).
	 */
	public static JsonBuilder toJson(Object value, Object unused, FieldFilter filter) throws JsonEncodeException {
		// The whole value is encoded to text first, and the text is then handed to a JsonBuilder.
		return new JsonBuilder(encode(value, filter));
	}

	private static String encode(Object value, FieldFilter filter) throws JsonEncodeException {
		// Nulls, strings and chars all go through JsonBuilder.quote, so a char becomes a
		// one-character string.
		if (value == null || value instanceof String || value instanceof Character) {
			return JsonBuilder.quote(value == null ? null : value.toString());
		} else if (value instanceof Number || value instanceof Boolean) {
			// NaN and the infinities have no JSON form, so they throw. For example, 1.5 gives 1.5,
			// true gives true, and Float.NaN throws.
			if (value instanceof Number && (Double.isNaN(((Number) value).doubleValue()) || Double.isInfinite(((Number) value).doubleValue()))) {
				throw new JsonEncodeException("JSON has no " + value);
			}
			return value.toString();
		} else if (value.getClass().isArray()) {
			StringBuilder json = new StringBuilder("[");
			// Arrays of primitives and objects are handled alike through reflection, and elements
			// recurse with the same filter; for example, int[]{1, 2} gives [1,2].
			for (int i = 0; i < Array.getLength(value); i++) {
				json.append(i > 0 ? "," : "").append(encode(Array.get(value, i), filter));
			}
			return json.append(']').toString();
		}
		JsonBuilder object = new JsonBuilder();
		// Any other value is treated as a bean. A null filter lets every collected field through,
		// and nested beans recurse.
		for (FieldInfo info : FieldInfo.collectFields(value.getClass())) {
			if (filter == null || filter.isPublicName(info)) {
				try {
					object.member(info.field.getName(), encode(info.field.get(value), filter));
				} catch (IllegalAccessException e) {
					// A refused reflective read is rethrown as the encoder's own exception.
					throw new JsonEncodeException(e.toString());
				}
			}
		}
		return object.toString();
	}

	/**
	 * Reads a parsed JSON value as the given type: an array, a bean (its public instance fields by
	 * name; unknown members are skipped, missing ones keep their defaults), a boxed or primitive type,
	 * or a String. The last two arguments are unused (its callers pass null).
	 */
	public static Object fromJson(Class type, JsonValue json, Object unused, Object unused2) throws JsonMatchException {
		// Index -2 is handled as an array and -1 as a bean. Any other index is folded with % 9
		// onto scalar's cases.
		int index = FieldInfo.typeIndex(type);
		// A kind-4 value yields null before the target type is checked. For a primitive field, the
		// Field.set below then throws IllegalArgumentException, which is reported as a match
		// failure.
		if (json.kind == 4) {
			return null;
		}
		try {
			if (index == -2) {
				// Arrays require a kind-6 value and beans a kind-5 one; any other kind fails
				// inside children.
				List<JsonValue> elements = children(json, 6);
				Object array = Array.newInstance(type.getComponentType(), elements.size());
				for (int i = 0; i < elements.size(); i++) {
					Array.set(array, i, fromJson(type.getComponentType(), elements.get(i), null, null));
				}
				return array;
			} else if (index == -1) {
				// Beans need a public no-argument constructor; without one, getConstructor throws
				// and the error is reported as a match failure.
				Object bean = type.getConstructor().newInstance();
				List<JsonValue> members = children(json, 5);
				for (FieldInfo info : FieldInfo.collectFields(type)) {
					// Every field scans every member, so the cost is fields times members, and
					// when a key repeats, the last matching member wins.
					for (JsonValue member : members) {
						if (info.field.getName().equals(member.key)) {
							info.field.set(bean, fromJson(info.field.getType(), member, null, null));
						}
					}
				}
				return bean;
			}
			return scalar(index % 9, json.getValue());
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			// Parse failures such as Integer.valueOf("x") throw NumberFormatException, which is an
			// IllegalArgumentException, so they land here too.
			throw new JsonMatchException(type.getName() + "匹配失败！" + e);
		}
	}

	private static List<JsonValue> children(JsonValue json, int kind) throws JsonMatchException {
		if (json.kind != kind) {
			throw new JsonMatchException(json.getClass().getName() + "匹配失败！");
		}
		return ((JsonContainer) json).children;
	}

	/** A value by FieldInfo's type index, boxed and primitive alike. */
	private static Object scalar(int index, String text) throws JsonMatchException {
		// A missing text fails, and so does a char target whose text isn't exactly one character;
		// for example, "ab" for a char.
		if (text == null || index == 6 && text.length() != 1) {
			throw new JsonMatchException(FieldInfo.typeName(index) + "匹配失败！");
		}
		switch (index) {
		case 0:
			// Out-of-range text fails as well; for example, Byte.valueOf("300") throws
			// NumberFormatException, which fromJson reports.
			return Byte.valueOf(text);
		case 1:
			return Short.valueOf(text);
		case 2:
			return Integer.valueOf(text);
		case 3:
			return Long.valueOf(text);
		case 4:
			return Float.valueOf(text);
		case 5:
			return Double.valueOf(text);
		case 6:
			return text.charAt(0);
		case 7:
			// Boolean.valueOf never throws: any text other than "true" (in any letter case) gives
			// false.
			return Boolean.valueOf(text);
		default:
			return text;
		}
	}

	/** A horizontal slide by the view's own width, from and to given in widths. */
	public static Animation createAnimation(float from, float to, int ms) {
		// Only X moves. For example, from -1 to 0 slides the view in from one full width to the
		// left over ms milliseconds.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(ms);
		return animation;
	}

	/** A button image from two assets, the second shown while pressed; null unless both load. */
	public static Drawable loadStateDrawable(Activity activity, ArrayList bitmaps, String normal, String pressed, int density) {
		// Both assets are loaded before either is checked, so if only one of them loads, its
		// bitmap is still added to the list.
		Drawable up = loadDrawable(activity, bitmaps, normal, density);
		Drawable down = loadDrawable(activity, bitmaps, pressed, density);
		if (up == null || down == null) {
			return null;
		}
		StateListDrawable states = new StateListDrawable();
		// The pressed state must come first, because StateListDrawable uses the first matching set
		// and the empty set matches every state.
		states.addState(new int[] {android.R.attr.state_pressed}, down);
		states.addState(new int[0], up);
		return states;
	}

	public static Drawable loadDrawable(Activity activity, ArrayList bitmaps, String asset) {
		// Defaults to DENSITY_HIGH, so assets are treated as high-density images and scaled for
		// the screen.
		return loadDrawable(activity, bitmaps, asset, DisplayMetrics.DENSITY_HIGH);
	}

	/** An asset image drawn at the given density; its bitmap is added to the list, to be recycled. */
	private static Drawable loadDrawable(Activity activity, ArrayList bitmaps, String asset, int density) {
		InputStream in = null;
		try {
			in = activity.getAssets().open(asset);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// An asset that won't decode gives null and adds nothing to the list.
			if (bitmap == null) {
				return null;
			}
			bitmap.setDensity(density);
			bitmaps.add(bitmap);
			return new BitmapDrawable(activity.getResources(), bitmap);
		} catch (IOException e) {
			return null;
		} finally {
			// The asset stream is closed on every path, including after a failed decode or an open
			// that threw.
			closeInput(in);
		}
	}
}

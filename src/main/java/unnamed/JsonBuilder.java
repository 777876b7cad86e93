/*
 * Public instances collect object members, comma-joined, and wrap them in braces on toString; the
 * package constructor holds finished JSON and returns it unchanged. Keys and string values pass
 * through quote, and nested builders are inserted as their toString text.
 */
package unnamed;

/**
 * Writes compact JSON: an object member by member, or holds a value DisplayUtil.toJson wrote.
 */
public final class JsonBuilder {
	private final StringBuilder text;
	private final boolean object;

	public JsonBuilder() {
		text = new StringBuilder();
		object = true;
	}

	JsonBuilder(String json) {
		text = new StringBuilder(json);
		object = false;
	}

	public JsonBuilder put(String key, String value) {
		return member(key, quote(value));
	}

	public JsonBuilder put(String key, JsonBuilder value) {
		return member(key, value.toString());
	}

	JsonBuilder member(String key, String json) {
		if (text.length() > 0) {
			text.append(',');
		}
		text.append(quote(key)).append(':').append(json);
		return this;
	}

	@Override
	public String toString() {
		return object ? "{" + text + "}" : text.toString();
	}

	static String quote(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < ' ') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}
}

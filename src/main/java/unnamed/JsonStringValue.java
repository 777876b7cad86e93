/*
 * Reads from the opening quote to the next unescaped quote, building the text with escapes
 * replaced; i counts characters from the cursor position and ends just past the closing quote,
 * which is how far the cursor then moves.
 */
package unnamed;

/**
 * A quoted string; its value is the text with the escapes resolved.
 */
public final class JsonStringValue extends JsonValue {
	private static final String ESCAPES = "\"\\/bfnrt";
	private static final String ESCAPED = "\"\\/\b\f\n\r\t";

	public JsonStringValue() {
		super(1);
	}

	@Override
	public final void parse(CharCursor cursor) throws JsonParseException, JsonMatchException {
		StringBuilder text = new StringBuilder();
		// Index 0 is the opening quote, so reading starts at 1; for "x" the loop ends with i at 3.
		int i = 1;
		for (char c; (c = charAt(cursor, i++)) != '"';) {
			if (c == '\\') {
				char e = charAt(cursor, i++);
				if (e == 'u') {
					charAt(cursor, i + 3);
					try {
						c = (char) Integer.parseInt(cursor.text.substring(cursor.position + i, cursor.position + i + 4), 16);
					} catch (NumberFormatException ex) {
						throw new JsonMatchException(getClass().getName() + "匹配失败！");
					}
					i += 4;
				} else if (ESCAPES.indexOf(e) >= 0) {
					// ESCAPES and ESCAPED line up by position, so n maps to a newline and a slash
					// to itself.
					c = ESCAPED.charAt(ESCAPES.indexOf(e));
				} else {
					throw new JsonMatchException(getClass().getName() + "匹配失败！");
				}
			}
			text.append(c);
		}
		value = text.toString();
		cursor.advance(i);
	}

	/** The text may be cut before the closing quote: the string is then too short, not wrong. */
	private static char charAt(CharCursor cursor, int index) throws JsonParseException {
		if (index >= cursor.remaining()) {
			throw new JsonParseException(JsonStringValue.class.getName() + "字符串太短！");
		}
		return cursor.charAt(index);
	}

	@Override
	public final void addChild(JsonValue value) {}
}

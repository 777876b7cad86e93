/*
 * Takes the longest run of sign, digit, point and exponent characters as the number's text,
 * without checking their order, and steps past it.
 */
package unnamed;

/**
 * A number; its value is the number's text. JsonParser sends here every character it does not
 * know, so one that starts no number fails to match.
 */
public final class JsonNumber extends JsonValue {

	public JsonNumber() {
		super(2);
	}

	@Override
	public final void parse(CharCursor cursor) throws JsonMatchException {
		int length = 0;
		// For -12.5} it stops at the brace, giving -12.5; a letter at the start leaves length 0.
		while (length < cursor.remaining() && "+-0123456789.eE".indexOf(cursor.charAt(length)) >= 0) {
			length++;
		}
		if (length == 0) {
			throw new JsonMatchException(getClass().getName() + "匹配失败！");
		}
		value = cursor.text.substring(cursor.position, cursor.position + length);
		cursor.advance(length);
	}

	@Override
	public final void addChild(JsonValue value) {}
}

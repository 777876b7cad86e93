/*
 * Checks for the four letters of null at the cursor and steps past them, leaving value untouched.
 */
package unnamed;

/**
 * The literal null; its value is null.
 */
public final class JsonNull extends JsonValue {

	public JsonNull() {
		super(4);
	}

	@Override
	public final void parse(CharCursor cursor) throws JsonParseException, JsonMatchException {
		// Length comes first, so a cut text such as nu is reported as too short, not as a
		// mismatch.
		if (cursor.remaining() < 4) {
			throw new JsonParseException(getClass().getName() + "字符串太短！");
		} else if (!cursor.startsWith("null")) {
			throw new JsonMatchException(getClass().getName() + "匹配失败！");
		}
		cursor.advance(4);
	}

	@Override
	public final void addChild(JsonValue value) {}
}

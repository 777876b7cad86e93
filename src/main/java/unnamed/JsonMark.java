/*
 * Gives each punctuation token its kind and makes parse step over its single character; any child
 * is ignored.
 */
package unnamed;

/**
 * A one-character token that JsonParser has already recognised: a colon, a comma or a closing
 * bracket. It holds no value and takes no children.
 */
public class JsonMark extends JsonValue {

	JsonMark(int kind) {
		super(kind);
	}

	@Override
	public final void parse(CharCursor cursor) {
		cursor.advance(1);
	}

	@Override
	public final void addChild(JsonValue value) {}
}

/*
 * Runs a state machine over the tokens JsonParser passes in: objects cycle key, colon, value,
 * next; arrays cycle value, next. Values go into children in order, each stamped with the pending
 * key, which stays null in arrays; separators and the closing bracket are only checked.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An object or an array. JsonParser gives it every token inside it, separators and the closing
 * bracket too; it checks their order and keeps the values, each of an object's with its key.
 */
public abstract class JsonContainer extends JsonValue {
	private static final int KEY = 0, COLON = 1, VALUE = 2, NEXT = 3;

	public final List<JsonValue> children = new ArrayList<JsonValue>();
	private final int first;
	private int state;
	private String pendingKey;

	JsonContainer(int kind) {
		super(kind);
		first = state = kind == 5 ? KEY : VALUE;
	}

	@Override
	public final void parse(CharCursor cursor) {
		cursor.advance(1);
	}

	@Override
	public final void addChild(JsonValue child) throws JsonMatchException {
		int k = child.kind;
		if (state == KEY && k == 1) {
			pendingKey = child.value;
			state = COLON;
		} else if (state == COLON && k == 9) {
			state = VALUE;
		} else if (state == VALUE && k >= 1 && k <= 6) {
			child.key = pendingKey;
			children.add(child);
			state = NEXT;
		} else if (state == NEXT && k == 10) {
			state = first;
		} else if (k != kind + 2 || state != NEXT && !(state == first && children.isEmpty())) {
			// Only the matching bracket may close it, after a value or when it is still empty.
			throw new JsonMatchException(getClass().getName() + "匹配失败！");
		}
	}
}

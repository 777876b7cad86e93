/*
 * Keeps the in-flight calls in a synchronized map keyed by URL id. getCall is a plain lookup, and
 * the public map is changed directly by callers.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The calls in flight, by URL id; a null entry means none.
 */
public final class CallRegistry {
	public final Map<Integer, CallEntry> calls = Collections.synchronizedMap(new HashMap<Integer, CallEntry>());

	public CallEntry getCall(int url) {
		return calls.get(url);
	}
}

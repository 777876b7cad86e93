/*
 * Kind 7, which JsonContainer accepts only as an object's closer.
 */
package unnamed;

/** '}' closing an object. */
public final class JsonObjectEnd extends JsonMark {
	public JsonObjectEnd() {
		super(7);
	}
}

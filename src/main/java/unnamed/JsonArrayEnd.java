/*
 * Kind 8, which JsonContainer accepts only as an array's closer.
 */
package unnamed;

/** ']' closing an array. */
public final class JsonArrayEnd extends JsonMark {
	public JsonArrayEnd() {
		super(8);
	}
}

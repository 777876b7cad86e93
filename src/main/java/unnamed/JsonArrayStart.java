/*
 * Kind 6 makes JsonContainer start by expecting a value, not a key.
 */
package unnamed;

/** '[': the array it opens, with its elements. */
public final class JsonArrayStart extends JsonContainer {
	public JsonArrayStart() {
		super(6);
	}
}

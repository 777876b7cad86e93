/*
 * Kind 10, accepted by JsonContainer only after a value, restarting the cycle.
 */
package unnamed;

/** ',' between two members or elements. */
public final class JsonComma extends JsonMark {
	public JsonComma() {
		super(10);
	}
}

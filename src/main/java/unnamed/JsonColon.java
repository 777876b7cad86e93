/*
 * Kind 9, which JsonContainer accepts only right after an object key.
 */
package unnamed;

/** ':' between a key and its value. */
public final class JsonColon extends JsonMark {
	public JsonColon() {
		super(9);
	}
}

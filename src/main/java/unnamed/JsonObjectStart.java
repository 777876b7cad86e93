/*
 * Kind 5 makes JsonContainer expect key, colon, then value for each member.
 */
package unnamed;

/** '{': the object it opens, with its members. */
public final class JsonObjectStart extends JsonContainer {
	public JsonObjectStart() {
		super(5);
	}
}

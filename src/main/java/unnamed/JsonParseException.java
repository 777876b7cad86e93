/*
 * Raised when the text is cut short, as opposed to JsonMatchException for wrong text.
 */
package unnamed;

/**
 * The JSON text ends too soon or is not JSON.
 */
public class JsonParseException extends Exception {
	public JsonParseException(String message) {
		super(message);
	}
}

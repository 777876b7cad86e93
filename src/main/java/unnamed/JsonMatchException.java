/*
 * Raised by the value parsers and JsonContainer when text or token order fails to match.
 */
package unnamed;

/**
 * A JSON token, or value, is not the one expected there.
 */
public class JsonMatchException extends Exception {
	public JsonMatchException(String message) {
		super(message);
	}
}

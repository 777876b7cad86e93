/*
 * Checked, so every caller of an encoder must handle or declare it.
 */
package unnamed;

/**
 * A value cannot be written as JSON.
 */
public class JsonEncodeException extends Exception {
	public JsonEncodeException(String message) {
		super(message);
	}
}

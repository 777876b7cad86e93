package unnamed;

/**
 * One entry of the list JsonParser.parse fills: one per container still open, and one for the result.
 */
public final class JsonToken {
}

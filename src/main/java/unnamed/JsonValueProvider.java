/*
 * Supplies a root JsonValue node to whoever holds the provider.
 */
package unnamed;

public interface JsonValueProvider 
{
	JsonValue getRoot();
}

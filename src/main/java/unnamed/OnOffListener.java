/*
 * Called synchronously from FlagHolder.setFlag and setAll, on the caller's thread.
 */
package unnamed;

/**
 * Owner of a FlagHolder: told on when all its flags are set, off when that ends.
 */
public interface OnOffListener {
	void onOnOff(boolean on);
}

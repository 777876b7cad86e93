package unnamed;

public abstract class FlagBaseOne implements OnOffListener {

	public FlagHolder flags = new FlagHolder(this, 3);
	
	/**
	 * Starts with three flags: zero and one true, two false.
	 */
	FlagBaseOne() {
		flags.setAll(false);
		setFlagZero(true);
		setFlagOne(true);
	}

	final void setFlagZero(boolean value) {
		flags.setFlag(0, value);
	}
	
	public final void setFlagOne(boolean value) {
		flags.setFlag(1, value);
	}
	
	final void setFlagTwo(boolean value) {
		flags.setFlag(2, value);
	}
	
	final boolean isFlagZero() {
		// Reads the stored array directly.
		return flags.values[0];
	}
	
}

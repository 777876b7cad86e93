package unnamed;

abstract class FlagBase implements OnOffListener {

	public FlagHolder flags = new FlagHolder(this, 4);
	
	/**
	 * Starts with four flags, where only flags two and three are true.
	 */
	FlagBase() {
		flags.setAll(false);
		setFlagTwo(true);
		setFlagThree(true);
	}

	final void setFlagZero(boolean value) {
		flags.setFlag(0, value);
	}
	
	final void setFlagOne(boolean value) {
		flags.setFlag(1, value);
	}
	
	final void setFlagTwo(boolean value) {
		flags.setFlag(2, value);
	}
	
	final void setFlagThree(boolean value) {
		flags.setFlag(3, value);
	}
	
}

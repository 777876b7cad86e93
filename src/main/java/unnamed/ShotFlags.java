/*
 * Gives four setters over one FlagHolder that reports to this class's onOnOff; construction leaves
 * flags 2 and 3 set and 0 and 1 clear, and none of those steps makes all four true, so the owner
 * is never told during it.
 */
package unnamed;

abstract class ShotFlags implements OnOffListener {

	public FlagHolder flags = new FlagHolder(this, 4);
	
	/**
	 * Starts with four flags, where only flags two and three are true.
	 */
	ShotFlags() {
		flags.setAll(false);
		setFlagTwo(true);
		setFlagThree(true);
	}

	final void setFocused(boolean value) {
		flags.setFlag(0, value);
	}
	
	final void setPreviewing(boolean value) {
		flags.setFlag(1, value);
	}
	
	final void setFlagTwo(boolean value) {
		flags.setFlag(2, value);
	}
	
	final void setFlagThree(boolean value) {
		flags.setFlag(3, value);
	}
	
}

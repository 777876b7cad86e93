/*
 * Gives named setters for flags 0, 1 and 2 of a three-flag FlagHolder. The holder is built with
 * this object, which implements OnOffListener, and subclasses supply that listener's behaviour.
 */
package unnamed;

public abstract class CameraStartFlags implements OnOffListener {

	public FlagHolder flags = new FlagHolder(this, 3);
	
	/**
	 * Starts with three flags: zero and one true, two false.
	 */
	CameraStartFlags() {
		flags.setAll(false);
		setResumed(true);
		setFlagOne(true);
	}

	final void setResumed(boolean value) {
		flags.setFlag(0, value);
	}
	
	public final void setFlagOne(boolean value) {
		flags.setFlag(1, value);
	}
	
	final void setSurfaceReady(boolean value) {
		flags.setFlag(2, value);
	}
	
	final boolean isResumed() {
		// Reads the stored array directly.
		return flags.values[0];
	}
	
}

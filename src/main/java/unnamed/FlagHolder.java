/*
 * After every change, tell ANDs all the flags and calls the owner when all are true, or when they
 * are not but on was set, so on always holds the last state the owner was told.
 */
package unnamed;

import java.util.Arrays;

/**
 * A set of flags that tells its owner "on" after each change that leaves all of them set, and "off"
 * once when that state is left.
 */
public final class FlagHolder {
	public final boolean[] values;
	private final OnOffListener owner;
	private boolean on;

	public FlagHolder(OnOffListener owner, int count) {
		this.owner = owner;
		values = new boolean[count];
	}

	public void setFlag(int index, boolean value) {
		values[index] = value;
		tell();
	}

	public void setAll(boolean value) {
		Arrays.fill(values, value);
		tell();
	}

	/** Sets whether the owner counts as told "on", without telling it. */
	public void setEnabled(boolean on) {
		this.on = on;
	}

	private void tell() {
		boolean all = true;
		for (boolean value : values) {
			all &= value;
		}
		// With {T,T,T,F}, setFlag(3,true) sets on and tells true; a later setFlag(1,false) finds
		// on set, clears it and tells false; further partial changes stay silent, unless
		// setEnabled(true) re-arms that single false.
		if (all || on) {
			on = all;
			owner.onOnOff(all);
		}
	}
}

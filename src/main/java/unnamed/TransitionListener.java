/*
 * Called on the main thread from TransitionSet.run, after the views are reset.
 */
package unnamed;

/**
 * Told when a TransitionSet has ended, with the direction it was played in.
 */
public interface TransitionListener {
	void onAnimEnd(boolean show);
}

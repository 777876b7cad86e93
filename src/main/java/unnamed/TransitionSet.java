/*
 * Picks each view's animation from its pair when added, by the direction fixed at construction;
 * start makes views visible when showing, starts every animation and posts run to the main looper
 * after the longest duration hint, and run then clears the animations, hides the views when hiding
 * and tells the listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * Views animated together. Shown (true), each plays the first animation of its pair and is visible;
 * hidden (false), each plays the second and is invisible at the end. The listener hears of the end.
 */
public final class TransitionSet implements Runnable {
	private final boolean show;
	private final ArrayList<View> views = new ArrayList<View>();
	private final ArrayList<Animation> animations = new ArrayList<Animation>();
	public TransitionListener listener;

	public TransitionSet(boolean show) {
		this.show = show;
	}

	public TransitionSet addPair(View view, Animation shown, Animation hidden) {
		views.add(view);
		animations.add(show ? shown : hidden);
		return this;
	}

	public void start() {
		long longest = 0;
		for (int i = 0; i < views.size(); i++) {
			if (show) {
				views.get(i).setVisibility(View.VISIBLE);
			}
			views.get(i).startAnimation(animations.get(i));
			longest = Math.max(longest, animations.get(i).computeDurationHint());
		}
		// With no views longest stays 0, so run is posted at once; a 300 ms and a 500 ms animation
		// wait 500 ms.
		new Handler(Looper.getMainLooper()).postDelayed(this, longest);
	}

	/** The end of the longest animation. */
	@Override
	public void run() {
		for (View view : views) {
			view.clearAnimation();
			if (!show) {
				view.setVisibility(View.INVISIBLE);
			}
		}
		if (listener != null) {
			listener.onAnimEnd(show);
		}
	}
}

/*
 * Runs the subclass's run on the main looper; schedule drops any post not yet run before posting
 * again, so a burst of calls gives one run.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A step of the camera screen that runs on the main thread once scheduled.
 */
public abstract class HandlerTask implements Runnable {
	private final Handler handler = new Handler(Looper.getMainLooper());

	HandlerTask(CameraActivity activity, byte unused) {
	}

	/** Runs it soon on the main thread, once however often it is scheduled before. */
	public final void schedule() {
		handler.removeCallbacks(this);
		handler.post(this);
	}
}

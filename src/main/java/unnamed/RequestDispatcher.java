/*
 * Keeps pending downloads in a synchronized stack, so the newest queued task is taken first;
 * download only queues, and a RequestWorker built on this dispatcher runs on the cached executor
 * to take tasks until take returns null.
 */
package unnamed;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Downloads files in the background: tasks wait newest first, and each RequestWorker that runs takes
 * them until none is left.
 */
public final class RequestDispatcher {
	public final HttpRequester requester = new HttpRequester(2);
	public volatile int activeCount;
	public final Executor executor = Executors.newCachedThreadPool();
	public final Runnable task = new RequestWorker(this, (byte) 0);
	final TaskStack queue = new TaskStack();

	/** Queues the download of url into file; 1: queued (the caller then starts a worker). */
	public int download(PictureResultHandler callback, File file, String url, byte[] body) {
		// Always returns 1; pushing onto the front makes the last queued task the first taken.
		queue.push(new DownloadTask(url, body, file, callback));
		return 1;
	}

	/** Where a download is written before it is renamed to its file. */
	static File getTempFile(File file) {
		// For a file cards/a it gives cards/a.tmp in the same folder.
		return new File(file.getPath() + ".tmp");
	}

	static final class TaskStack {
		private final LinkedList<DownloadTask> tasks = new LinkedList<DownloadTask>();

		synchronized void push(DownloadTask task) {
			tasks.addFirst(task);
		}

		/** The newest task, or null when none is left. */
		synchronized DownloadTask take() {
			return tasks.pollFirst();
		}
	}
}

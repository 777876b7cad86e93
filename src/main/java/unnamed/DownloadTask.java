/*
 * Carries one queued download in final fields that only this package can create; done is volatile,
 * so a worker thread's setting of it is seen by other threads.
 */
package unnamed;

import java.io.File;

/**
 * One download waiting in a RequestDispatcher: its URL, the body to post (or null to get), the file
 * it goes to and who hears of it; done once it has run.
 */
public final class DownloadTask {
	public final String url;
	public final byte[] data;
	public final File file;
	public final PictureResultHandler callback;
	public volatile boolean done;

	DownloadTask(String url, byte[] data, File file, PictureResultHandler callback) {
		this.url = url;
		this.data = data;
		this.file = file;
		this.callback = callback;
	}
}

/*
 * Holds the host camera activity so that the on/off callback can reach its openCameraTask; the
 * byte-taking constructor only delegates.
 */
package unnamed;

public final class OnOffFlashListener extends CameraStartFlags {

	private CameraActivity host;
	
	private OnOffFlashListener(CameraActivity activity) {
		host = activity;
	}

	OnOffFlashListener(CameraActivity activity, byte unused) {
		this(activity);
	}
	
	@Override
	public final void onOnOff(boolean value) {
		// Only true schedules openCameraTask; false is ignored.
		if(value)
			host.openCameraTask.schedule();
	}

}

package unnamed;

public final class OnOffCameraListener extends FlagBase {

	private CameraActivity host;
	
	private OnOffCameraListener(CameraActivity activity) {
		host = activity;
	}

	OnOffCameraListener(CameraActivity activity, byte unused) {
		this(activity);
	}
	
	@Override
	public final void onOnOff(boolean value) {
		// Only true acts: it clears flag zero of muDestroyCamera, then schedules closeTask.
		if(value) {
			host.muDestroyCamera.setFlagZero(false);
			host.closeTask.schedule();
		}
	}

}

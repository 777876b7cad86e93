package unnamed;

public final class OnOffCameraListener extends ShotFlags {

	private CameraActivity host;
	
	private OnOffCameraListener(CameraActivity activity) {
		host = activity;
	}

	OnOffCameraListener(CameraActivity activity, byte unused) {
		this(activity);
	}
	
	@Override
	public final void onOnOff(boolean value) {
		// Only true acts: it clears the focused flag of shotTrigger, then schedules shutterTask.
		if(value) {
			host.shotTrigger.setFocused(false);
			host.shutterTask.schedule();
		}
	}

}

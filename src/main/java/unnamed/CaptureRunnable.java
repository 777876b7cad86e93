package unnamed;

final class CaptureRunnable extends HandlerTask {

	private CameraActivity host;

	private CaptureRunnable(CameraActivity activity) {
		super(activity, (byte) 0);
		host = activity;
	}

	CaptureRunnable(CameraActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void run() {
		// Runs the host's openCamera when the task fires.
		host.openCamera();
	}

}

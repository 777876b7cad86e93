/*
 * Handler task that, when run and the host's camera is set, takes a picture with the host as final
 * callback, omitting the shutter callback when camSound is silent.
 */
package unnamed;

final class ShutterRunnable extends HandlerTask {

	private CameraActivity host;

	private ShutterRunnable(CameraActivity activity) {
		super(activity, (byte) 0);
		host = activity;
	}

	ShutterRunnable(CameraActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void run() {
		if (host.camera != null)
			host.camera.takePicture(host.camSound.silent ? null : host.camSound, null, host);
	}

}

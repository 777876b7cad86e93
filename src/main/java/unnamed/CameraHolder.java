/*
 * Wraps the opened Camera so that a RuntimeException from reading or writing its parameters is
 * swallowed. Setup in onCameraOpened can then continue with whatever the camera accepts; callers
 * must handle a null from getParameters.
 */
package unnamed;

import android.hardware.Camera;

/**
 * The open camera as onCameraOpened gets it: parameters that a camera refuses are skipped.
 */
public final class CameraHolder {
	private final Camera camera;

	CameraHolder(Camera camera) {
		this.camera = camera;
	}

	/** The camera's parameters, or null when it gives none. */
	public Camera.Parameters getParameters() {
		try {
			return camera.getParameters();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Sets the parameters; a camera that refuses them keeps its own. */
	public void setParameters(Camera.Parameters parameters) {
		try {
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			// refused
		}
	}
}

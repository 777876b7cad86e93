/*
 * A base camera screen whose one piece of shared state is the camera field, null whenever no
 * camera is held. Lifecycle and surface callbacks feed cameraStarter's flags. The camera is
 * released on every pause or surface loss, and each release also clears shotTrigger's previewing
 * flag. Subclasses react through the empty hooks and adjust parameters through the CameraHolder
 * passed to onCameraOpened.
 */
package unnamed;

import android.hardware.Camera;
import android.media.MediaActionSound;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Base of a camera screen. The camera opens (openCameraTask) once the screen is resumed and its
 * surface is there, and the preview starts; a shot asked for (autoFocus.start) focuses, then
 * the picture is taken (shutterTask) and the preview goes on. The screen hears of each step by the
 * hooks.
 */
public abstract class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
	protected SurfaceView mSurfaceView;
	protected Camera camera;
	protected final ShutterSound camSound = new ShutterSound();
	/** Flags: 0 focused for a shot, 1 preview running, 2 and 3 always set; all set takes the picture. */
	public final OnOffCameraListener shotTrigger = new OnOffCameraListener(this, (byte) 0);
	/** Flags: 0 resumed, 1 always set, 2 surface there; all set opens the camera. */
	final OnOffFlashListener cameraStarter = new OnOffFlashListener(this, (byte) 0);
	final HandlerTask shutterTask = new ShutterRunnable(this, (byte) 0);
	final HandlerTask openCameraTask = new CaptureRunnable(this, (byte) 0);
	protected final AutoFocus autoFocus = new AutoFocus();

	/** The picture's JPEG bytes. */
	protected void onPictureTaked(byte[] data) {}

	protected void onShutter() {}

	/** The camera is done focusing: after an autofocus, and when the user leaves it. */
	protected void onFocused() {}

	protected void onPreviewStarted() {}

	protected void onCameraOpened(CameraHolder camera) {}

	/** The screen is built in code, so there is no layout to set up. */
	@Override
	public void initViews() {}

	@Override
	public void initData() {}

	@Override
	protected void onResume() {
		super.onResume();
		cameraStarter.setResumed(true);
	}

	@Override
	protected void onPause() {
		// The camera is let go on every pause, even if the surface survives; the next onResume
		// sets the resumed flag again.
		cameraStarter.setResumed(false);
		releaseCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		cameraStarter.setSurfaceReady(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		cameraStarter.setSurfaceReady(false);
		// Losing the surface also releases the camera, because the preview would have nowhere to
		// draw.
		releaseCamera();
	}

	/** Opens the camera, lets the screen set it up and starts the preview on the surface. */
	void openCamera() {
		// An already-open camera is kept, so a repeated trigger does nothing.
		if (camera != null) {
			return;
		}
		// Any failure from opening to starting the preview, checked or runtime, releases whatever
		// was opened. The camera field is left null and shotTrigger never sees a preview.
		try {
			camera = Camera.open();
			// The subclass adjusts parameters here, before the preview is bound and started.
			onCameraOpened(new CameraHolder(camera));
			camera.setPreviewDisplay(mSurfaceView.getHolder());
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			// no camera, or another app has it
			releaseCamera();
			return;
		}
		// This line is reached only after startPreview has succeeded.
		shotTrigger.setPreviewing(true);
		onPreviewStarted();
	}

	@Override
	public void onPictureTaken(byte[] data, Camera taken) {
		onPictureTaked(data);
		// Taking a picture stops the preview, so it restarts here unless the camera was released
		// while the picture was being taken.
		if (camera != null) {
			camera.startPreview();
		}
	}

	/** The user leaves: the camera is let go. */
	protected void subUserBack() {
		// The camera is released before onFocused runs.
		releaseCamera();
		onFocused();
	}

	private void releaseCamera() {
		// shotTrigger loses its previewing flag whenever the camera goes, so a new shot needs a
		// fresh preview first.
		if (camera != null) {
			shotTrigger.setPreviewing(false);
			camera.release();
			camera = null;
		}
	}

	/** The shutter: its sound when a shot is asked for, unless silent, and onShutter when it closes. */
	public final class ShutterSound implements Camera.ShutterCallback {
		public boolean silent;
		private final MediaActionSound sound = new MediaActionSound();

		public void play() {
			// The click is played on request and is separate from the camera's own shutter
			// callback, which only forwards to the onShutter hook.
			if (!silent) {
				sound.play(MediaActionSound.SHUTTER_CLICK);
			}
		}

		@Override
		public void onShutter() {
			CameraActivity.this.onShutter();
		}
	}

	/** Focuses the camera; its end counts as focused, and the picture asked for is taken. */
	public final class AutoFocus implements Camera.AutoFocusCallback {
		public void start() {
			// Without an open camera, start does nothing, so there is no focus callback and no
			// picture.
			if (camera != null) {
				camera.autoFocus(this);
			}
		}

		@Override
		public void onAutoFocus(boolean success, Camera focused) {
			// This runs whether or not focusing succeeded; success is not checked, so a failed
			// focus still counts as focused.
			onFocused();
			shotTrigger.setFocused(true);
		}
	}
}

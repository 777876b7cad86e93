/*
 * Runs a full-screen landscape camera screen that takes a photo and then saves and uploads it.
 * Once the camera opens, its flash, JPEG format, picture and preview sizes (matched by aspect
 * ratio) and macro focus are set. The capture button has two roles, switched by photoTaken. While
 * shooting, it starts autofocus if the inherited shot trigger is ready. After the shutter flash
 * and picture callback, the JPEG is downsampled and scaled into a square box, shown, and kept in
 * capturedBitmap. Confirming saves it, queues a location record tagged with the card uuid and
 * time, and uploads it, then either returns to shooting or closes.
 */
package cn.meldetro.uploadSdk;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import cn.telvirix.ctrl.modulehttp.RqUploadLocation;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraLayout;
import unnamed.CameraOverlay;
import unnamed.OverlayHideListener;
import unnamed.CameraSizeSelector;
import unnamed.PreviewLayoutTask;
import unnamed.AspectRatio;
import unnamed.LocationUploader;
import unnamed.Utils;
import unnamed.FlagHolder;
import unnamed.OnOffListener;
import unnamed.BitmapSource;
import unnamed.CameraPanelAnimator;
import unnamed.CameraCloseTask;
import unnamed.Session;
import unnamed.TransitionSet;
import unnamed.TransitionListener;
import unnamed.CameraActivity;
import unnamed.CameraHolder;

public final class MkxActivityCamera extends CameraActivity implements OnOffListener, View.OnClickListener, TransitionListener {
	private CameraOverlay overlay;
	public CameraLayout cameraLayout;
	private CameraSizeSelector sizeSelector;
	private CameraPanelAnimator navigator;
	private FlagHolder closeFlags;

	private View captureButton;
	private View closeButton;
	private View retakeButton;
	private SurfaceView surfaceView;
	public ImageView imageView;

	/**
	 * Latest scaled photo. It is recycled when the next photo replaces it, and it is saved when
	 * the capture button confirms.
	 */
	public Bitmap capturedBitmap = null;

	/**
	 * Counts uploads started from onClick; a save that returns a null uuid does not count.
	 */
	public int uploadCount = 0;
	
	/**
	 * Taken from the DEL_CARD intent extra. When it is non-null, confirming a photo closes the
	 * screen instead of returning to shooting.
	 */
	private String deleteCardUuid = null;

	public Session session;

	@Override
	protected void onCreate(Bundle b) {

		super.onCreate(b);
		// The shared Session comes from the MkxServer singleton, which is created on first call,
		// and gives the location controller and context used by the save and upload calls.
		session = MkxServer.getServer(getApplication()).getService();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		cameraLayout = new CameraLayout(this);

		setContentView(cameraLayout.getRootLayout());
		// Registers this activity as the surface callback on the inherited mSurfaceView field.
		mSurfaceView = cameraLayout.getSurfaceView();
		mSurfaceView.getHolder().addCallback(this);
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		captureButton = cameraLayout.getTakeButton();
		closeButton = cameraLayout.getCloseButton();
		retakeButton = cameraLayout.getRetakeButton();
		surfaceView = cameraLayout.getSurfaceView();
		imageView = cameraLayout.getPreviewImage();
		
		deleteCardUuid = getIntent().getStringExtra("DEL_CARD");
		// Two flags: index 0 is set when focus completes and index 1 when the panel animation
		// ends. setAll(false) clears both before the camera starts.
		closeFlags = new FlagHolder(this, 2);
		closeFlags.setAll(false);

		overlay = new CameraOverlay(this);
		sizeSelector = new CameraSizeSelector(this);
		navigator = new CameraPanelAnimator(this);

		captureButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		retakeButton.setOnClickListener(this);
		LocationUploader gpsController = session.locationController;
		gpsController.requestor.schedule();
		gpsController.requestor.setRunning(false);
	}

	@Override
	public void onDestroy() {
		// Frees the layout's bitmaps before the superclass tears the activity down.
		cameraLayout.recycleBitmaps();
		super.onDestroy();
	}


	@Override
	protected void onPictureTaked(byte[] data) {
		// Set before decoding, so the next capture-button press confirms this photo instead of
		// shooting again.
		photoTaken = true;
		overlay.setConfirmMode(true);
		overlay.setPhotoVisible(true, false);
		// The box is square: 1280 on each side when picture quality is 1, otherwise 1024.
		int maxWidth = 1280;
		
		if(Utils.getPictureQuality(session.context)==1)
			maxWidth = 1280;
		else
			maxWidth = 1024;
		int maxHeight = maxWidth;
		// Requests a collection before the large decode allocations.
		System.gc();
		Bitmap photo;
		if (data != null) {
			int size = data.length;
			// read the bounds first, then decode with a sample size and scale to fit
			BitmapSource source = new BitmapSource(data, 0, size, (byte) 0);
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapSource.decode(source, bounds);
			int srcWidth = bounds.outWidth;
			int srcHeight = bounds.outHeight;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Both limits are positive here, so the last branch runs. For example, a 2048x1536
			// source in a 1024 box gives max(1536/1024, 2048/1024) = max(1, 2) = 2.
			if (maxWidth <= 0 && maxHeight <= 0) {
				options.inSampleSize = 1;
			} else if (maxWidth <= 0) {
				options.inSampleSize = srcHeight / maxHeight;
			} else if (maxHeight <= 0) {
				options.inSampleSize = srcWidth / maxWidth;
			} else {
				options.inSampleSize = Math.max(srcHeight / maxHeight, srcWidth / maxWidth);
			}
			// A source smaller than the box divides to 0, e.g. 800x600 in 1024, so the sample is
			// clamped to 1.
			if (options.inSampleSize <= 0) {
				options.inSampleSize = 1;
			}
			photo = BitmapSource.decode(source, options);
			// outWidth and outHeight now hold the decoded size, which is what the scale is
			// computed from.
			int width = options.outWidth;
			int height = options.outHeight;
			if (width > 0 && height > 0) {
				float scaleX = (float) maxWidth / width;
				float scaleY = (float) maxHeight / height;
				if (maxWidth <= 0 && maxHeight <= 0) {
					scaleX = 1.0f;
					scaleY = 1.0f;
				} else if (maxWidth <= 0) {
					scaleX = scaleY;
				} else if (maxHeight <= 0) {
					scaleY = scaleX;
				} else {
					// A uniform scale keeps the aspect ratio. For example, a 2000x1500 decode in a
					// 1024 box gives min(0.512, 0.683) = 0.512, or about 1024x768.
					scaleX = Math.min(scaleX, scaleY);
					scaleY = scaleX;
				}
				// The rotation stays 0, so a new bitmap is made only when the scale is not exactly
				// 1.
				float degrees = 0.0f;
				if (scaleX != 1.0f || scaleY != 1.0f || degrees != 0.0f) {
					Matrix matrix = new Matrix();
					matrix.setScale(scaleX, scaleY);
					if (degrees != 0.0f) {
						matrix.postRotate(degrees);
					}
					Bitmap scaled = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
					// createBitmap can hand back the same bitmap, which must not be recycled while
					// it is still in use.
					if (scaled != photo) {
						photo.recycle();
					}
					photo = scaled;
				}
			}
		} else {
			// With no data, the view is cleared and capturedBitmap becomes null, so a later
			// confirm saves nothing.
			photo = null;
		}

		imageView.setImageBitmap(photo);

		// The previous photo is recycled only after the new one has replaced it in the view.
		recycleBitmap(capturedBitmap);
		capturedBitmap = photo;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(captureButton)) {
			if (photoTaken) {
				if(capturedBitmap!=null) {
					// A null uuid skips the location record, the upload and the counter.
					String uuid = Utils.saveBitmap(session,
							capturedBitmap);

					long unixTime = System.currentTimeMillis() / 1000L;
					if(uuid!=null) {
						LocationUploader gpsController = session.locationController;
						// An empty uuid skips the location record but still reaches the upload.
						if (!TextUtils.isEmpty(uuid)) {
							RqUploadLocation mRqUpLoc = new RqUploadLocation();
							mRqUpLoc.carduuid = uuid;
							mRqUpLoc.time = unixTime;
							// Appends by copying into an array one element longer; a null array
							// starts with a single element.
							RqUploadLocation[] oldArr = gpsController.locationHolder.pendingLocations;
							RqUploadLocation[] newArr;
							if (oldArr != null) {
								newArr = new RqUploadLocation[oldArr.length + 1];
								System.arraycopy(oldArr, 0, newArr, 0, oldArr.length);
							} else {
								newArr = new RqUploadLocation[1];
							}
							newArr[newArr.length - 1] = mRqUpLoc;
							gpsController.locationHolder.pendingLocations = newArr;
						}
					
					Utils.uploadImage(session,
							uuid, unixTime);
					
					uploadCount++;
					
					}
				}
				// Reached after any confirm, even one that saved nothing because no bitmap was
				// held.
				if (deleteCardUuid != null) {
					finishCapture();
					return;
				}
				else {
				photoTaken = false;
				overlay.setConfirmMode(false);
				overlay.setPhotoVisible(false, false);
				}
			} else {
				// The close button is hidden as soon as shooting is requested, even if the trigger
				// is not ready.
				closeButton.setVisibility(View.INVISIBLE);
				// Shooting starts only when flags 2 and 1 of shotTrigger are both set.
				boolean stateReady = shotTrigger.flags.values[2];
				boolean cameraReady = shotTrigger.flags.values[1];
				if (stateReady && cameraReady) {
					camSound.play();
					shotTrigger.flags.setEnabled(false);
					autoFocus.start();
				}
			}
		} else if (v.equals(retakeButton)) {
			// Retake acts only while a photo is shown.
			if (photoTaken == true) {
				photoTaken = false;
				overlay.setConfirmMode(false);
				overlay.setPhotoVisible(false, true);
			}
		} else if (v.equals(closeButton)) {
			finishCapture();
		}
	}

	@Override
	public void onBackPressed() {
		finishCapture();
	}

	@Override
	public void onAnimEnd(boolean opened) {
		closeFlags.setFlag(1, true);
	}

	@Override
	protected void onShutter() {
		// The flash view is created with the overlay's activity and added full size.
		View v = new View(overlay.activity);
		// White view over the whole overlay for the shutter flash.
		// OverlayHideListener receives it when the transition ends.
		v.setBackgroundColor(Color.WHITE);
		overlay.overlay.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Timeline: a1 drops alpha at once; a2 starts at 1 ms and runs 100 ms; a3 starts at 250 ms
		// and fades over 200 ms, so the set ends at 450 ms.
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation a1 = new AlphaAnimation(1.0f, 0.01f);
		AlphaAnimation a2 = new AlphaAnimation(1.0f, 100f);
		AlphaAnimation a3 = new AlphaAnimation(1.0f, 0.01f);
		a1.setDuration(0);
		a2.setDuration(100);
		a3.setDuration(200);
		a1.setStartOffset(0);
		a2.setStartOffset(1);
		a3.setStartOffset(250);
		set.addAnimation(a1);
		set.addAnimation(a2);
		set.addAnimation(a3);

		TransitionSet s = new TransitionSet(true).addPair(v, set, set);
		s.listener = new OverlayHideListener(overlay, v);
		s.start();
	}

	@Override
	protected void onFocused() {
		closeFlags.setFlag(0, true);
	}

	@Override
	protected void onPreviewStarted() {
		navigator.hide();
		
	}

	@Override
	protected void onCameraOpened(CameraHolder camera) {
		Parameters p;
		// Each block reads the parameters again and skips only its own step when they are null.
		// The flash is switched on and then off, so it ends off.
		p = camera.getParameters();
		if (p != null) {
			p.setFlashMode(Parameters.FLASH_MODE_ON);
			camera.setParameters(p);
		}

		p = camera.getParameters();
		if (p != null) {
			p.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
		}

		p = camera.getParameters();
		if (p != null) {
			p.setPictureFormat(ImageFormat.JPEG);
			camera.setParameters(p);
		}

		p = camera.getParameters();
		if (p != null) {
			java.util.List<Size> pictureSizes = p.getSupportedPictureSizes();
			java.util.List<Size> previewSizes = p.getSupportedPreviewSizes();

			java.util.ArrayList<AspectRatio> reqSizes = new java.util.ArrayList<AspectRatio>();
			// chooseBestSize gets 16:9 (about 1.778) and 4:3 (about 1.333) targets, each listed
			// twice with a different second value.
			reqSizes.add(new AspectRatio(16.0f / 9, 0E-09f));
			reqSizes.add(new AspectRatio(16.0f / 9, 0.13f));
			reqSizes.add(new AspectRatio(4.0f / 3, 0E-09f));
			reqSizes.add(new AspectRatio(4.0f / 3, 0.13f));
			Size pictureSize = sizeSelector.pictureSize = CameraSizeSelector.chooseBestSize(
					pictureSizes, reqSizes);
			// The preview is matched to the chosen picture's ratio, e.g. 4032x3024 gives 1.333.
			// With no picture size the ratio stays 0, no preview size fits, and no size is applied.
			float ratio = pictureSize != null ? (float) pictureSize.width / pictureSize.height : 0f;

			java.util.ArrayList<AspectRatio> sizes2 = new java.util.ArrayList<AspectRatio>();
			sizes2.add(new AspectRatio(ratio, 0E-09f));
			sizes2.add(new AspectRatio(ratio, 0.1f));

			sizeSelector.previewSize = CameraSizeSelector.chooseBestSize(
					previewSizes, sizes2);

			// Both sizes are applied together or not at all. The UI-thread layout task receives
			// the picture dimensions, e.g. 4032 and 3024.
			if (sizeSelector.pictureSize != null && sizeSelector.previewSize != null) {
				p.setPictureSize(sizeSelector.pictureSize.width,
						sizeSelector.pictureSize.height);
				p.setPreviewSize(sizeSelector.previewSize.width,
						sizeSelector.previewSize.height);

				int rw = sizeSelector.pictureSize.width;
				int rh = sizeSelector.pictureSize.height;

				sizeSelector.activity.runOnUiThread(new PreviewLayoutTask(sizeSelector, rw, rh));
			}

			// Called whether or not any sizes were applied.
			camera.setParameters(p);
		}

		p = camera.getParameters();
		if (p != null) {
			// Macro focus is requested last, after sizes are set.
			p.setFocusMode(Parameters.FOCUS_MODE_MACRO);
			camera.setParameters(p);

		}
	}

	@Override
	public void onOnOff(boolean open) {
		// Only an open event acts: it posts a CameraCloseTask to the UI thread.
		if (open) {

			runOnUiThread(new CameraCloseTask(this));
		}
	}

	/**
	 * false while shooting; true while a captured photo waits for confirm or retake.
	 */
	private boolean photoTaken = false;

	/**
	 * Hides the preview surface, then starts the panel hide animation with this activity as
	 * listener so onAnimEnd sets close flag 1, then hands off to the superclass back handling.
	 */
	private void finishCapture() {
		surfaceView.setVisibility(View.GONE);
		navigator.hideWithListener(this);
		super.subUserBack();
	}

	/**
	 * Public entry to the private null-tolerant recycle.
	 */
	public static void releaseBitmap(Bitmap b) {
		MkxActivityCamera.recycleBitmap(b);
	}

	private static void recycleBitmap(Bitmap b) {
		if(b!=null)
			b.recycle();
	}
}

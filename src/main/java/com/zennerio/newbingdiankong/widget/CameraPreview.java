/*
 * A SurfaceView whose surface lifecycle drives the hardware camera. Creation opens the camera and
 * binds the preview, a change configures JPEG output, rotation and picture size and then starts
 * the preview, and destruction releases the camera. takePicture autofocuses and captures only when
 * focus succeeds. The picture callback stops the preview and passes the JPEG bytes and chosen size
 * to the listener. takePicture does nothing before surfaceCreated, after surfaceDestroyed, or when
 * binding failed, because the camera is null then.
 */
package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set in surfaceChanged and reported with each picture. Both stay 0 when no supported height
	 * reaches the view width.
	 */
	private int pictureWidth = 0, pictureHeight = 0;

	public interface OnCameraStatusListener {
		void onAutoFocus(boolean successFocused);
		void onCameraStopped(byte[] data, int width, int height);
	}

	private OnCameraStatusListener listener;

	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The preview stays stopped after a capture, and nothing in this class restarts it.
			camera.stopPreview();
			if (listener != null)
				listener.onCameraStopped(data,pictureWidth,pictureHeight);
		}
	};

	@SuppressWarnings("deprecation")
	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If binding the preview fails, the camera is released and nulled so that the later
		// callbacks skip it.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (camera == null)
			return;
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			camera.setDisplayOrientation(90);
			parameters.set("jpeg-quality", 70); // quality摄像的质量
			List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
			// 以图片高度匹配视图宽度，没有相等的则取第一个更大的
			if (sizes != null && sizes.size() > 0) {
				// Sizes are matched by height against the view width because the display is
				// rotated 90 degrees. The map keeps only the last width for a repeated height.
				// Example: view width 720 with heights [480, 720, 1080] finds 720 exactly; view
				// width 700 finds no match, so the loop picks 720.
				int[] heights = new int[sizes.size()];
				Map<Integer, Integer> widthByHeight = new HashMap<Integer, Integer>();
				for (int i = 0; i < sizes.size(); i++) {
					Camera.Size size = sizes.get(i);
					heights[i] = size.height;
					widthByHeight.put(size.height, size.width);
				}
				// binarySearch needs a sorted array.
				Arrays.sort(heights);
				int index = Arrays.binarySearch(heights,
						CameraPreview.this.getWidth());
				Log.i("this.getWidth()",
						CameraPreview.this.getWidth() + "    " + index);
				if (index >= 0) {
					parameters.setPictureSize(widthByHeight.get(heights[index]),
							heights[index]);
					pictureWidth = widthByHeight.get(heights[index]);
					pictureHeight = heights[index];
					Log.i("setPictureSize   1", String.valueOf(widthByHeight.get(heights[index]))
							+ "     " + heights[index]);
				} else {
					// If every height is below the view width, no size is set and the camera's
					// default is kept.
					for (int i=0;i<heights.length;i++) {
						if (heights[i]>=CameraPreview.this.getWidth()) {
							parameters.setPictureSize(widthByHeight.get(heights[i]),
									heights[i]);
							pictureWidth = widthByHeight.get(heights[i]);
							pictureHeight = heights[i];
							Log.i("setPictureSize   2",String.valueOf(widthByHeight.get(heights[i]))
									+ "     " + heights[i]);
							break;
						}
					}
				}
			}


			// The parameters are applied only here, so an exception above leaves the camera's
			// earlier settings in place.
			camera.setParameters(parameters);
			camera.startPreview();
			
		} catch (Exception e) {
			e.printStackTrace();
			// On failure only the width is replaced by the view width, and the height keeps its
			// previous value.
			pictureWidth = CameraPreview.this.getWidth();
			camera.startPreview();
		}
	}

	public void takePicture() {
		if (camera != null) {
			// A failed focus is reported to the listener as false, and no picture is taken.
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (listener != null)
						listener.onAutoFocus(success);
					if (success) {//成功了才能自动驱动拍照
						camera.takePicture(null, null, pictureCallback);
					}
				}
			});
		}
	}

	public void setOnCameraStatusListener(OnCameraStatusListener listener) {
		this.listener = listener;
	}
}

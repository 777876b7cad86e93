/*
 * Shows a live camera preview and turns one capture into a rotated JPEG file that is passed on to
 * SubmitRegisterActivity. The take button asks CameraPreview for a picture. CameraPreview calls
 * back onAutoFocus and onCameraStopped with the JPEG bytes and the preview size. onCameraStopped
 * first writes the raw bytes through insertImage, then decodes them downsampled with
 * calculateInSampleSize. It rotates the result 90 degrees and writes it again over the same file
 * before handing that path on. When the intent carries "isStart", a promotional overlay slides in
 * after 1.5 seconds; a tap or Back slides it away.
 */
package com.zennerio.newbingdiankong.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.FileUtil;
import com.zennerio.newbingdiankong.widget.CameraPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** 
 * 拍照窗口：弹出拍照窗口 
 *  
 */  
public class TakePhotoActivity extends BaseActivity implements CameraPreview.OnCameraStatusListener{

	public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Blocks repeated capture requests. It is cleared only when autofocus fails; after a
	 * successful save the activity finishes instead.
	 */
	private boolean isTaking = false;
	/** 拍照控件 */
	ImageButton takepotoBtn;
	/** 返回按钮 **/
	ImageButton backBtn;
	/** 相机预览控件 */
	CameraPreview cameraPreview;
	/** 优惠窗口布局 */
	RelativeLayout rl_TakePhotoYouHui;
	/** 优惠图片 */
	ImageView iv_TakePhotoPic;
	/** 优惠框动画 */
	Animation youhuiAnimation;

	@Override  
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		HelloActivity.destroyActivityList.add(this);
		// Keeps the display on while the preview is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       
		setContentView(R.layout.takephoto);
		initLayout();
	}

	/**
	 * 初始化
	 */
	private void initLayout() {
		takepotoBtn = (ImageButton)findViewById(R.id.takepotobtn);
		takepotoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//拍照
				if(!isTaking){
					cameraPreview.takePicture();
					isTaking = true;
				}
				
			}
		});
		backBtn = (ImageButton)findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TakePhotoActivity.this.finish();
				TakePhotoActivity.this.overridePendingTransition(0, R.anim.intent_down);
			}
		});
        cameraPreview = (CameraPreview)findViewById(R.id.cameraPreview);
        cameraPreview.setOnCameraStatusListener(this);
        rl_TakePhotoYouHui = (RelativeLayout)findViewById(R.id.takephoto_youhui);
        // The overlay is shown only when the intent has an "isStart" extra; otherwise it is hidden
        // at once. Making the layout clickable lets it consume touches, so they do not fall
        // through to controls beneath it while it slides in.
        if(getIntent().getStringExtra("isStart")!=null){
        	rl_TakePhotoYouHui.setClickable(true);
        	iv_TakePhotoPic = (ImageView)findViewById(R.id.takephoto_youhuiPic);
        	youhuiAnimation = AnimationUtils.loadAnimation(TakePhotoActivity.this,R.anim.takephoto_youhui);
        	youhuiAnimation.setInterpolator(new AnticipateOvershootInterpolator(0.9f));
        	youhuiAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The dismiss listener is attached only once the slide-in ends, so taps during
					// the entrance animation do nothing.
					rl_TakePhotoYouHui.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// setOnClickListener had made the layout clickable; turning that off
							// here stops a second tap from restarting the slide-out.
							rl_TakePhotoYouHui.setClickable(false);
							Animation youhuidown = AnimationUtils.loadAnimation(TakePhotoActivity.this,R.anim.takephoto_youhuidown);
							// Holds the final off-screen frame until onAnimationEnd hides the
							// layout, so the image does not jump back first.
							youhuidown.setFillAfter(true);
							youhuidown.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									rl_TakePhotoYouHui.setVisibility(View.GONE);
								}
							});
							iv_TakePhotoPic.startAnimation(youhuidown);
						}
					});
				}
			});
			Handler handler = new Handler();
        	// Posted on the main-thread handler, so the overlay image appears and animates 1500 ms
        	// after the layout is built. clearAnimation drops any animation still attached before
        	// starting the slide-in.
        	handler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				iv_TakePhotoPic.setVisibility(View.VISIBLE);
    				iv_TakePhotoPic.clearAnimation();
    				iv_TakePhotoPic.startAnimation(youhuiAnimation);
    			}
    		}, 1500);
        }else{
        	rl_TakePhotoYouHui.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onCameraStopped(byte[] data, int width, int height) {
		long dateTaken = System.currentTimeMillis();
		// A fixed name, so each capture overwrites the file from the previous one.
		String filename = "bingdianlogin.jpg";

		// The first write stores the raw JPEG bytes, since no bitmap is passed; they must exist as
		// a file before they can be decoded with sampling.
		String tempUri = insertImage(BravaNorApp.getInstance().getContentResolver(),dateTaken, filename, null, data);
		if (tempUri == null) {
			// Nothing was written to decode; as after a failed second write, the user is told.
			DialogUtil.Toast("请检查您的SD卡是否正确安装");
			return;
		}
		// Two-pass decode: the first pass reads only the dimensions, then the sample size is
		// chosen and the second pass decodes the pixels. The preview height is passed as the
		// required width and the width as the required height.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(tempUri, options);
		options.inSampleSize = calculateInSampleSize(options, height, width);
		options.inJustDecodeBounds = false;
		final Bitmap decoded = BitmapFactory.decodeFile(tempUri, options);
		Matrix m = new Matrix();
		// Rotates 90 degrees about the centre. createBitmap with this matrix yields a new bitmap
		// with width and height swapped, so decoded can be recycled afterwards.
		m.setRotate(90, (float) decoded.getWidth() / 2, (float) decoded.getHeight() / 2);  
		final Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!decoded.isRecycled() && decoded != null) {
					decoded.recycle();
				}
			}
		}).start();

		// The second write compresses the rotated bitmap as JPEG quality 80 to the same path,
		// replacing the raw bytes written above.
		String uri = insertImage(BravaNorApp.getInstance().getContentResolver(),dateTaken, filename, rotated, data);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!rotated.isRecycled() && rotated != null) {
					rotated.recycle();
				}
			}
		}).start();

		// Reuses the incoming intent, so its extras (such as "isStart") travel along, retargeted
		// to SubmitRegisterActivity. Finishing keeps this camera screen off the back stack.
		if (uri != null) {
			Intent intent = getIntent();
			intent.putExtra("uriStr", uri.toString());
			intent.putExtra("dateTaken", dateTaken);
			intent.setClass(this, SubmitRegisterActivity.class);
			startActivity(intent);
			finish();
		} else {
			DialogUtil.Toast("请检查您的SD卡是否正确安装");
		}
	}
	
	@Override
	public void onAutoFocus(boolean success) {
		// A failed focus cancels this attempt and clears the guard so the button can capture
		// again.
		if(!success){
			DialogUtil.Toast("焦距不准，请重拍！");
			isTaking = false;
		}
	}
	private String insertImage(ContentResolver cr,long dateTaken, String name, Bitmap source, byte[] jpegData) {
		String directory = null;
		String path = null;
		// Writes to FileUtil.CACHE_FOLDER when external storage is mounted, otherwise to the app's
		// data directory, creating the directory if needed. The returned path is plain
		// concatenation while the file is opened with File(directory, name). The two match only
		// when directory ends in a separator, as the data path does. Open or write failures return
		// null; close errors in finally are ignored.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = "/data/data/com.bravanor.zennerio/" +name;
			directory = "/data/data/com.bravanor.zennerio/";
		} else {
			directory = FileUtil.CACHE_FOLDER;
			path = directory + name;
		}
		Log.i("directory", directory);
		Log.i("filePath", path);
		OutputStream outputStream = null;
		try {
			File dirFile = new File(directory);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			File myCaptureFile = new File(directory, name);
			outputStream = new FileOutputStream(myCaptureFile);
			if (source != null) {
				source.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
			} else {
				outputStream.write(jpegData);
			}
			Log.i("outputStream", "outputStream");
			return path;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			Log.i("FileNotFoundException", ex.toString());
			return null;
		} catch (IOException ex) {
			ex.printStackTrace();
			Log.i("IOException", ex.toString());
			return null;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Throwable t) {
				}
			}
		}

	}
	/** 回退事件 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the overlay is visible, Back slides it out instead of leaving. Otherwise it goes
		// through the back button for the same exit animation. Back is always reported as handled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(rl_TakePhotoYouHui.getVisibility()==View.VISIBLE){
				iv_TakePhotoPic.clearAnimation();
				rl_TakePhotoYouHui.clearAnimation();
				rl_TakePhotoYouHui.setClickable(false);
				Animation youhuidown = AnimationUtils.loadAnimation(TakePhotoActivity.this,R.anim.takephoto_youhuidown);
				youhuidown.setFillAfter(true);
				youhuidown.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						rl_TakePhotoYouHui.setVisibility(View.GONE);
					}
				});
				youhuidown.setInterpolator(new AnticipateInterpolator());
				iv_TakePhotoPic.startAnimation(youhuidown);
			}else{
				backBtn.performClick();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns 1 when the image already fits. Otherwise each side's ratio is rounded and the
	 * smaller one is used, so at least one side stays near its requested size. Example: a
	 * 3264×2448 image with reqWidth 480 and reqHeight 640 gives round(2448/640)=4 and
	 * round(3264/480)=7, so the result is 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}

/*
 * Wraps one ImageView in a FrameLayout and fills it with a bitmap fetched by URL through an
 * AsyncImageLoader. It keeps the last bitmap shown so that recycle() can clear the view and free
 * that bitmap's memory.
 */
package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennerio.newbingdiankong.util.AsyncImageLoader;

public class AsyncImageView extends FrameLayout {
	ImageView view;
	String url = null;
	Bitmap bitmap = null;
	private AsyncImageLoader load;
	
	public AsyncImageView(Context context) {
		super(context);
		view = new ImageView(context);
		addView(view);
		load = new AsyncImageLoader();
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = new ImageView(context);
		addView(view);
		load = new AsyncImageLoader();
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		view = new ImageView(context);
		addView(view);
		load = new AsyncImageLoader();
	}
	
	public void setMyBackground(int resid){
		view.setBackgroundResource(resid);
	}
	
	public void setImageFit(){
		view.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	//根据URL拿bitmap
	public Bitmap asyncLoadBitmapFromUrl(String url) {
		this.url = url;
		Log.i("url", this.url);
		// The callback may run after this method has returned, and it then stores and shows the
		// image itself.
		Bitmap bmp = load.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap image, int i) {
				bitmap = image;
				view.setImageBitmap(bitmap);
			}

			@Override
			public void loadFail() {
			}
		}, 0);
		
		// A non-null result means the loader had the image at once, so it is shown here. Otherwise
		// the method returns the field's current value, which may be null or an earlier URL's
		// bitmap until the callback fires.
		if (bmp != null) {
			bitmap = bmp;
			view.setImageBitmap(bitmap);
		}
		return bitmap;
	}

	// 释放所有内存
	public void recycle() {
		// 先置imageview为空并释放bitmap所占的内存
		view.setImageBitmap(null);
		// The view is cleared first so it never draws a recycled bitmap. The isRecycled check and
		// nulling the field let recycle be called more than once.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public ImageView getView() {
		return view;
	}

	public void setView(ImageView view) {
		this.view = view;
	}

}

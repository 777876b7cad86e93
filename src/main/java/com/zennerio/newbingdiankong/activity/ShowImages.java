/*
 * Shows the hotel's images as swipeable pages with a progress bar that tracks how far through the
 * set the user is. onCreate reads the image URL list from the shared hotel-detail model built by
 * ModelFactory and inflates one page per URL. It hands the pages to a PromptAdapter and registers
 * the activity as the page listener. Each page selection goes through setCurView, which moves the
 * bar relative to the previously selected position kept in currentPosition. The close button and
 * the Back key both finish with the same downward exit animation.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.PromptAdapter;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.widget.AsyncImageView;
import com.zennerio.newbingdiankong.widget.ShowImageProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>图片查看</p>
 */
public class ShowImages extends BaseActivity implements ViewPager.OnPageChangeListener{
	/** 图片切换viewgroup */
	ViewPager showImages;
	/** 图集 */
	List<View> views;
	/** 数据模型 */
	GetHotelDetail model;
	int currentIndex;
	/** 图集进度条 */
	private ShowImageProgressBar progress;
	/** 移动基数，progress的Max为100，此为每次滑动的Offset */
	private int everyMove = 0;
	/** 上一次的Position */
	private int currentPosition = 0;
	/** 退出按钮 */
	ImageButton ibtn_Close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showhotelimages);
		views = new ArrayList<View>();
		model = (GetHotelDetail)ModelFactory.build(ModelFactory.HHE_GetHotelDetail);
		LayoutInflater mInflater = LayoutInflater.from(this);
		showImages = (ViewPager)findViewById(R.id.showImages);
		// One inflated hotelimage layout per URL, in list order, so a page's index equals its
		// image index; each AsyncImageView starts its own load, so pages may appear before their
		// bitmaps arrive.
		for(int i = 0;i < model.getHotelDetailModel().getImages().size();i += 1){
			View v = mInflater.inflate(R.layout.hotelimage, null);
			AsyncImageView hotelImage = (AsyncImageView)v.findViewById(R.id.hotelImage);
			hotelImage.asyncLoadBitmapFromUrl(model.getHotelDetailModel().getImages().get(i));
			views.add(v);
		}
		PromptAdapter promptAdapter = new PromptAdapter(views);
		showImages.setAdapter(promptAdapter);
		showImages.setOnPageChangeListener(this);
		progress = (ShowImageProgressBar)findViewById(R.id.showhotelimages_progress);
		progress.setMax(100);
		// The zero check avoids dividing by zero when there are no images. Otherwise the step is
		// an integer share of 100: 3 images give 33 and 4 give 25. The bar starts at one step
		// because the first page is already showing.
		if(model.getHotelDetailModel().getImages().size() == 0){
			everyMove = 0;
		} else{
			everyMove = 100/model.getHotelDetailModel().getImages().size();
		}
		progress.setProgress(everyMove);
		ibtn_Close = (ImageButton)findViewById(R.id.showhotelimages_close);
		ibtn_Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImages.this.finish();
				ShowImages.this.overridePendingTransition(0, R.anim.intent_down);
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurView(position);

	}

	/**
	 * 设置当前的视图
	 * @param position
	 */
	private void setCurView(int position) {
		// Positions outside the list snap back to the first page and reset the bar. For in-range
		// pages, the last page calls moveProgress(-1) instead of stepping. Otherwise the step
		// direction comes from comparing with the previous position. With 4 images, going 0→1→2
		// adds 25 twice, 2→3 calls moveProgress(-1), and 3→2 subtracts 25.
		if (position < 0) {
			showImages.setCurrentItem(0);
			progress.setProgress(everyMove);
		} else if (position > model.getHotelDetailModel().getImages().size() - 1) {
			showImages.setCurrentItem(0);
			progress.setProgress(everyMove);
		} else {
			showImages.setCurrentItem(position);
			if(position == model.getHotelDetailModel().getImages().size() - 1){
				progress.moveProgress(-1);
			} else{
				if(position > currentPosition){
					progress.moveProgress(everyMove);
				} else{
					progress.moveProgress(-everyMove);
				}
			}
		}
		// Updated in every branch, including out-of-range ones, so the next comparison always uses
		// the raw position last passed in.
		currentPosition = position;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the close button so it uses the same exit animation; other keys keep
		// their default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ibtn_Close.performClick();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

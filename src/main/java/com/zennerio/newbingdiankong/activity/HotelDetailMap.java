/*
 * Shows a hotel's position on a Baidu map: the latitude and longitude passed as intent extras are
 * converted to Baidu coordinates, centred at zoom 14, and marked with a popup view holding the
 * hotel's name and address. The BMapManager is initialised in onCreate before initMapActivity,
 * started and stopped with onResume and onPause, and destroyed in onDestroy.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.bravanor.zennerio.R;

public class HotelDetailMap extends MapActivity implements OnClickListener {
	MapView hoteldetail_map;
	TextView tv_Title;
	Button ibtn_Back;
	Button ibtn_Share;
	LayoutInflater li;
	View paopao;

	BMapManager mBMapMan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoteldetail_map);
		// The manager must be initialised and handed to initMapActivity before the layout's
		// MapView is used in initLayout.
		mBMapMan = new BMapManager(HotelDetailMap.this);
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mBMapMan);

		initLayout();
	}

	private void initLayout() {
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("酒店位置");
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Share = (Button) findViewById(R.id.otherButton);
		ibtn_Share.setVisibility(View.GONE);

		hoteldetail_map = (MapView) findViewById(R.id.map);

		// 获取经纬度。将其由GCJ-02坐标转换为百度坐标系
		GeoPoint mGeoPoint = CoordinateConvert
				.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint(
						(int) (getIntent().getDoubleExtra("latitude", 0) * 1e6),
						(int) (getIntent().getDoubleExtra("lontitude", 0) * 1e6))));

		hoteldetail_map.getController().setZoom(14);
		hoteldetail_map.getController().setCenter(mGeoPoint);
		hoteldetail_map.getController().animateTo(mGeoPoint);

		li = LayoutInflater.from(HotelDetailMap.this);
		paopao = li.inflate(R.layout.hoteldetail_paopao, null);
		TextView tv_hotelName = (TextView) paopao
				.findViewById(R.id.location_hotelName);
		tv_hotelName.setText(getIntent().getStringExtra("hotelName"));
		TextView tv_hotelAddress = (TextView) paopao
				.findViewById(R.id.location_hotelAddress);
		tv_hotelAddress.setText(getIntent().getStringExtra("hotelAddress"));

		// The popup is anchored at the hotel's point with bottom-centre gravity, so its bottom
		// edge sits on that point.
		hoteldetail_map.addView(paopao, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				mGeoPoint, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		// Starting before super.onResume and stopping before super.onPause ties the map engine to
		// the screen being visible.
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The manager is destroyed and both references cleared so nothing keeps using them after
		// this activity ends.
		hoteldetail_map = null;
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			HotelDetailMap.this.finish();
			break;
		}
	}
}

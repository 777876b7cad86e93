/*
 * Shows a hotel's introduction screen from an already-loaded hotel detail model: phone, address,
 * opening time, services, public and room facilities, and description. The model is read once when
 * the activity object is created. initLayout then fills each section, or hides it when its value
 * is empty. Every click goes to one onClick. Back closes the screen, call opens the dialer with
 * the phone number, and map starts HotelDetailMap with the hotel's coordinates, name and address.
 */
package com.zennerio.newbingdiankong.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.model.HotelDetailModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;

public class HoteldetailIntroduce extends BaseActivity implements
		View.OnClickListener {

	TextView tv_Title;
	Button ibtn_Back;
	Button ibtn_Other;

	TextView tv_Tel;
	TextView tv_Address;
	TextView tv_OpenTime;
	TextView tv_HotelService;
	TextView tv_PubliceFacility;
	TextView tv_RoomFacility;
	TextView tv_HotelSpe;

	Button btn_Call;
	Button btn_Map;

	LinearLayout ll_OpenTimeLable;
	LinearLayout ll_HotelServiceLable;
	LinearLayout ll_PubliceFacilityLable;
	LinearLayout ll_RoomFacilityLable;
	LinearLayout ll_HotelSpeLable;
	RelativeLayout rl_TelLable;
	RelativeLayout rl_AddressLable;

	/**
	 * Field initializers run when the activity object is constructed, before onCreate. So
	 * hotelDetail holds whatever the GetHotelDetail model has at that moment, and nothing here
	 * refreshes it later.
	 */
	GetHotelDetail getHotelDetail = (GetHotelDetail) ModelFactory
			.build(ModelFactory.HHE_GetHotelDetail);
	HotelDetailModel hotelDetail = getHotelDetail.getHotelDetailModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoteldetail_introduce);
		initLayout();
	}

	private void initLayout() {
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("酒店简介");
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);

		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setVisibility(View.GONE);

		rl_TelLable = (RelativeLayout) findViewById(R.id.hoteldetailintro_TelLable);
		tv_Tel = (TextView) findViewById(R.id.hoteldetailintro_Tel);
		btn_Call = (Button) findViewById(R.id.hoteldetailintro_Call);
		btn_Call.setOnClickListener(this);
		// Each section follows the same rule: an empty string hides the whole row, otherwise the
		// text is shown. The getters must not return null, because equals is called on their
		// result.
		if (hotelDetail.getTel().equals("")) {
			rl_TelLable.setVisibility(View.GONE);
		} else {
			tv_Tel.setText(hotelDetail.getTel());
		}

		rl_AddressLable = (RelativeLayout) findViewById(R.id.hoteldetailintro_AddressLable);
		tv_Address = (TextView) findViewById(R.id.hoteldetailintro_Address);
		btn_Map = (Button) findViewById(R.id.hoteldetailintro_Map);
		btn_Map.setOnClickListener(this);
		if (hotelDetail.getAddress().equals("")) {
			rl_AddressLable.setVisibility(View.GONE);
		} else {
			tv_Address.setText(hotelDetail.getAddress());
		}

		ll_OpenTimeLable = (LinearLayout) findViewById(R.id.hoteldetailintro_OpenTimeLable);
		tv_OpenTime = (TextView) findViewById(R.id.hoteldetailintro_OpenTime);
		if (hotelDetail.getOpening().equals("")) {
			ll_OpenTimeLable.setVisibility(View.GONE);
		} else {
			tv_OpenTime.setText(hotelDetail.getOpening());
		}

		ll_HotelServiceLable = (LinearLayout) findViewById(R.id.hoteldetailintro_HotelServiceLable);
		tv_HotelService = (TextView) findViewById(R.id.hoteldetailintro_HotelService);
		// Services is a collection, so emptiness is checked by size rather than by comparing with
		// an empty string.
		if (hotelDetail.getService().size() == 0) {
			ll_HotelServiceLable.setVisibility(View.GONE);
		} else {
			// Drops the first and last characters of the collection's string form. For a standard
			// Java list holding "WiFi" and "Parking", this turns "[WiFi, Parking]" into "WiFi,
			// Parking".
			tv_HotelService.setText(hotelDetail.getService().toString()
					.substring(1,
							hotelDetail.getService().toString().length() - 1));
		}

		ll_PubliceFacilityLable = (LinearLayout) findViewById(R.id.hoteldetailintro_PublicFacilityLable);
		tv_PubliceFacility = (TextView) findViewById(R.id.hoteldetailintro_PublicFacility);
		if (hotelDetail.getFacilities().equals("")) {
			ll_PubliceFacilityLable.setVisibility(View.GONE);
		} else {
			tv_PubliceFacility.setText(hotelDetail.getFacilities());
		}

		ll_RoomFacilityLable = (LinearLayout) findViewById(R.id.hoteldetailintro_RoomFacilityLable);
		tv_RoomFacility = (TextView) findViewById(R.id.hoteldetailintro_RoomFacility);
		if (hotelDetail.getRoomFacilities().equals("")) {
			ll_RoomFacilityLable.setVisibility(View.GONE);
		} else {
			tv_RoomFacility.setText(hotelDetail.getRoomFacilities());
		}

		ll_HotelSpeLable = (LinearLayout) findViewById(R.id.hoteldetailintro_HotelSpeLable);
		tv_HotelSpe = (TextView) findViewById(R.id.hoteldetailintro_HotelSpe);
		if (hotelDetail.getIntroduction().equals("")) {
			ll_HotelSpeLable.setVisibility(View.GONE);
		} else {
			tv_HotelSpe.setText(hotelDetail.getIntroduction());
		}

	}

	@Override
	public void onClick(View v) {
		// One listener serves all three buttons, which are told apart by view id.
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.hoteldetailintro_Call:
			Uri number = Uri.parse("tel:" + hotelDetail.getTel());
			// ACTION_DIAL opens the dialer with the number already filled in and leaves placing
			// the call to the user.
			Intent dail = new Intent(Intent.ACTION_DIAL, number);
			startActivity(dail);

			break;
		case R.id.hoteldetailintro_Map:
			Intent intent = new Intent(HoteldetailIntroduce.this,
					HotelDetailMap.class);
			// The receiving activity must read these same keys, including the spelling
			// "lontitude". getGps() must not be null when the map button is pressed.
			intent.putExtra("latitude", hotelDetail.getGps().getLat());
			intent.putExtra("lontitude", hotelDetail.getGps().getLon());
			intent.putExtra("hotelName", hotelDetail.getName());
			intent.putExtra("hotelAddress", hotelDetail.getAddress());
			startActivity(intent);
			// Called right after startActivity so the custom slide animations replace the default
			// transition.
			overridePendingTransition(R.anim.intent_right, R.anim.intent_left);
			break;
		}

	}

}

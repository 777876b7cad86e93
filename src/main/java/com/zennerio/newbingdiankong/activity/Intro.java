/*
 * Inflates intro_layout and, when the activity is constructed, reads the hotel detail model from
 * the GetHotelDetail object that ModelFactory builds for 1007.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.model.HotelDetailModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;

public class Intro extends BaseActivity {
	GetHotelDetail getHotelDetail = (GetHotelDetail) ModelFactory.build(
            1007);
    HotelDetailModel hotelDetail = getHotelDetail.getHotelDetailModel();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout);
        initLayout();
	}

	private void initLayout() {

	}
}

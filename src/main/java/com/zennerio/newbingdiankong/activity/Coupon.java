/*
 * Shows the coupon layout on the shared base activity; no views are bound or handled.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;

import com.bravanor.zennerio.R;

public class Coupon extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_layout);
	}

}

/*
 * Fills the page from PayWayActivity's static orderId, hotelName and totalPrice, so those must
 * already be set when this page opens.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

/**
 * 支付成功页：显示刚付款的订单，可查看订单列表
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderpayshow);
		((TextView) findViewById(R.id.title)).setText("支付成功");
		findViewById(R.id.backButton).setOnClickListener(this);
		findViewById(R.id.otherButton).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.payshow_status)).setText("支付成功");
		((TextView) findViewById(R.id.payshow_id)).setText(PayWayActivity.orderId);
		((TextView) findViewById(R.id.payshow_hotelname)).setText(PayWayActivity.hotelName);
		((TextView) findViewById(R.id.payshow_price)).setText(PayWayActivity.totalPrice + "元");
		findViewById(R.id.payshow_goorderlist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons finish this page; only the order-list button first opens OrderList, so
		// going back from the list skips this page.
		if (v.getId() == R.id.payshow_goorderlist) {
			StartActivityUtil.startActivityFromRight(this, OrderList.class);
		}
		finish();
	}
}

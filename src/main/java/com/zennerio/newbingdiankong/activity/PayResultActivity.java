/*
 * onCreate builds the title from the intent extras, shows a modal progress dialog and asks
 * paymentStatus about PayWayActivity.orderId. The request listener runs on a worker thread, so it
 * only posts message 1 (reply parsed) or 0 (error) to handler. handler dismisses the dialog and
 * switches between the success and fail views on the UI thread. The back button only finishes the
 * page.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.GetOrderPaymentStatus;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.DialogUtil;

/**
 * 第三方支付（支付宝、手机支付）之后的支付结果页：向服务器查询订单是否已付款并显示。
 * 支付宝的安全支付插件没有重建，这里不调用它；第三方付款在服务器上保持未付款，直到有人把它记为已付。
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {
	GetOrderPaymentStatus paymentStatus = (GetOrderPaymentStatus) ModelFactory.build(ModelFactory.GetOrderPaymentStatus);
	ProgressDialog progress;
	View success;
	View fail;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; progress, success
	 * and fail are assigned in onCreate before the request that triggers it starts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progress.dismiss();
			// Counts as paid only when the request succeeded and getPaid returned "1"; an error
			// (what 0) or any other value shows the fail view.
			boolean paid = msg.what == 1 && paymentStatus.getPaid().equals("1");
			success.setVisibility(paid ? View.VISIBLE : View.GONE);
			fail.setVisibility(paid ? View.GONE : View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payresult);
		((TextView) findViewById(R.id.title)).setText("支付结果");
		findViewById(R.id.backButton).setOnClickListener(this);
		findViewById(R.id.otherButton).setVisibility(View.INVISIBLE);
		success = findViewById(R.id.payresult_success);
		fail = findViewById(R.id.payresult_fail);

		String title = "订单号：" + PayWayActivity.orderId;
		// Example: balanceAmount 50, thirdpartyAmount 100 and alipay true add the line
		// "余额支付50元，支付宝支付100元" under the order number.
		if (getIntent().hasExtra("thirdpartyAmount")) {
			title += "\n余额支付" + getIntent().getIntExtra("balanceAmount", 0) + "元，"
					+ (getIntent().getBooleanExtra("alipay", false) ? "支付宝" : "第三方") + "支付"
					+ getIntent().getIntExtra("thirdpartyAmount", 0) + "元";
		}
		((TextView) findViewById(R.id.payresult_title)).setText(title);

		progress = DialogUtil.ProgressDialog(this, "请稍候", false);
		progress.show();
		paymentStatus.requestOrderStatus(PayWayActivity.orderId, new AsyncRequestRunner.RequestListener() {
			@Override
			public void onSuccess(String response) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onError(Exception e) {
				handler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

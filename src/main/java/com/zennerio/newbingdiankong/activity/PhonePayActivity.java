/*
 * Pays the third-party share of an order by phone after validating the mobile number typed in. The
 * amounts and pay way come from the launching intent, and the order ids come from static fields on
 * PayWayActivity. Payment is a chain of two requests through one handler. The balance-payment
 * request posts 1 on success or 2 on error. Code 1 uses that response's pay log id to start the
 * phone-pay request, which posts 3 on success or 4 on error. The progress dialog stays up until
 * code 2, 3 or 4 dismisses it, and Back from the screen leads to PayResultActivity.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.PayOrderWithBalance;
import com.zennerio.newbingdiankong.down.PhonePayModel;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CheckFormatUtil;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 电话支付
 */
public class PhonePayActivity extends BaseActivity {
	ProgressDialog progress;
	Button back, phonepay_next;
	TextView tv_Title;
	EditText pay_moile;
	LinearLayout ll_AllBank;
	RelativeLayout rl_AllBank;
	PhonePayModel phonePayModel;
	/**
	 * After a successful first request, getPayLogId() supplies the phone-pay orderId; after a
	 * failed one, getErrMsg() supplies the toast text.
	 */
	PayOrderWithBalance payWithBalance = (PayOrderWithBalance) ModelFactory
			.build(ModelFactory.PayOrderWithBalance);
	UserLogin loginModel = (UserLogin) ModelFactory
			.build(ModelFactory.Hc2_UserLogin);
	// 获取从上一个页面传过来的数据
	int balanceAmount = 0, thirdpartyAmount = 0, selectedThirdPayWay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonepay);
		phonePayModel = new PhonePayModel();
		progress = DialogUtil.ProgressDialog(PhonePayActivity.this, "正在支付中...",
				false);
		Intent intent = getIntent();
		// Missing extras default to 0, which makes selectedThirdPayWay fail the check below.
		balanceAmount = intent.getIntExtra("balanceAmount", 0);
		thirdpartyAmount = intent.getIntExtra("thirdpartyAmount", 0);
		selectedThirdPayWay = intent.getIntExtra("selectedThirdPayWay", 0);
		// Only pay way 4 with a non-negative third-party amount is accepted. finish() does not
		// return from onCreate, so the rest of setup still runs before the screen closes.
		if ((thirdpartyAmount < 0) || (selectedThirdPayWay != 4)) {
			DialogUtil.Toast("支付出错，请重新选择");
			finish();
		}

		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("电话支付");

		back = (Button) findViewById(R.id.backButton);
		back.setBackgroundResource(R.drawable.backbtn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back does not return to the previous screen; it always moves on to the payment
				// result.
				startActivity(new Intent(PhonePayActivity.this,
						PayResultActivity.class));
				finish();
			}
		});

		pay_moile = (EditText) findViewById(R.id.pay_moile);
		// Prefilled with the login mobile but editable; the value in the field at tap time is what
		// gets validated and sent.
		pay_moile.setText(loginModel.getMobile());
		// 下一步
		phonepay_next = (Button) findViewById(R.id.otherButton);
		phonepay_next.setBackgroundResource(R.drawable.loginbtn);
		phonepay_next.setText("完成");
		phonepay_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty field or one that fails isMobileNO only shows a toast; no request is
				// sent.
				if (pay_moile.getText().toString().equals("")
						|| !CheckFormatUtil
								.isMobileNO(pay_moile.getText().toString())) {
					DialogUtil.Toast("请输入正确手机号");
				} else {
					progress.show();
					// All amounts go out as strings; for example, balanceAmount 3000 is sent as
					// "3000".
					payWithBalance.requestPayWithBalance(CommonData.memberId, PayWayActivity.orderId,
							String.valueOf(balanceAmount), String.valueOf(thirdpartyAmount),
							String.valueOf(selectedThirdPayWay),
							pay_moile.getText().toString(), PayWayActivity.SubOrderId,
							new AsyncRequestRunner.RequestListener() {

								@Override
								public void onError(Exception e) {
									handler.sendEmptyMessage(2);
								}

								@Override
								public void onSuccess(String response) {
									handler.sendEmptyMessage(1);
								}
							});
				}
			}
		});

		ll_AllBank = (LinearLayout) findViewById(R.id.allBank);
		ll_AllBank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// rl_AllBank is assigned a few lines below, but the listener reads the field at
				// tap time, after onCreate has finished.
				rl_AllBank.setVisibility(View.VISIBLE);
			}
		});
		rl_AllBank = (RelativeLayout) findViewById(R.id.allBanklayout);
		// Tapping the overlay makes it INVISIBLE, so it keeps its layout space.
		rl_AllBank.setOnClickListener(new HideOnClick());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A repeat count of 0 means holding the key opens the result screen only once.
			if (event.getRepeatCount() == 0) {
				startActivity(new Intent(this, PayResultActivity.class));
				finish();
			}
			break;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The phone-pay orderId is the pay log id from the first response, not
				// PayWayActivity.orderId, which only appears in proName. totalPrice is the
				// third-party amount alone, so balance 3000 and third-party 2000 send "2000".
				Map<String, String> params = new HashMap<String, String>();
				params.put("payWay", "4");
				params.put("orderId", payWithBalance.getPayLogId());
				Log.i("payWithBalance.getPayLogId()",
						String.valueOf(payWithBalance.getPayLogId()));
				params.put("totalPrice", String.valueOf(thirdpartyAmount));
				params.put("proName", "酒店控" + PayWayActivity.orderId);
				params.put("operatorUserName", loginModel.getMobile());
				params.put("operatorUserId", loginModel.getUserModel().getId());
				params.put("operator", "android");
				params.put("source", "2");
				params.put("mobile", pay_moile.getText().toString());
				// The callbacks post back to this same handler, which ends the chain at code 3 or
				// 4.
				phonePayModel.requestPhonePay(params, new AsyncRequestRunner.RequestListener() {

					@Override
					public void onError(Exception e) {
						handler.sendEmptyMessage(4);
					}

					@Override
					public void onSuccess(String response) {
						handler.sendEmptyMessage(3);
					}
				});
				break;
			case 2:
				progress.dismiss();
				DialogUtil.Toast(payWithBalance.getErrMsg());
				break;
			case 3:
				progress.dismiss();
				// The dialog cannot be cancelled by touch. OK opens PayResultActivity and
				// finishes; Back cancels the dialog and finishes without opening it. onKey returns
				// false, so the key still gets default handling.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PhonePayActivity.this);
				builder.setTitle("");
				builder.setCancelable(false);
				builder.setMessage("尊敬的客人，您的订单已经提交，请您耐心等待确认电话");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(
										PhonePayActivity.this,
										PayResultActivity.class));
								finish();
							}
						});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_BACK)
								&& (event.getRepeatCount() == 0)) {
							dialog.cancel();
							finish();
						}
						return false;
					}
				});
				builder.show();
				break;
			case 4:
				progress.dismiss();
				DialogUtil.Toast("支付失败，请重试");
				break;
			}
		}

	};

	/**
	 * Hides whichever view it is attached to when that view is tapped.
	 */
	class HideOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			v.setVisibility(View.INVISIBLE);
		}

	}

}

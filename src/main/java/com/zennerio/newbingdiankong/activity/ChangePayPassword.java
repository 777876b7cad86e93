/*
 * Changes the member's monthly payment password. setNewPayPassword checks the three fields, shows
 * a progress dialog and sends the request through UpdMonthpayPsw. The request callbacks post
 * message 0 or 1 to the handler, which dismisses the dialog and either opens the success screen
 * and closes this one, or toasts the model's errMsg.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.UpdMonthpayPsw;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

public class ChangePayPassword extends Activity implements View.OnClickListener {

	private Button ibtn_Back, ibtn_Other;
	private TextView tv_Title;
	private EditText et_OldPassword, et_NewPassword, et_NewPasswordAgain;

	private ProgressDialog progress;

	/**
	 * Built once per activity instance by ModelFactory; after a failure the handler reads its
	 * errMsg.
	 */
	private UpdMonthpayPsw updMonthpayPsw = (UpdMonthpayPsw) ModelFactory
			.build(ModelFactory.UpdMonthpayPsw);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepaypassword);

		initLayout();
	}

	private void initLayout() {
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("修改密码");

		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
		ibtn_Other.setVisibility(View.INVISIBLE);

		progress = DialogUtil.ProgressDialog(this, "请稍候", false);

		et_OldPassword = (EditText) findViewById(R.id.oldPassword);
		et_NewPassword = (EditText) findViewById(R.id.newPayPassword);
		et_NewPasswordAgain = (EditText) findViewById(R.id.newPasswordAgain);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		}
	}

	/**
	 * All three fields need at least six characters before the match check runs. Example: old
	 * "123456", new "abcdef" and repeat "abcdeg" pass the length test but show the mismatch toast,
	 * and no request is sent.
	 */
	public void setNewPayPassword(View view) {
		if (et_OldPassword.getText().toString().length() >= 6
				&& et_NewPassword.getText().toString().length() >= 6
				&& et_NewPasswordAgain.getText().toString().length() >= 6) {
			if (!et_NewPassword.getText().toString()
					.equals(et_NewPasswordAgain.getText().toString())) {
				DialogUtil.Toast("新支付密码输入不一致 请重新输入");
			} else {
				progress.show();
				updMonthpayPsw.requestUpdMonthPayPsw(CommonData.memberId,
						et_OldPassword.getText().toString(), et_NewPassword.getText().toString(),
						new AsyncRequestRunner.RequestListener() {

							@Override
							public void onSuccess(String response) {
								// The callbacks only post a message, so the dialog and navigation
								// are handled in handleMessage.
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onError(Exception e) {
								handler.sendEmptyMessage(1);
							}
						});
			}
		} else {
			DialogUtil.Toast("您的密码输入有误 请重新输入");
		}
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity; what 0
	 * means success and 1 means failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before branching, so the dialog closes on both outcomes.
			progress.dismiss();
			switch (msg.what) {
			case 0:
				StartActivityUtil.startActivityFromRight(ChangePayPassword.this, ChangePayPasswordSuccess.class);
				finish();
				break;
			case 1:
				DialogUtil.Toast(updMonthpayPsw.errMsg);
				break;
			}
		}
	};
}

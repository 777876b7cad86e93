/*
 * Lets the user set a payment password. onSure requires both fields to hold at least six
 * characters and to match, then submits the password for CommonData.memberId through SetMonthPsw
 * while a progress dialog shows. The handler dismisses the dialog first. On success it clears the
 * user's needSetMonthPwd flag and opens the success screen; on failure it toasts the model's
 * errMsg. Back, from the key or the button, returns to ConfirmIdentity with isShow set.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.SetMonthPsw;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

/**
 * 设置支付密码
 */
public class SetPayPassword extends Activity implements View.OnClickListener {

	private Button ibtn_Back, ibtn_Other;
	private TextView tv_Title;
	private EditText et_Password, et_ConfirmPW;
	
	private ProgressDialog progress;
	
	/**
	 * Built at field initialization, before onCreate runs.
	 */
	private SetMonthPsw monthPsw = (SetMonthPsw)ModelFactory.build(ModelFactory.SetMonthpayPsw);
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch, so the dialog closes for both outcomes.
			progress.dismiss();
			switch (msg.what) {
			case 0://设置成功
				UserLogin model = (UserLogin) ModelFactory.build(ModelFactory.Hc2_UserLogin);
				// "0" marks on the user model that the monthly payment password no longer needs
				// setting.
				model.getUserModel().setNeedSetMonthPwd("0");
				StartActivityUtil.startActivityFromRight(SetPayPassword.this, SetPayPasswordSuccess.class);
				finish();
				break;
	
			case 1://设置失败
				// The text comes from the model's errMsg field, so this screen shows whatever
				// message the model holds.
				DialogUtil.Toast(monthPsw.errMsg);
				break;
			}
			
		};
	};
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpaypassword);
		
		initLayout();
	};
	
	private void initLayout() {
		tv_Title = (TextView)findViewById(R.id.title);
		tv_Title.setText("设置密码");
		
		ibtn_Back = (Button)findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		
		ibtn_Other = (Button)findViewById(R.id.otherButton);
		ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
		ibtn_Other.setVisibility(View.INVISIBLE);
		
		progress = DialogUtil.ProgressDialog(this, "请稍候", false);
		
		et_Password = (EditText)findViewById(R.id.setpaypassword_password);
		et_ConfirmPW = (EditText)findViewById(R.id.setpaypassword_confirmPassword);
	}



	/**
	 * 重写返回键处理点击
	 */
	public void onBackPressed() {
		// The back key runs the same path as the back button.
		ibtn_Back.performClick();
	};
	
	/**
	 * 处理点击事件
	 */
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.backButton:
			// Opens ConfirmIdentity with isShow set to true, plays the slide animation and closes
			// this screen.
			intent = new Intent(this, ConfirmIdentity.class);
			intent.putExtra("isShow", true);
			this.startActivity(intent);
			overridePendingTransition(R.anim.right, R.anim.left);
			finish();
			break;
		}
	}
	
	/**
	 * 校验两次输入的密码，通过后提交设置
	 * @param view
	 */
	public void onSure(View view){
		
		// Example: "123456" twice passes. "12345" fails the length check, and "123456" with
		// "123457" fails the equality check.
		if (et_Password.getText().toString().length() >= 6 
				&& et_ConfirmPW.getText().toString().length() >= 6
				&& et_Password.getText().toString().equals(et_ConfirmPW.getText().toString())) {
			progress.show();
			// The password is sent exactly as typed, with no trimming.
			monthPsw.requestSetMonthPayPsw(CommonData.memberId, et_Password.getText().toString(), new AsyncRequestRunner.RequestListener() {
				
				@Override
				public void onSuccess(String arg0) {
					handler.sendEmptyMessage(0);
				}
				
				@Override
				public void onError(Exception arg0) {
					handler.sendEmptyMessage(1);
				}
			});
		}else {
			DialogUtil.Toast("您输入的密码有误 请重新输入");
		}
	}
	
}

/*
 * Asks the user to re-enter the login password before opening the pay-password setup screen. The
 * typed text is compared with the password kept in preferences. On a match SetPayPassword opens
 * and this screen closes; otherwise a toast asks again. Back, from the button or the key, returns
 * to AccountFirstUse when that flag is set, and otherwise just closes.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

/**
 * 账户安全界面确认身份类
 *
 */
public class ConfirmIdentity extends Activity implements View.OnClickListener {

	private Button ibtn_Back;
	private Button ibtn_Other;
	
	private TextView tv_Title;
	
	private EditText et_Password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmidentity);
		
		initLayout();
	}
	
	private void initLayout() {
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("身份验证");
		
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
		ibtn_Other.setVisibility(View.INVISIBLE);
		
		et_Password = (EditText) findViewById(R.id.confirmidentity_password);
		
		//isShow为true时预先填入已保存的密码
		if(getIntent().getBooleanExtra("isShow", false)){
			et_Password.setText(PreferencesUtil.getStringData("password", ""));
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			//如果是从AccountFirstUse启动
			if(AccountFirstUse.isFromAccountFirstUse){
				// Reopens AccountFirstUse before finishing, so the user lands on it again with the
				// right-slide animation.
				Intent intent = new Intent(this, AccountFirstUse.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right, R.anim.left);
				finish();
			}else{//如果正常启动程序
				finish();
				overridePendingTransition(R.anim.right, R.anim.left);
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Sending the key through the button keeps both back paths on the same branch logic.
		ibtn_Back.performClick();
	}

	public void onNext(View view) {
		//密码正确时进入设置支付密码页
		if(et_Password.getText().toString().length()>=6 //首先去掉非法情况
				//如果密码正确
				&&et_Password.getText().toString().equals(PreferencesUtil.getStringData("password", ""))){
				// The next screen starts before this one finishes, so backing out of
				// SetPayPassword does not return to this check.
				StartActivityUtil.startActivityFromRight(this, SetPayPassword.class);
				this.finish();
			} else {
				// Any input shorter than six characters ends up here, before it is compared at
				// all.
				DialogUtil.Toast("您输入的密码有误 请重新输入");
		}
			
	}
}

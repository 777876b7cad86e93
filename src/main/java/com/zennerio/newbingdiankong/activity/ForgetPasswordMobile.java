/*
 * First step of the forgotten-password flow: the user enters a mobile number, prefilled from the
 * saved "account" preference, and taps next. The click checks the number is non-empty and passes
 * CheckFormatUtil.isMobileNO. It then stores the number in the static accountMobile and asks
 * MakeRegisteCode to send a code. On success the handler opens ForgetPasswordCode, which reads
 * accountMobile, and closes this screen; on failure it stays here.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.MakeRegisteCode;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CheckFormatUtil;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

public class ForgetPasswordMobile extends BaseActivity{

	TextView tv_Title;
	Button back;
	EditText forgetPassword_moile;
	Button forgetpassword_next;
	MakeRegisteCode getCodeModel;
	
	ProgressDialog progress;
	boolean canNext = false;
	/**
	 * Shared with ForgetPasswordCode, which uses it for resending and for the password change
	 * instead of receiving it in an intent extra.
	 */
	public static String accountMobile = "";
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				progress.dismiss();
				DialogUtil.Toast("验证码稍候将以短信的方式发到您的手机，请注意查收");
				StartActivityUtil.startActivityFromRight(ForgetPasswordMobile.this, ForgetPasswordCode.class);
				finish();
				break;
			case 2:
				progress.dismiss();
				// The error text is shown only when the model reports an incorrect return. It is
				// then overwritten with the network-failure text, so a later failure on the same
				// model shows that text.
				if(!getCodeModel.getIsCorrectReturn())
				{
					DialogUtil.Toast(getCodeModel.getErrString());
					getCodeModel.setErrString("获取数据失败，请检查您的网络环境");
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpasswordmobile_layout);
		HelloActivity.destroyActivityList.add(this);
		// Cleared on entry so a number from an earlier pass is not used before a new one is
		// submitted.
		ForgetPasswordMobile.accountMobile = "";
		
		initLayout();
		
		progress = DialogUtil.ProgressDialog(this, "请稍候", false);
	}
	
	private void initLayout()
	{
		tv_Title = (TextView)findViewById(R.id.title);
		tv_Title.setText("找回密码");
		
		back = (Button)findViewById(R.id.backButton);
		back.setBackgroundResource(R.drawable.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPasswordMobile.this.finish();
			}
		});
		
		forgetPassword_moile = (EditText)findViewById(R.id.forgetPassword_moile);
		// Set before the watcher is added, so the watcher does not see the prefilled text. The
		// block after the next button's setup handles the button state for it.
		forgetPassword_moile.setText(PreferencesUtil.getStringData("account", ""));
		forgetPassword_moile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//检验是否呗点击的标识
				if(forgetPassword_moile.getText().toString().equals(""))
				{
					canNext = false;
					forgetpassword_next.setBackgroundResource(R.drawable.loginbtn_cannotclick);
				}
				else
				{
					canNext = true;
					forgetpassword_next.setBackgroundResource(R.drawable.loginbtn);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		forgetpassword_next = (Button)findViewById(R.id.otherButton);
		forgetpassword_next.setBackgroundResource(R.drawable.loginbtn_cannotclick);
		forgetpassword_next.setText("下一步");
		// Example: a saved account of "13800000000" enables the button at once; an empty
		// preference leaves it disabled until the user types.
		if(!forgetPassword_moile.getText().toString().equals(""))
		{
			canNext = true;
			forgetpassword_next.setBackgroundResource(R.drawable.loginbtn);
		}
		
		
		forgetpassword_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(canNext)
				{
					//填写是否为空
					if(forgetPassword_moile.getText().toString().equals(""))
					{
						DialogUtil.Toast("请输入正确手机号");
						return;
					}
					
					//判断手机号是否合法
					if(!CheckFormatUtil.isMobileNO(forgetPassword_moile.getText().toString()))
					{
						DialogUtil.Toast("请输入正确手机号");
						return;
					}
					
					progress.show();
					
					// Stored before the request starts, so the number is already in place when
					// ForgetPasswordCode opens on success.
					accountMobile = forgetPassword_moile.getText().toString();
					
					getCodeModel = (MakeRegisteCode)ModelFactory.build(ModelFactory.MakeRegisteCode);
					getCodeModel.requestMakeRegisteCode(forgetPassword_moile.getText().toString(), "1", new AsyncRequestRunner.RequestListener() {
						
						@Override
						public void onSuccess(String response) {
							handler.sendEmptyMessage(1);
						}
						
						@Override
						public void onError(Exception e) {
							handler.sendEmptyMessage(2);
						}
					});
				}
			}
		});
	}

}

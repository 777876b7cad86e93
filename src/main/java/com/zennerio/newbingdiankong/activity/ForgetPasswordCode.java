/*
 * Second step of the forgotten-password flow: the user types the SMS code and a new password, may
 * ask for a new code, and submits the change. A 60-second MyCount countdown starts in onCreate,
 * and the resend button works again only after it finishes (flag canSend). Two text watchers
 * enable the confirm button (flag canClickModifi) when the code is non-empty and the password is
 * 6–16 characters long. The request listeners only post message codes 1–4, and handleMessage does
 * all the UI work. The mobile number comes from the static ForgetPasswordMobile.accountMobile, set
 * by the previous screen.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.zennerio.newbingdiankong.down.ChangePassword;
import com.zennerio.newbingdiankong.down.MakeRegisteCode;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.util.RegExpValidator;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

public class ForgetPasswordCode extends BaseActivity {

	TextView tv_Title;
	Button back;
	EditText forgetPassword_code;
	Button forgetPassword_resend;
	EditText forgetPassword_newPassword;
	Button forgetpassword_next;
	boolean canSend = false;
	boolean canClickModifi = false;
	
	MyCount mc;
	ProgressDialog progress;
	
	ChangePassword changePasswordModel;
	
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it runs on
	 * the main thread's looper; that is why the request listeners can post to it and leave
	 * dismissing dialogs and toasts to it.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			//短信发送成功
			case 1:
				progress.dismiss();
				DialogUtil.Toast("验证码稍候将以短信的方式发到您的手机，请注意查收");
				
				canSend = false;
				// A fresh timer restarts the 60-second lock. The old one has already finished,
				// since canSend was only true after onFinish or a failed send.
				mc = new MyCount(60000, 1000);
				mc.start();
				
				break;
			//获取数据失败
			case 2:
				progress.dismiss();
				DialogUtil.Toast("获取数据失败，请检查您的网络环境");
				// No code went out, so resend works again at once.
				canSend = true;
				break;
			//密码修改成功
			case 3:
				progress.dismiss();
				
				// Saves the number as the stored account and blanks the stored password, so Login
				// opens with the account but no old password.
				PreferencesUtil.saveStringData("account", ForgetPasswordMobile.accountMobile);
		      	PreferencesUtil.saveStringData("password", "");
		      	StartActivityUtil.startActivityFromRight(ForgetPasswordCode.this, Login.class);
				DialogUtil.Toast("密码修改成功，请重新登录");
				finish();
				break;
			//密码修改失败
			case 4:
				progress.dismiss();
				// changePasswordModel is the model created by the last confirm click, so the error
				// shown belongs to that request.
				DialogUtil.Toast(changePasswordModel.getErrMSG());
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpasswordcode_layout);
		HelloActivity.destroyActivityList.add(this);
		initLayout();
		
		//开启验证码倒计时
		mc = new MyCount(60000, 1000);
		// Starts the countdown right away because the previous screen has just sent a code.
		mc.start();
		
		// Made after initLayout; nothing uses it until a button click, so that order is enough.
		progress = DialogUtil.ProgressDialog(this, "请稍候", false);
		
	}

	private void initLayout()
	{
		tv_Title = (TextView)findViewById(R.id.title);
		tv_Title.setText("验证码确认");
		
		back = (Button)findViewById(R.id.backButton);
		back.setBackgroundResource(R.drawable.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ForgetPasswordCode.this.finish();
			}
		});
		
		// Both watchers refer to forgetpassword_next, which is assigned further down. They only
		// fire on later edits, and these fields get no setText here, so the button is set by then.
		forgetPassword_code = (EditText)findViewById(R.id.forgetPassword_code);
		forgetPassword_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				// Checks both fields' current text, whichever one changed. Example: code "1234"
				// with password "abc" (3) is disabled, "abcdef" (6) is enabled, and 17 characters
				// is disabled.
				if(forgetPassword_code.getText().toString().equals(""))
				{
					forgetpassword_next.setBackgroundResource(R.drawable.loginbtn_cannotclick);
					canClickModifi = false;
					return;
				}
				if(forgetPassword_newPassword.getText().toString().equals(""))
				{
					canClickModifi = false;
					forgetpassword_next.setBackgroundResource(R.drawable.loginbtn_cannotclick);
				}
				else if(forgetPassword_newPassword.getText().toString().length() >= 6
						&& forgetPassword_newPassword.getText().toString().length() <= 16)
				{
					canClickModifi = true;
					forgetpassword_next.setBackgroundResource(R.drawable.loginbtn);
				}
				else
				{
					canClickModifi = false;
					forgetpassword_next.setBackgroundResource(R.drawable.loginbtn_cannotclick);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		forgetPassword_resend = (Button)findViewById(R.id.forgetPassword_resend);
		forgetPassword_resend.setText("重新发送");
		forgetPassword_resend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// canSend is cleared before the request starts, so a second tap while it runs
				// sends nothing. It becomes true again only on send failure (case 2) or when the
				// countdown finishes.
				if(canSend)
				{
					progress.show();
					canSend = false;
					MakeRegisteCode getCodeModel = (MakeRegisteCode)ModelFactory.build(ModelFactory.MakeRegisteCode);
					getCodeModel.requestMakeRegisteCode(ForgetPasswordMobile.accountMobile, "1", new AsyncRequestRunner.RequestListener() {
						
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
		
		forgetPassword_newPassword = (EditText)findViewById(R.id.forgetPassword_newPassword);
		forgetPassword_newPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				if(forgetPassword_code.getText().toString().equals(""))
				{
					forgetpassword_next.setBackgroundResource(R.drawable.loginbtn_cannotclick);
					canClickModifi = false;
					return;
				}
				if(forgetPassword_newPassword.getText().toString().equals(""))
				{
					canClickModifi = false;
					forgetpassword_next.setBackgroundResource(R.drawable.loginbtn_cannotclick);
				}
				else if(forgetPassword_newPassword.getText().toString().length() >= 6
						&& forgetPassword_newPassword.getText().toString().length() <= 16)
				{
					canClickModifi = true;
					forgetpassword_next.setBackgroundResource(R.drawable.loginbtn);
				}
				else
				{
					canClickModifi = false;
					forgetpassword_next.setBackgroundResource(R.drawable.loginbtn_cannotclick);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Starts in the disabled style, matching canClickModifi being false until a watcher sees
		// valid input.
		forgetpassword_next = (Button)findViewById(R.id.otherButton);
		forgetpassword_next.setBackgroundResource(R.drawable.loginbtn_cannotclick);
		forgetpassword_next.setText("确认");
		forgetpassword_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The watcher flag is not enough on its own. The checks below repeat the length
				// rule and add RegExpValidator.IsPassword, which the watchers never apply.
				if(canClickModifi)
				{
					//判断验证码是否正确
					if(forgetPassword_code.getText().toString().equals(""))
					{
						DialogUtil.Toast("请输入正确验证码");
						return;
					}
					if(forgetPassword_newPassword.getText().toString().equals(""))
					{
						DialogUtil.Toast("请输入正确验证码");
						return;
					}
					if(forgetPassword_newPassword.getText().toString().length() < 6
							|| forgetPassword_newPassword.getText().toString().length() > 16)
					{
						DialogUtil.Toast("请输入6-16位新密码");
						return;
					}
					//判断密码中含有特殊字符
					if(!RegExpValidator.IsPassword(forgetPassword_newPassword.getText().toString()))
					{
						DialogUtil.Toast("密码中含特殊字符");
						return;
					}
					
					progress.show();
					
					// A new model for each submit, kept in a field so case 4 of the handler can
					// read the error of this request.
					changePasswordModel = (ChangePassword)ModelFactory.build(ModelFactory.ChangePassword);
					changePasswordModel.requestChangePassword(ForgetPasswordMobile.accountMobile, 
							forgetPassword_newPassword.getText().toString(),
							forgetPassword_code.getText().toString(),
							new AsyncRequestRunner.RequestListener() {
						
						@Override
						public void onSuccess(String response) {
							handler.sendEmptyMessage(3);
						}
						
						@Override
						public void onError(Exception e) {
							handler.sendEmptyMessage(4);
						}
					});
				}
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from writing to the resend button after the
		// activity is gone.
		if(mc != null)
			mc.cancel();
	}
	
	/**
	 * 倒计时类
	 */
	public class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			canSend = true;
			forgetPassword_resend.setText("重新发送");
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 59980 ms left gives 59980/1000 = 59, so the label reads 59 seconds until
			// the next tick.
			int seconde = (int)millisUntilFinished/1000;
			forgetPassword_resend.setText(seconde + "秒后重发");
		}
	}
}

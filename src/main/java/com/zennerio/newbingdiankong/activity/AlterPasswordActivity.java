/*
 * Change-password screen. The 完成 button acts only when both fields are non-empty and each holds 6
 * to 16 characters; it then shows a progress dialog and calls DirectChangePassword with
 * CommonData.memberId. The request listener only posts message 1 or 2, and the handler does all
 * view work. On success it stores the new password in preferences and closes the screen; on
 * failure it shows the model's error text or a network hint.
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
import com.zennerio.newbingdiankong.down.DirectChangePassword;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.PreferencesUtil;

public class AlterPasswordActivity extends BaseActivity {
	Button back;
	TextView tv_Title;
	EditText nowPassword;
	EditText newPassword;
	Button otherbtn;
	DirectChangePassword changePasswordModel;
	ProgressDialog progress;
	/**
	 * True only while both fields are non-empty; TextChangeListener keeps it in step.
	 */
	boolean canClick = false;
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				progress.dismiss();
				// The new-password field is read again here, not captured when the request was
				// sent.
				PreferencesUtil.saveStringData("password", newPassword.getText().toString());
				DialogUtil.Toast("修改密码成功");
				finish();
				break;
			case 2:
				progress.dismiss();
				// An empty error text counts as no server message, so the network hint is shown
				// instead.
				if(changePasswordModel.getErrorMsg().equals("")){
					DialogUtil.Toast("请检查您的网络");
				}else{
					DialogUtil.Toast(changePasswordModel.getErrorMsg());
					// Cleared because the model is reused. A later failure without a message then
					// shows the network hint, not this old text.
					changePasswordModel.setErrorMsg("");
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alterpassword);
		// Adds this activity to the shared static list kept in MainActivity.
		MainActivity.loginOutActivityList.add(this);
		// Built once here and reused for every tap on 完成.
		changePasswordModel = (DirectChangePassword) ModelFactory.build(ModelFactory.DirectChangePassword);
		progress = DialogUtil.ProgressDialog(this, "请稍候...", false);
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("修改密码");
		back = (Button) findViewById(R.id.backButton);
		back.setBackgroundResource(R.drawable.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		otherbtn = (Button) findViewById(R.id.otherButton);
		// The button starts greyed out; TextChangeListener swaps the drawable and canClick
		// together.
		otherbtn.setBackgroundResource(R.drawable.loginbtn_cannotclick);
		otherbtn.setText("完成");
		
		nowPassword = (EditText) findViewById(R.id.nowpassword);
		newPassword = (EditText) findViewById(R.id.newpassword);
		
		nowPassword.addTextChangedListener(new TextChangeListener());
		newPassword.addTextChangedListener(new TextChangeListener());
		
		otherbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While canClick is false a tap does nothing at all, not even a toast.
				if(canClick){
					// The bounds are inclusive. Example: "abc" has length 3 and fails; 16
					// characters pass and 17 fail. Either field failing gives the same single
					// toast.
					if(nowPassword.getText().toString().length() >= 6 && nowPassword.getText().toString().length() <= 16
							&& newPassword.getText().toString().length() >= 6 && newPassword.getText().toString().length() <= 16){
						progress.show();
						changePasswordModel.requestChangePassword(CommonData.memberId, nowPassword.getText().toString(), newPassword.getText().toString(),
								new AsyncRequestRunner.RequestListener() {
									
									@Override
									public void onSuccess(String response) {
										// The callbacks only post messages, so dismissing the
										// dialog, toasts and finish run on the handler's thread.
										handler.sendEmptyMessage(1);
									}
									
									@Override
									public void onError(Exception e) {
										handler.sendEmptyMessage(2);
									}
								});
					}else{
						DialogUtil.Toast("请输入6-16为数字或字母密码");
					}
						
				}
			}
		});
	}
	
	/**
	 * One class is used twice, once per field. Each instance checks both fields, so an edit in
	 * either one re-evaluates the whole state.
	 */
	private class TextChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			// Only emptiness is checked here; the length limits are enforced when 完成 is tapped.
			if(nowPassword.getText().toString().equals("") 
					|| newPassword.getText().toString().equals("")){
				otherbtn.setBackgroundResource(R.drawable.loginbtn_cannotclick);
				canClick = false;
			}else{
				otherbtn.setBackgroundResource(R.drawable.loginbtn);
				canClick = true;
			} 
		}
	}
}

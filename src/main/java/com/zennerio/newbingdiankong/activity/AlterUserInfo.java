/*
 * Shows the logged-in user's profile in a form, lets the user edit the contact fields, and saves
 * them with a remote request. onCreate fills the form from the login model's user record. The save
 * button checks that at least one editable field is non-blank and that the email is blank or well
 * formed, then shows a progress dialog and sends every field. The request callback posts message 0
 * or 1 to the handler, and only on 0 are the form values copied into the user record before the
 * screen closes.
 */
package com.zennerio.newbingdiankong.activity;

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
import com.zennerio.newbingdiankong.down.EditPersonalInfo;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlterUserInfo extends BaseActivity {
	TextView user_phone;
	EditText user_dianhua;
	EditText user_chuanzhen;
	EditText user_email;
	EditText user_address;
	EditText user_companyname;
	TextView user_name;
	EditText user_touxian;
	EditText user_http;

	TextView tv_Title;
	Button back;
	Button otherBtn;
	/**
	 * loginModel supplies the user record that the form is filled from and that is updated after a
	 * successful save.
	 */
	EditPersonalInfo editPersonalInfo = (EditPersonalInfo) ModelFactory
			.build(ModelFactory.EditPersonalInfo);
	UserLogin loginModel = (UserLogin) ModelFactory.build(ModelFactory.Hc2_UserLogin);
	ProgressDialog progress;
	/**
	 * Message 0 means the server accepted the save and 1 means it failed; any other code is
	 * ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progress.dismiss();
				// Only the seven editable fields are copied back; name and mobile are read-only
				// here and keep their stored values.
				loginModel.getUserModel().setAddress(
						user_address.getText().toString());
				loginModel.getUserModel().setPhone(
						user_dianhua.getText().toString());
				loginModel.getUserModel().setFax(
						user_chuanzhen.getText().toString());
				loginModel.getUserModel().setEmail(
						user_email.getText().toString());
				loginModel.getUserModel().setTitle(
						user_touxian.getText().toString());
				loginModel.getUserModel().setWebsite(
						user_http.getText().toString());
				loginModel.getUserModel().setCompany(
						user_companyname.getText().toString());
				DialogUtil.Toast("保存成功");
				finish();
				break;
			case 1:
				progress.dismiss();
				DialogUtil.Toast("保存失败");
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.userinfo);
		progress = DialogUtil.ProgressDialog(this, "请稍候...", false);
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("个人资料");
		back = (Button) findViewById(R.id.backButton);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		otherBtn = (Button) findViewById(R.id.otherButton);
		otherBtn.setText("保存");
		otherBtn.setBackgroundResource(R.drawable.loginbtn_cannotclick);
		otherBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving needs at least one of the seven editable fields to be non-blank after
				// trimming; name and mobile are not counted. For example, if every field is empty
				// except a fax of "  1 ", the check passes.
				if (!user_dianhua.getText().toString().trim().equals("")
						|| !user_chuanzhen.getText().toString().trim()
								.equals("")
						|| !user_email.getText().toString().trim().equals("")
						|| !user_companyname.getText().toString().trim()
								.equals("")
						|| !user_touxian.getText().toString().trim().equals("")
						|| !user_address.getText().toString().trim().equals("")
						|| !user_http.getText().toString().trim().equals("")) {
					if (user_email.getText().toString().trim().equals("")
							|| checkEmail(user_email.getText().toString())) {
						progress.show();
						// Every field, including the read-only name and mobile, is sent untrimmed
						// along with the member id held in CommonData.
						editPersonalInfo.requestPersonInfo(CommonData.memberId,
								user_companyname.getText().toString(),
								user_name.getText().toString(),
								user_phone.getText().toString(),
								user_dianhua.getText().toString(),
								user_chuanzhen.getText().toString(), user_email
										.getText().toString(), user_touxian
										.getText().toString(), user_address
										.getText().toString(), user_http
										.getText().toString(),
								new AsyncRequestRunner.RequestListener() {
									@Override
									public void onSuccess(String reust) {
										handler.sendEmptyMessage(0);
									}

									@Override
									public void onError(Exception error) {
										handler.sendEmptyMessage(1);

									}
								});
					} else {
						DialogUtil.Toast("邮箱输入有误 请重新输入");
					}
				} else {
					DialogUtil.Toast("请填写您的个人信息");
				}

			}
		});

		// These views are looked up after the click listeners are set. This works because the
		// listeners only read them on a click, which comes after onCreate has finished.
		user_name = (TextView) findViewById(R.id.user_name);
		user_name.setText(loginModel.getUserModel().getName());
		user_phone = (TextView) findViewById(R.id.user_phone);
		user_phone.setText(loginModel.getUserModel().getMobile());
		user_dianhua = (EditText) findViewById(R.id.user_dianhua);
		user_dianhua.setText(loginModel.getUserModel().getPhone());
		user_chuanzhen = (EditText) findViewById(R.id.user_chuanzhen);
		user_chuanzhen.setText(loginModel.getUserModel().getFax());
		user_email = (EditText) findViewById(R.id.user_email);
		user_email.setText(loginModel.getUserModel().getEmail());
		user_companyname = (EditText) findViewById(R.id.user_companyname);
		user_companyname.setText(loginModel.getUserModel().getCompany());
		user_touxian = (EditText) findViewById(R.id.user_touxian);
		user_touxian.setText(loginModel.getUserModel().getTitle());
		user_address = (EditText) findViewById(R.id.user_address);
		user_address.setText(loginModel.getUserModel().getAddress());
		user_http = (EditText) findViewById(R.id.user_http);
		user_http.setText(loginModel.getUserModel().getWebsite());
	}

	private boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "[\\w.+-]+@([\\w-]+\\.)+[a-z]+";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
}

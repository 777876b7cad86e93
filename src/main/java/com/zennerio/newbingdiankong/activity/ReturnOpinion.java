/*
 * Collects free-text feedback and submits it through FeedBack.requestFeedBack. The title bar's
 * right-hand button is turned into the submit button. A text watcher updates that button's look
 * and a remaining-character prompt as the user types. The request listener posts 0 or 1 to the
 * handler: 0 confirms success and closes the screen, and 1 shows feedBack's error text.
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
import com.zennerio.newbingdiankong.down.FeedBack;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.DialogUtil;

public class ReturnOpinion extends BaseActivity implements View.OnClickListener {
	private Button ibtn_Back;// 返回按钮
	private TextView tv_Title;// 标题
	private Button ibtn_Other;// 提交按钮
	private TextView tv_Prompt;// 剩余字数提示
	private EditText et_Opinion;// 记录意见
	/**
	 * Shown when a submission starts and dismissed in both handler branches.
	 */
	ProgressDialog progress;

	private FeedBack feedBack = (FeedBack) ModelFactory.build(ModelFactory.HHE_FeedBack);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.returnopinion);
		initLayout();
	}

	private void initLayout() {
		progress = DialogUtil.ProgressDialog(this, "请稍候", false);
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("意见反馈");
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
		ibtn_Other.setText("提交");
		ibtn_Other.setOnClickListener(this);
		tv_Prompt = (TextView) findViewById(R.id.returnopinion_prompt);
		et_Opinion = (EditText) findViewById(R.id.returnopinion_opinion);
		et_Opinion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The greyed background appears only for exactly empty text; spaces-only text
				// looks active, but submitting it is refused by the trimmed check in onClick.
				if (et_Opinion.getText().toString().equals("")) {
					ibtn_Other.setBackgroundResource(R.drawable.loginbtn_cannotclick);
				} else {
					ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
				}
				// The remaining count is 200 minus the current length; for example, 15 characters
				// show 185, and the count goes negative if more than 200 are typed.
				tv_Prompt.setText("还可以输入" + (200 - et_Opinion.getText().toString().length()) + "字");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.otherButton:// 提交按钮
			// The blank check and the sent text both use the trimmed opinion, so leading and
			// trailing spaces are never submitted.
			if (et_Opinion.getText().toString().trim().equals("")) {
				DialogUtil.Toast("您还没有留下意见，无法提交反馈");
			} else {
				progress.show();
				feedBack.requestFeedBack(et_Opinion.getText().toString().trim(),
						new AsyncRequestRunner.RequestListener() {
					@Override
					public void onSuccess(String response) {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);

					}

					@Override
					public void onError(Exception e) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);

					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Request callbacks post only a code here, so dialog, toast and finish run on the thread that
	 * created the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 意见反馈成功
				progress.dismiss();
				DialogUtil.Toast("提交成功");
				finish();
				break;
			case 1:
				progress.dismiss();
				DialogUtil.Toast(feedBack.getErrMsg());
				break;
			default:
				break;
			}
		};
	};

}

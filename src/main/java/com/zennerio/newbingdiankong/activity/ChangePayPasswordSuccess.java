/*
 * Shows a confirmation screen after the pay password has been changed, with only a title and a
 * back button in use. The back button and the hardware back key both go to onSuccess, which just
 * finishes the activity. The other title-bar button gets a background but stays hidden.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.zennerio.R;

/**
 * 支付密码修改成功页
 */
public class ChangePayPasswordSuccess extends Activity implements View.OnClickListener {

	private Button ibtn_Back;
	private Button ibtn_Other;
	
	private TextView tv_Title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepaypasswordsuccess);
		
		initLayout();
	}
	
	private void initLayout() {
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("修改成功");
		
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
		ibtn_Other.setVisibility(View.INVISIBLE);
		
	}
	
	@Override
	public void onBackPressed() {
		onSuccess(null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onSuccess(v);
			break;
		}
	}

	/**
	 * Public and takes a View so it fits a click-handler shape. The view is never read, which lets
	 * onBackPressed pass null.
	 */
	public void onSuccess(View v) {
		this.finish();
	}
}

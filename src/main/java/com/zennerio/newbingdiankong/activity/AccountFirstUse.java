/*
 * Screen that offers to set up a monthly account. onSet leads on to ConfirmIdentity. The back
 * button is restyled as a "not now" text link and leaves either for MainActivity or back to the
 * previous screen, depending on HelloActivity.isFromLogin. The screen also raises static flags
 * that other activities read.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

public class AccountFirstUse extends Activity implements View.OnClickListener {

	private TextView tv_Title;
	private Button ibtn_Back;
	private Button ibtn_Other;
	
	/**
	 * Set to true each time the layout is built, and never reset in this class.
	 */
	public static boolean isFromAccountFirstUse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountfirstuse);
		initLayout();
	}
	@Override
	public void onBackPressed() {
		ibtn_Back.performClick();
	}

	private void initLayout() {
		this.isFromAccountFirstUse = true;
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("月结账户");

		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Back.setText("　暂不设置　　");
		ibtn_Back.setTextColor(Color.parseColor("#167DFD"));
		// Clearing the background after setting the text and colour makes the back button look
		// like a plain text link.
		ibtn_Back.setBackgroundDrawable(null);
		
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
		ibtn_Other.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			// After login, skipping goes on to the main screen. Otherwise the flag tells
			// PayWayActivity that monthly setup was skipped, and the screen closes back to
			// whatever started it.
			if(HelloActivity.isFromLogin){
				startActivity(new Intent(AccountFirstUse.this, MainActivity.class));
				overridePendingTransition(R.anim.zeroalpha, R.anim.intent_down);
				finish();
			}else{
				PayWayActivity.isComeFromSetMonthPay = true;
				finish();
			}
			break;
		}
	}
	/**
	 * Public with a View parameter so it can serve as a click handler named in the layout. It
	 * finishes so that backing out of ConfirmIdentity does not return here.
	 */
	public void onSet(View v) {
		StartActivityUtil.startActivityFromRight(this, ConfirmIdentity.class);
		finish();
	}
	
}

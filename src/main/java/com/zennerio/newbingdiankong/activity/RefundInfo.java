/*
 * Shows the refund-application screen: a title, a note taken from the Refund model and a home
 * button. The home button and the Back key both finish this screen and then the activities at
 * index 0 and 1 of OrderList.activityList. The list must therefore hold at least two entries, or
 * get() throws.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.down.Refund;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;

public class RefundInfo extends BaseActivity implements OnClickListener{

	/**
	 * The note is read once, when the layout is built.
	 */
	private Refund refund=(Refund) ModelFactory.build(ModelFactory.HHE_Refund);
	
	private TextView tv_Title;
	private Button ibtn_Back,ibtn_Other;
	private TextView tv_Note;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refundinfo_layout);
		initLayout();
	}
	
	private void initLayout(){

		tv_Title=(TextView) findViewById(R.id.title);
		tv_Title.setText("申请退款");
		
		ibtn_Back=(Button) findViewById(R.id.backButton);
		// Back is hidden but keeps its layout space; leaving goes through the home button or the
		// Back key.
		ibtn_Back.setVisibility(View.INVISIBLE);
		
		ibtn_Other=(Button) findViewById(R.id.otherButton);
		ibtn_Other.setBackgroundResource(R.drawable.pay_home);
		ibtn_Other.setOnClickListener(this);
		
		tv_Note=(TextView) findViewById(R.id.refundinfo_note);
		tv_Note.setText(refund.getNote());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.otherButton:
			finish();
			// Index 0 is finished before index 1, right after this screen.
			OrderList.activityList.get(0).finish();
			OrderList.activityList.get(1).finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			// Same as the home button. Other keys keep their default handling.
			OrderList.activityList.get(0).finish();
			OrderList.activityList.get(1).finish();
			break;
		}
		// Consuming Back stops the default handling from running after the manual finish calls.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

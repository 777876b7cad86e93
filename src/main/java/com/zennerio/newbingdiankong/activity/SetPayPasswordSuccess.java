/*
 * Confirms that the payment password was set. Both title-bar buttons are hidden, so the confirm
 * action, or the back key which calls it with null, is the only way out. It opens MainActivity
 * when HelloActivity.isFromLogin is set; otherwise it sets PayWayActivity.isComeFromSetMonthPay
 * and closes.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

/**
 * 设置支付密码成功
 */
public class SetPayPasswordSuccess extends Activity{

	private Button ibtn_Back, ibtn_Other;
	private TextView tv_Title;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setpaypasswordscuuess);
		initLayout();
	};
	
	private void initLayout() {
		tv_Title = (TextView)findViewById(R.id.title);
		tv_Title.setText("设置成功");
		
		ibtn_Back = (Button)findViewById(R.id.backButton);
		ibtn_Back.setVisibility(View.INVISIBLE);
		
		ibtn_Other = (Button)findViewById(R.id.otherButton);
		ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
		ibtn_Other.setVisibility(View.INVISIBLE);
	}



	/**
	 * 重写返回键，执行确定键操作
	 */
	public void onBackPressed() {
		// Passing null is fine because onSuccess never reads its view argument.
		onSuccess(null);
	};
	
	/**
	 * 点击确认按钮，根据来源返回相应界面
	 * @param view
	 */
	public void onSuccess(View view){
		//判断是从哪个界面跳转过来的，成功后，回到相应的界面
		if(HelloActivity.isFromLogin)
		{
			StartActivityUtil.startActivityFromUp(this, MainActivity.class);
			finish();
		}
		else
		{
			// The static flag is set before finish, so it is already true when this screen closes.
			PayWayActivity.isComeFromSetMonthPay= true;
			finish();
		}
	}
	
}

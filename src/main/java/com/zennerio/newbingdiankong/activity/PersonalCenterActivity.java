/*
 * Builds the personal-center screen, showing or hiding its entries from flags in the logged-in
 * user model and sending each tap to another screen. Logout clears the saved login data and
 * finishes every activity registered in the shared MainActivity.loginOutActivityList, which this
 * screen joins in onCreate. The invoice entry either opens the list at once or first fetches
 * invoices in the background. The request callbacks post message 13 or 14 to the handler, which
 * dismisses the progress dialog and then opens the list or shows an error toast.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.GetAllMemberInvoices;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.PreferencesUtil;

public class PersonalCenterActivity extends BaseActivity{

	TextView tv_Title;
	Button otherbtn,back;
	RelativeLayout center_pass,center_invoice,center_agent,center_MonthPay,center_userinfo;
	/**
	 * onCreate calls equals on getIsMonthPay(), getNeedSetMonthPwd() and getIsAgent() from this
	 * model's user model, so none of them may be null when the screen opens.
	 */
	UserLogin login=(UserLogin) ModelFactory.build(ModelFactory.Hc2_UserLogin);
	GetAllMemberInvoices allMemberInvoices=(GetAllMemberInvoices) ModelFactory.build(ModelFactory.GetAllMemberInvoices);
	ProgressDialog progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter);
		// Registration lets the logout loop below, or any other code walking this list, finish
		// this screen along with the rest.
		MainActivity.loginOutActivityList.add(PersonalCenterActivity.this);
		// Created once and kept; it is shown only while the invoice request runs and dismissed by
		// the handler for either result.
		progress=DialogUtil.ProgressDialog(PersonalCenterActivity.this, "请稍候...", false);
		tv_Title=(TextView) findViewById(R.id.title);
		tv_Title.setText("个人中心");
		
		otherbtn=(Button) findViewById(R.id.otherButton);
		otherbtn.setVisibility(View.GONE);
		
		back=(Button) findViewById(R.id.backButton);
		back.setBackgroundResource(R.drawable.close);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// No enter animation; the closing screen slides out with intent_down.
				overridePendingTransition(0, R.anim.intent_down);
			}
		});
		
		//修改密码  点击事件
		center_pass=(RelativeLayout) findViewById(R.id.center_pass);
		center_pass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(PersonalCenterActivity.this,AlterPasswordActivity.class));
			}
		});
		
		//注销登录
		Button loginOutBtn=(Button) findViewById(R.id.loginOut);
		loginOutBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder(PersonalCenterActivity.this);
				builder.setCancelable(false);
				builder.setTitle("提示");
				builder.setMessage("确认注销登录？");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Clears the auto-login flag, password, member id and month-pay flag
						// before the activities close, so the next screen starts with no stored
						// credentials.
						PreferencesUtil.saveBooleanData("autoLogin", false);
						PreferencesUtil.saveStringData("password", "");
						PreferencesUtil.saveStringData("memberId", "");
						PreferencesUtil.saveStringData("isMonthPay", "");
						startActivity(new Intent(PersonalCenterActivity.this, HelloActivity.class));
						// Each non-null entry is finished, this screen included; the list itself
						// is not emptied here.
						for (int i = 0; i < MainActivity.loginOutActivityList.size(); i++) {
							if(MainActivity.loginOutActivityList.get(i)!=null){
								MainActivity.loginOutActivityList.get(i).finish();
							}
						}
					}
				});
				// Cancel has an empty handler, so the dialog just closes and nothing is cleared.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
					builder.show();
			}
		});
		
		/**
		 * 我的账户点击
		 */
		center_MonthPay=(RelativeLayout) findViewById(R.id.center_monthPay);
		// Only "0" hides the entry; any other value shows it.
		if(login.getUserModel().getIsMonthPay().equals("0")){//如果没有权限 请移除
			center_MonthPay.setVisibility(View.GONE);
		}else{
			center_MonthPay.setVisibility(View.VISIBLE);
			// The target is fixed at creation: "0" opens MonthPayAccount and any other value opens
			// AccountFirstUse, until the screen is recreated.
			if(login.getUserModel().getNeedSetMonthPwd().equals("0")){
				center_MonthPay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(PersonalCenterActivity.this,MonthPayAccount.class));
					}
				});
			}else{
				center_MonthPay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(PersonalCenterActivity.this,AccountFirstUse.class));
					}
				});
			}
			
		}
		
		/**
		 * 个人信息维护
		 */
		center_userinfo=(RelativeLayout) findViewById(R.id.center_userinfo);
		center_userinfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalCenterActivity.this,AlterUserInfo.class));
			}
		});
		/**
		 * 发票管理
		 */
		center_invoice=(RelativeLayout) findViewById(R.id.center_invoice);
		center_invoice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once a fetch has succeeded the list opens with no request. Otherwise the request
				// for CommonData.memberId runs and its callbacks post 13 or 14 to the handler, so
				// the UI is updated on the handler's thread and not in the callback.
				if(allMemberInvoices.getIsCorrectReturn()){
					startActivity(new Intent(PersonalCenterActivity.this, InvoiceList.class));
				}else{
					progress.show();
					allMemberInvoices.requestAllMemberInvoices(CommonData.memberId, new AsyncRequestRunner.RequestListener() {
						@Override
						public void onSuccess(String response) {
							Message msg=new Message();
							msg.what=13;
							handler.sendMessage(msg);
						}
						
						@Override
						public void onError(Exception e) {
							Message msg=new Message();
							msg.what=14;
							handler.sendMessage(msg);
						}
					});
				}
			}
		});
		/**
		 * 代理人管理
		 */
		center_agent=(RelativeLayout) findViewById(R.id.center_agent);
		// Visible only when isAgent is "1"; otherwise the layout's own visibility is kept, though
		// the click listener is attached either way.
		if(login.getUserModel().getIsAgent().equals("1")){
			center_agent.setVisibility(View.VISIBLE);
		}
		center_agent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PersonalCenterActivity.this, Web.class);
				intent.putExtra("title", "代理人管理后台");
				// The agent login URL is read at tap time, not when the screen opens.
				intent.putExtra("web", login.getUserModel().getAgentLoginUrl());
				startActivity(intent);
				overridePendingTransition(R.anim.intent_up, R.anim.zeroalpha);
			}
		});
	}
	
	/**
	 * Built during instance init, so it is bound to the main thread's looper; code 13 means the
	 * invoices loaded and 14 means the request failed.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 13:
				progress.dismiss();
				Intent toInvoiceList=new Intent(PersonalCenterActivity.this, InvoiceList.class);
				startActivity(toInvoiceList);
				break;
			case 14:
				progress.dismiss();
				DialogUtil.Toast("获取发票失败");
				break;
			}
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back acts like the close button. Other keys keep their default handling.
			back.performClick();
			break;
		}
		// Returning true for Back consumes the key, so the default handling does not finish the
		// screen a second time without the close animation.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

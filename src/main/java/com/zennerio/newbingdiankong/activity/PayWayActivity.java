/*
 * Lets the user pay for a hotel order, either by monthly settlement with a password or by paying
 * now, where the account balance is applied first and a third-party method covers the rest.
 * onCreate loads the order into static fields, taken either from the launching Intent or from the
 * shared order model, and reads the month-pay flag. initLayout then wires the listeners, and
 * setLayoutStatus splits the total into a balance part and a third-party part. Network callbacks
 * post message codes to the Handler, which updates that shared state and calls openPayPage to
 * start the next screen. A per-night price breakdown is fetched once and shown in an overlay.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.EveryDayPriceAdapter;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.down.GetBalance;
import com.zennerio.newbingdiankong.down.GetDailyPriceDetail;
import com.zennerio.newbingdiankong.down.MakeRegisteCode;
import com.zennerio.newbingdiankong.down.MonthPay;
import com.zennerio.newbingdiankong.down.OrderParamsModel;
import com.zennerio.newbingdiankong.down.PayOrderWithBalance;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PayWayActivity extends BaseActivity {
	ImageButton backButton;
	TextView hotelNameText;
	TextView totalPriceText;
	RelativeLayout selectPay;
	TextView payWaySelected;
	
	RelativeLayout selectmonthPay;
	RelativeLayout selectnowPay;
	TextView canUseMoneyText;
	RelativeLayout canUseMoney_Rela;
	TextView leftmoneytext;
	RelativeLayout leftmoney_Rela;
	EditText code_Edit;
	ImageView canUseMoneyImage;
	
	LinearLayout thirdPay;
	RelativeLayout monthPay_code;
	TextView monthpay_findPsw;
	Button pay_sure;
	
	RelativeLayout alipay_layout;
	ImageView alipay_layout_gou;
	RelativeLayout credit_layout;
	ImageView credit_layout_gou;
	RelativeLayout deposit_layout;
	ImageView deposit_layout_gou;
	RelativeLayout phone_layout;
	ImageView phone_layout_gou;
	ImageView payWay_jiantou;
	
	TextView selectpay_status;
	
	boolean isMonthPayUser = false;   //是否月结用户
	boolean isUseMonthPay = false;    //是否使用月结
	boolean isUseNowMoney = true;     //是否使用现金抵用
	boolean isNeedThirdPay = false;   //是否需要第三方支付
	/**
	 * Only changes for month-pay users, because the selectPay listener does nothing for anyone
	 * else; it tracks whether the month-pay and pay-now rows are expanded.
	 */
	boolean isOpen = false;   //选择支付方式是否打开
	
	/**
	 * Static, so each onCreate overwrites these values for every instance, and openPayPage and the
	 * pay requests read whatever was loaded last.
	 */
	public static String hotelName = "";
	public static int totalPrice = 0;
	public static String orderId = "";
	public static JSONArray SubOrderId = null;
	
	/**
	 * Both amounts are recomputed by setLayoutStatus, the balance toggle and handler case 1.
	 * thirdpartyAmount stays negative when the balance falls short, which is why senders wrap it
	 * in Math.abs.
	 */
	int balanceAmount;              //余额付款金额
	int thirdpartyAmount;           //第三方付款金额
	
	/**
	 * Method codes 1 to 4 must match the cases in setThirdPayWay and openPayPage. 0 in
	 * selectedThirdPayWay means no third party is needed.
	 */
	final int ALIPAY = 1;           //支付宝支付
	final int CREDITCARD = 2;       //信用卡支付
	final int DEPOSITCARD = 3;      //借记卡支付
	final int PHONE = 4;            //手机支付
	int selectedThirdPayWay = 0;    //选择第三方支付方式
	/**
	 * Remembers the last method the user tapped, starting at ALIPAY. Recalculations restore it
	 * when a third party becomes needed again after selectedThirdPayWay was reset to 0.
	 */
	int tempselected = 1;
	
	UserLogin loginModel = (UserLogin)ModelFactory.build(ModelFactory.Hc2_UserLogin);
	OrderParamsModel orderModel = (OrderParamsModel)ModelFactory.build(ModelFactory.OrderParamsModel);
	GetBalance balanceModel = (GetBalance)ModelFactory.build(ModelFactory.GetBalance);       //获取余额
	PayOrderWithBalance payWithBalance = (PayOrderWithBalance)ModelFactory.build(ModelFactory.PayOrderWithBalance);       //余额支付
	MonthPay monthPayModel = (MonthPay)ModelFactory.build(ModelFactory.MonthPay);       //月结支付
	MakeRegisteCode getCodeModel;
	
	private ProgressDialog progress;
	
	/**
	 * Stays 0 for month-pay users until they switch to paying now and handler case 1 stores the
	 * fetched balance.
	 */
	int totolBalance = 0;     //余额总数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectpayway);
		
		Intent intent = getIntent();
		// With the default 0 the order comes from orderModel. Only 1 reads the order fields from
		// the Intent extras.
		int source = intent.getIntExtra("source", 0);    //来源页面，为1时从Intent中取订单信息
		if(source == 1){
			hotelName = intent.getStringExtra("hotelName");
			// The price arrives as a decimal string and is truncated toward zero, so "199.9"
			// becomes 199. A missing extra makes Double.parseDouble throw.
			totalPrice = (int)Double.parseDouble(intent.getStringExtra("totalPrice"));
			orderId = intent.getStringExtra("orderId");
			try {
				// If the extra is not a valid JSON array, the exception is only printed and
				// SubOrderId keeps its earlier static value.
				SubOrderId = new JSONArray(intent.getStringExtra("subOrders"));
			} catch (JSONException e) {
				e.printStackTrace();
			}  //从Intent中取得子订单数组
			status = intent.getStringExtra("status");
		}
		else {
			hotelName = orderModel.getOrderModel().getPropName();
			// Integer.valueOf accepts only whole-number text, so a price such as "199.5" from the
			// model would throw here.
			totalPrice = Integer.valueOf(orderModel.getOrderModel().getTotalprice());
			orderId = orderModel.getOrderModel().getId();
			SubOrderId = orderModel.getSubOrderId();
			if(orderModel.isInstantConfirm()){
				status = "已确认";
			}else{
				status = "待确认";
			}
		}

		progress = DialogUtil.ProgressDialog(this, "请稍候~", false);
		
		// Any value other than "1" is treated as a pay-now user, and month pay starts selected for
		// month-pay users.
		if(CommonData.isMonthPay.equals("1")){
			isMonthPayUser = true;
			isUseMonthPay = true;
		}else{
			isMonthPayUser = false;
			isUseMonthPay = false;
		}
		
		// Month-pay users skip the balance read here, so their balance shows 0 until they pick
		// pay-now and the fetch in handler case 1 completes.
		if(!isMonthPayUser){
			totolBalance = Integer.valueOf(balanceModel.getBalance());
		}
		
		// The views must be assigned by initLayout before the setText calls below, and
		// setLayoutStatus needs totolBalance and totalPrice already set.
		initLayout();
		hotelNameText.setText(hotelName);
		totalPriceText.setText(String.valueOf(totalPrice));
		canUseMoneyText.setText(String.valueOf(totolBalance));
		selectpay_status.setText(status);
		setLayoutStatus();
	}
	
	private void initLayout(){
		
		selectpay_status = (TextView)findViewById(R.id.selectpay_status);
		
		backButton = (ImageButton)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		hotelNameText = (TextView)findViewById(R.id.hotelName);
		totalPriceText = (TextView)findViewById(R.id.totalPrice);
		
		selectPay = (RelativeLayout)findViewById(R.id.selectPay);
		payWay_jiantou = (ImageView)findViewById(R.id.payWay_jiantou);
		// The arrow is hidden for pay-now users because tapping selectPay does nothing for them.
		if(!isMonthPayUser){
			payWay_jiantou.setVisibility(View.INVISIBLE);
		}
		payWaySelected = (TextView)findViewById(R.id.payWay);
		selectmonthPay = (RelativeLayout)findViewById(R.id.selectmonthPay);
		selectnowPay = (RelativeLayout)findViewById(R.id.selectnowPay);
		
		canUseMoneyText = (TextView)findViewById(R.id.canUseMoneyText);
		
		canUseMoney_Rela = (RelativeLayout)findViewById(R.id.canUseMoney);
		leftmoneytext = (TextView)findViewById(R.id.leftmoneytext);
		leftmoney_Rela = (RelativeLayout)findViewById(R.id.leftmoney);
		canUseMoneyImage = (ImageView)findViewById(R.id.canUseMoneyImage);
		
		thirdPay = (LinearLayout)findViewById(R.id.thirdPay);
		monthPay_code = (RelativeLayout)findViewById(R.id.monthPay_code);
		code_Edit = (EditText)findViewById(R.id.code_Edit);
		monthpay_findPsw = (TextView)findViewById(R.id.monthpay_findpass);
		pay_sure = (Button)findViewById(R.id.pay_sure);
		
		alipay_layout = (RelativeLayout)findViewById(R.id.alipay_layout);
		alipay_layout_gou = (ImageView)findViewById(R.id.alipay_layout_gou);
		credit_layout = (RelativeLayout)findViewById(R.id.credit_layout);
		credit_layout_gou = (ImageView)findViewById(R.id.credit_layout_gou);
		deposit_layout = (RelativeLayout)findViewById(R.id.deposit_layout);
		deposit_layout_gou = (ImageView)findViewById(R.id.deposit_layout_gou);
		phone_layout = (RelativeLayout)findViewById(R.id.phone_layout);
		phone_layout_gou = (ImageView)findViewById(R.id.phone_layout_gou);
		
		monthpay_findPsw.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayWayActivity.this, ConfirmIdentity.class);
				startActivity(intent);
			}
		});
		
		selectPay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// The drop-down only opens for month-pay users. Tapping again collapses both
				// option rows and restores the closed background and arrow.
				if(isMonthPayUser){
					if(isOpen){
						isOpen = false;
						selectmonthPay.setVisibility(View.GONE);
						selectnowPay.setVisibility(View.GONE);
						selectPay.setBackgroundResource(R.drawable.forgetpass_edit);
						payWay_jiantou.setBackgroundResource(R.drawable.main_itemarrow);
					}else{
						isOpen = true;
						selectPay.setBackgroundResource(R.drawable.login_edit_up);
						payWay_jiantou.setBackgroundResource(R.drawable.main_itemarrow_down);
						if(isMonthPayUser){
							selectmonthPay.setVisibility(View.VISIBLE);
							selectnowPay.setVisibility(View.VISIBLE);
						}else{
							selectmonthPay.setVisibility(View.GONE);
							selectnowPay.setVisibility(View.VISIBLE);
						}
					}
				}
				
			}
			
		});
		
		// Choosing month pay hides the options and lets setLayoutStatus show only the password
		// row. It also opens AccountFirstUse when the user's model reports that a month-pay
		// password still has to be set ("1").
		selectmonthPay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				isOpen = false;
				selectPay.setBackgroundResource(R.drawable.forgetpass_edit);
				payWay_jiantou.setBackgroundResource(R.drawable.main_itemarrow);
				isUseMonthPay = true;
				selectmonthPay.setVisibility(View.GONE);
				selectnowPay.setVisibility(View.GONE);
				
				setLayoutStatus();
				
				if(loginModel.getUserModel().getNeedSetMonthPwd().equals("1")){
					HelloActivity.isFromLogin = false;
					Intent intent = new Intent(PayWayActivity.this, AccountFirstUse.class);
					PayWayActivity.this.startActivity(intent);
					PayWayActivity.this.overridePendingTransition(R.anim.intent_up, 0);
				}
			}
			
		});
		
         // Pay-now is not applied at once. The balance is fetched first, and only handler case 1,
         // on success, clears isUseMonthPay. On error the mode stays unchanged and case 0 shows
         // the model's error message.
         selectnowPay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				progress.show();
				balanceModel.requestBalance(CommonData.memberId, orderId, new AsyncRequestRunner.RequestListener(){

					@Override
					public void onSuccess(String json) {
			    		handler.sendEmptyMessage(1);
					}

					@Override
					public void onError(Exception e) {
			    		handler.sendEmptyMessage(0);
					}
		        	
		        });
			}
        	 
         });
         
         // Toggles whether the balance is applied, then re-splits the price. With balance 300 and
         // price 500, the split gives -200, so balanceAmount is 300 and 200 is shown as still
         // owed. With balance 800, balanceAmount is 500, nothing is owed and the method is cleared
         // to 0. When the balance is not used, all 500 goes to the third party.
         canUseMoney_Rela.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(isUseNowMoney){
					isUseNowMoney = false;
					canUseMoneyImage.setVisibility(View.INVISIBLE);
				}else{
					isUseNowMoney = true;
					canUseMoneyImage.setVisibility(View.VISIBLE);
				}
				
				thirdpartyAmount = totolBalance - totalPrice;
				if(isUseNowMoney){           //使用现结抵用
					if(thirdpartyAmount < 0){     //第三方需要支付
						balanceAmount = totolBalance;            //使用余额付款金额
						isNeedThirdPay = true;                   //需要第三方支付
						leftmoneytext.setText(String.valueOf(-thirdpartyAmount));
						if(selectedThirdPayWay == 0)
							selectedThirdPayWay = tempselected;
					}else{                   //第三方无需支付
						thirdpartyAmount = 0;
						balanceAmount = totalPrice;           //使用余额付款金额
						isNeedThirdPay = false;               //无需第三方支付
						leftmoneytext.setText(String.valueOf(thirdpartyAmount));
						selectedThirdPayWay = 0;
					}
				}else{                   //不使用现结抵用
					thirdpartyAmount = totalPrice;               //第三方支付的金额
					balanceAmount = 0;                           //不使用余额支付
					isNeedThirdPay = true;                       //需要第三方支付
					leftmoneytext.setText(String.valueOf(totalPrice));
					if(selectedThirdPayWay == 0)
						selectedThirdPayWay = tempselected;
				}
				
				// setLayoutStatus repeats the same split and also shows or hides the third-party
				// panel, so both calls leave the ticks and panel in step with the flags.
				setThirdPayWay(selectedThirdPayWay);
				setLayoutStatus();
			}
        	 
         });
         
         pay_sure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(isUseMonthPay){                 //如果使用月结
					// An empty password is rejected locally with a toast, and no request is sent.
					if(!code_Edit.getText().toString().equals("")){
						progress.show();
						monthPayModel.requestMonthPay(loginModel.getUserModel().getId(), orderId, loginModel.getUserModel().getCompanyId(), "", code_Edit.getText().toString(), new AsyncRequestRunner.RequestListener(){

							@Override
							public void onSuccess(String json) {
								handler.sendEmptyMessage(4);
							}

							@Override
							public void onError(Exception e) {
								handler.sendEmptyMessage(5);
							}
							
						});
					}else{
						DialogUtil.Toast("月结密码不能用空");
					}
				}else{               //如果不使用月结，即现结
					// Phone payment skips the balance request entirely and hands the computed
					// amounts straight to PhonePayActivity.
					if(selectedThirdPayWay == PHONE){             //如果选择手机支付
						openPayPage();
					}else{
						// Math.abs turns the negative remainder into the amount still owed, so
						// -200 is sent as "200". This request must succeed before openPayPage,
						// because the credit and debit card branches read
						// payWithBalance.getPayLogId().
						payWithBalance.requestPayWithBalance(CommonData.memberId, orderId, String.valueOf(balanceAmount), String.valueOf(Math.abs(thirdpartyAmount)),String.valueOf(selectedThirdPayWay), "", SubOrderId, new AsyncRequestRunner.RequestListener(){

							@Override
							public void onSuccess(String json) {
								// On success, openPayPage is called; see handler case 2.
								handler.sendEmptyMessage(2);
							}

							@Override
							public void onError(Exception e) {
								handler.sendEmptyMessage(3);
							}
							
						});
					}
				}
			}
         	 
          });
         
         // Each method row stores the choice in both fields, so later recalculations keep it. Only
         // the ticks change here, and the amounts are untouched.
         alipay_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				tempselected = ALIPAY;
				selectedThirdPayWay = ALIPAY;
				setThirdPayWay(selectedThirdPayWay);
			}
        	 
         });
         
         credit_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				tempselected = CREDITCARD;
				selectedThirdPayWay = CREDITCARD;
				setThirdPayWay(selectedThirdPayWay);
			}
        	 
         });
         
         deposit_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				tempselected = DEPOSITCARD;
				selectedThirdPayWay = DEPOSITCARD;
				setThirdPayWay(selectedThirdPayWay);
			}
        	 
         });
         
         phone_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				tempselected = PHONE;
				selectedThirdPayWay = PHONE;
				setThirdPayWay(selectedThirdPayWay);
			}
         	 
         });
         
         //每日价格列表
         everyDayPriceView = findViewById(R.id.selectpayway_everydaypriceLayout);
         // Tapping anywhere on the price overlay hides it again.
         everyDayPriceView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				everyDayPriceView.setVisibility(View.GONE);
			}
        	 
         });
         
         ibtn_EveryDayPrice = (LinearLayout)findViewById(R.id.orderDetail);
         ibtn_EveryDayPrice.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// The price detail is requested only until one request succeeds. After that, taps
				// post message 8 at once and reuse the already loaded list.
				if(!isGetPirceDetail){
					progress.show();
					// Only the order id is given, and the seven leading arguments are passed
					// empty.
					getDailyPriceDetail.requestPriceDetail("", "", "", "", "", "", "", orderId,new AsyncRequestRunner.RequestListener(){

						@Override
						public void onSuccess(String json) {
							isGetPirceDetail = true;
							Message msg = new Message();
							msg.what = 8;
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							msg.what = 9;
							handler.sendMessage(msg);
						}
			   			
			   		   });
				}else{
					Message msg = new Message();
					msg.what = 8;
					handler.sendMessage(msg);
				}
				
			}
        	 
         });
         
         tv_TotalDay = (TextView)findViewById(R.id.everydayprice_totalday);
         lv_PriceList = (ExpandableListView)findViewById(R.id.pricelist);
	}
	
	//设置布局显示状态
	private void setLayoutStatus(){
		// Three layouts are possible: month pay chosen (only the password row), a month-pay user
		// paying now, and a pay-now user. Both pay-now branches repeat the balance split used by
		// the toggle listener and handler case 1.
		if(isMonthPayUser){      //如果是月结用户
			if(isUseMonthPay){    //如果使用月结
				payWaySelected.setText("月结");
				thirdPay.setVisibility(View.GONE);
				canUseMoney_Rela.setVisibility(View.GONE);
				leftmoney_Rela.setVisibility(View.GONE);
				monthPay_code.setVisibility(View.VISIBLE);
			}else{
				payWaySelected.setText("现结");
				monthPay_code.setVisibility(View.GONE);
				canUseMoney_Rela.setVisibility(View.VISIBLE);
				leftmoney_Rela.setVisibility(View.VISIBLE);
				thirdPay.setVisibility(View.VISIBLE);
				// A negative result means the balance falls short by that much, for example 300 -
				// 500 = -200.
				thirdpartyAmount = totolBalance - totalPrice;
				if(isUseNowMoney){           //使用现结抵用
					if(thirdpartyAmount < 0){     //第三方需要支付
						balanceAmount = totolBalance;            //使用余额付款金额
						isNeedThirdPay = true;                   //需要第三方支付
						leftmoneytext.setText(String.valueOf(-thirdpartyAmount));
						if(selectedThirdPayWay == 0)
							selectedThirdPayWay = tempselected;
						setThirdPayWay(selectedThirdPayWay);
					}else{                   //第三方无需支付
						thirdpartyAmount = 0;
						balanceAmount = totalPrice;           //使用余额付款金额
						isNeedThirdPay = false;               //无需第三方支付
						leftmoneytext.setText(String.valueOf(thirdpartyAmount));
						selectedThirdPayWay = 0;
						setThirdPayWay(selectedThirdPayWay);
					}
				}else{                   //不使用现结抵用
					thirdpartyAmount = totalPrice;               //第三方支付的金额
					balanceAmount = 0;                           //不使用余额支付
					if(selectedThirdPayWay == 0)
						selectedThirdPayWay = tempselected;
					setThirdPayWay(selectedThirdPayWay);
					isNeedThirdPay = true;                       //需要第三方支付
					leftmoneytext.setText(String.valueOf(totalPrice));
				}
				// The panel is shown only when part of the price remains after the balance is
				// applied.
				if(isNeedThirdPay){
					thirdPay.setVisibility(View.VISIBLE);
				}else{
					thirdPay.setVisibility(View.GONE);
				}
			}
	    }else{                //不是月结用户
	    	// Same split as above: a shortfall keeps the full balance and selects a method, and a
	    	// surplus charges only the price and clears the method to 0.
	    	thirdpartyAmount = totolBalance - totalPrice;
	    	if(isUseNowMoney){               //使用现结抵用
				if(thirdpartyAmount < 0){     //第三方需要支付
					balanceAmount = totolBalance;            //使用余额付款金额
					isNeedThirdPay = true;                   //需要第三方支付
					leftmoneytext.setText(String.valueOf(-thirdpartyAmount));
					if(selectedThirdPayWay == 0)
						selectedThirdPayWay = tempselected;
					setThirdPayWay(selectedThirdPayWay);
				}else{                   //第三方无需支付
					thirdpartyAmount = 0;
					balanceAmount = totalPrice;           //使用余额付款金额
					isNeedThirdPay = false;               //无需第三方支付
					leftmoneytext.setText(String.valueOf(thirdpartyAmount));
					selectedThirdPayWay = 0;
					setThirdPayWay(selectedThirdPayWay);
				}
			}else{                   //不使用现结抵用
				thirdpartyAmount = totalPrice;               //第三方支付的金额
				balanceAmount = 0;                           //不使用余额支付
				if(selectedThirdPayWay == 0)
					selectedThirdPayWay = tempselected;
				setThirdPayWay(selectedThirdPayWay);
				isNeedThirdPay = true;                       //需要第三方支付
				leftmoneytext.setText(String.valueOf(totalPrice));
			}
	    	// Pay-now users always see the cash label and the balance rows, and the password row
	    	// is never shown for them.
	    	payWaySelected.setText("现结");
			monthPay_code.setVisibility(View.GONE);
			canUseMoney_Rela.setVisibility(View.VISIBLE);
			leftmoney_Rela.setVisibility(View.VISIBLE);
	    	if(isNeedThirdPay){
	    		thirdPay.setVisibility(View.VISIBLE);
			}else{
				thirdPay.setVisibility(View.GONE);
			}
	    }
	}
	
	//设置第三方支付方式
	private void setThirdPayWay(int key){
		// Only changes views. It shows exactly one tick for codes 1 to 4 and none for 0, and any
		// other value leaves the ticks as they are.
		switch (key) {
		case 0:
			alipay_layout_gou.setVisibility(View.INVISIBLE);
			credit_layout_gou.setVisibility(View.INVISIBLE);
			deposit_layout_gou.setVisibility(View.INVISIBLE);
			phone_layout_gou.setVisibility(View.INVISIBLE);
			break;
		case ALIPAY:
			alipay_layout_gou.setVisibility(View.VISIBLE);
			credit_layout_gou.setVisibility(View.INVISIBLE);
			deposit_layout_gou.setVisibility(View.INVISIBLE);
			phone_layout_gou.setVisibility(View.INVISIBLE);
			break;
		case CREDITCARD:
			alipay_layout_gou.setVisibility(View.INVISIBLE);
			credit_layout_gou.setVisibility(View.VISIBLE);
			deposit_layout_gou.setVisibility(View.INVISIBLE);
			phone_layout_gou.setVisibility(View.INVISIBLE);
			break;
		case DEPOSITCARD:
			alipay_layout_gou.setVisibility(View.INVISIBLE);
			credit_layout_gou.setVisibility(View.INVISIBLE);
			deposit_layout_gou.setVisibility(View.VISIBLE);
			phone_layout_gou.setVisibility(View.INVISIBLE);
			break;
		case PHONE:
			alipay_layout_gou.setVisibility(View.INVISIBLE);
			credit_layout_gou.setVisibility(View.INVISIBLE);
			deposit_layout_gou.setVisibility(View.INVISIBLE);
			phone_layout_gou.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	//支付途中跳转页面
	private void openPayPage(){
		// Only the fully-paid-by-balance case (0) finishes this screen. The other cases keep it on
		// the back stack beneath the payment screen.
		switch (selectedThirdPayWay) {
		case 0:
			Intent intent = new Intent(this, PaySuccessActivity.class);
    		startActivity(intent);
    		finish();
			break;
		case ALIPAY:
			// Math.abs turns the stored shortfall into a positive amount, so -200 is passed as
			// 200.
			intent = new Intent(this, PayResultActivity.class);
			intent.putExtra("balanceAmount", balanceAmount);                      //使用余额付款金额
			intent.putExtra("thirdpartyAmount", Math.abs(thirdpartyAmount));      //使用第三方付款金额
			intent.putExtra("selectedThirdPayWay", selectedThirdPayWay);          //选择第三方支付方式
			intent.putExtra("alipay", true);
			startActivity(intent);
			break;
		case CREDITCARD:
			// Builds query parameters for the card web page. Credit and debit differ only in
			// cardType ("0" versus "1") and the "from" extra. orderId is the pay log id returned
			// by the preceding balance request, and the product name is a fixed prefix plus the
			// order id.
			Map<String, String> params = new HashMap<String, String>();
			params.put("payWay", "5");
			params.put("orderId", payWithBalance.getPayLogId());
			params.put("totalPrice", String.valueOf(Math.abs(thirdpartyAmount)));
			params.put("proName", "酒店控"+orderId);
			params.put("operatorUserName", loginModel.getMobile());
			params.put("operatorUserId", loginModel.getUserModel().getId());
			params.put("operator", "android");
			params.put("source", "2");
			params.put("cardType", "0");
			params.put("return_url", WebPayActivity.RETURN_URL);
			intent = new Intent(this, WebPayActivity.class);
			intent.putExtra("url", generateURL(params));
			intent.putExtra("from", CREDITCARD);
			startActivity(intent);
			break;
		case DEPOSITCARD:
			params = new HashMap<String, String>();
			params.put("payWay", "5");
			params.put("orderId", payWithBalance.getPayLogId());
			params.put("totalPrice", String.valueOf(Math.abs(thirdpartyAmount)));
			params.put("proName", "酒店控"+orderId);
			params.put("operatorUserName", loginModel.getMobile());
			params.put("operatorUserId", loginModel.getUserModel().getId());
			params.put("operator", "android");
			params.put("source", "2");
			params.put("cardType", "1");
			params.put("return_url", WebPayActivity.RETURN_URL);
			intent = new Intent(this, WebPayActivity.class);
			intent.putExtra("url", generateURL(params));
			intent.putExtra("from", DEPOSITCARD);
			startActivity(intent);
			break;
		case PHONE:
			// Reached only from the pay button, without any balance request, so no pay log id is
			// involved.
			intent = new Intent(this, PhonePayActivity.class);
			intent.putExtra("balanceAmount", balanceAmount);                      //使用余额付款金额
			intent.putExtra("thirdpartyAmount", Math.abs(thirdpartyAmount));      //使用第三方付款金额
			intent.putExtra("selectedThirdPayWay", selectedThirdPayWay);          //选择第三方支付方式
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created on the activity's thread, so the network callbacks reach the views only through
	 * these codes: 0/1 balance fetch, 2/3 balance payment, 4/5 month payment, 6/7 verification
	 * code, 8/9 price detail.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:                //获取余额失败
					progress.dismiss();
					DialogUtil.Toast(balanceModel.getErrMSG());
					break;
				case 1:                //获取余额成功
					progress.dismiss();
					isOpen = false;
					selectPay.setBackgroundResource(R.drawable.forgetpass_edit);
					payWay_jiantou.setBackgroundResource(R.drawable.main_itemarrow);
					// The fetched balance must be whole-number text, or Integer.valueOf throws on
					// the UI thread.
					totolBalance = Integer.valueOf(balanceModel.getBalance());
					canUseMoneyText.setText(String.valueOf(totolBalance));
					
					// Switching to pay-now happens here, only once the balance is known, and then
					// the same split as in setLayoutStatus runs.
					isUseMonthPay = false;
					thirdpartyAmount = totolBalance - totalPrice;
					if(isUseNowMoney){           //使用现结抵用
						if(thirdpartyAmount < 0){     //第三方需要支付
							balanceAmount = totolBalance;            //使用余额付款金额
							isNeedThirdPay = true;                   //需要第三方支付
							leftmoneytext.setText(String.valueOf(-thirdpartyAmount));
							// Here a missing method defaults to ALIPAY rather than to
							// tempselected.
							if(selectedThirdPayWay == 0)
								selectedThirdPayWay = ALIPAY;
						}else{                   //第三方无需支付
							thirdpartyAmount = 0;
							balanceAmount = totalPrice;           //使用余额付款金额
							isNeedThirdPay = false;               //无需第三方支付
							leftmoneytext.setText(String.valueOf(thirdpartyAmount));
							selectedThirdPayWay = 0;
						}
					}else{                   //不使用现结抵用
						thirdpartyAmount = totalPrice;               //第三方支付的金额
						balanceAmount = 0;                           //不使用余额支付
						isNeedThirdPay = true;                       //需要第三方支付
						leftmoneytext.setText(String.valueOf(totalPrice));
						if(selectedThirdPayWay == 0)
							selectedThirdPayWay = ALIPAY;
					}
					setThirdPayWay(selectedThirdPayWay);
					
					selectmonthPay.setVisibility(View.GONE);
					selectnowPay.setVisibility(View.GONE);
					// The options are collapsed first, then setLayoutStatus redraws the pay-now
					// layout and repeats the split with the new balance.
					setLayoutStatus();
					break;
				case 2:                 //订单支付成功之后调转页面
					progress.dismiss();
					openPayPage();
					break;
				case 3:                 //订单支付失败
					progress.dismiss();
					DialogUtil.Toast(payWithBalance.getErrMsg());
					break;
				case 4:
					progress.dismiss();
					Intent intent = new Intent(PayWayActivity.this, PaySuccessActivity.class);
					startActivity(intent);
					finish();
					break;
				case 5:
					progress.dismiss();
					// An empty model error is taken as a network failure and replaced with a
					// generic network message.
					if(monthPayModel.getErrMsg().equals("")){
						DialogUtil.Toast("获取数据失败，请检查您的网络环境");
					}else{
						DialogUtil.Toast(monthPayModel.getErrMsg());
					}
					break;
				case 6:
					progress.dismiss();
					DialogUtil.Toast("验证码稍候将以短信的方式发到您的手机，请注意查收");
					break;
				case 7:
					progress.dismiss();
					// The code model's error text is shown only when its return was not marked
					// correct. It is then replaced with a generic network message for the next
					// failure.
					if(!getCodeModel.getIsCorrectReturn()){
						DialogUtil.Toast(getCodeModel.getErrString());
						getCodeModel.setErrString("获取数据失败，请检查您的网络环境");
					}
					break;
				case 8:
					progress.dismiss();
					int total = 0;
					// Counts nights by adding up the sizes of each group's "price" list, so groups
					// holding 2 and 3 entries show 5 nights.
					for(int i = 0; i < getDailyPriceDetail.getPriceModelList().size(); i++){
						List<?> childList = (List<?>)getDailyPriceDetail.getPriceModelList().get(i).get("price");
						total = total + childList.size();
					}
					tv_TotalDay.setText("共"+total+"晚");
					// The adapter is built and every group expanded only on the first display, and
					// later displays reuse it unchanged.
					if(adapter == null){
						adapter = new EveryDayPriceAdapter(getDailyPriceDetail.getPriceModelList(), PayWayActivity.this);
						lv_PriceList.setAdapter(adapter);
						lv_PriceList.setGroupIndicator(null);
						for(int i = 0; i < adapter.getGroupCount(); i++){
							lv_PriceList.expandGroup(i);
						}
					}
					everyDayPriceView.setVisibility(View.VISIBLE);
		            break;
				case 9:
					progress.dismiss();
					break;
			}
		}
	};

	private EveryDayPriceAdapter adapter;
	private boolean isGetPirceDetail = false;
	private GetDailyPriceDetail getDailyPriceDetail = (GetDailyPriceDetail) ModelFactory.build(ModelFactory.GetDailyPriceDetail);
	private LinearLayout ibtn_EveryDayPrice;
	private TextView tv_TotalDay;
	private ExpandableListView lv_PriceList;
	private View everyDayPriceView;
	
	/**
	 * Joins each key=value pair onto Connection.CardHost, with "&" between pairs and no separator
	 * before the first. A null or empty map returns the host alone. HashMap iteration order
	 * decides the parameter order, so {a=1, b=2} may give "a=1&b=2" or "b=2&a=1".
	 */
	public String generateURL(Map<String, String> params) {
        String url = null;
        StringBuffer urlBuffer = new StringBuffer(Connection.CardHost);
        if (params == null || params.keySet().size() == 0) {
            url = urlBuffer.toString();
            return url;
        }
        Iterator<String> keys = params.keySet().iterator();
        for (int index = 0; keys.hasNext(); index += 1) {
            String key = keys.next();
            String value = params.get(key);
            if (index != 0) {
                urlBuffer.append("&").append(key).append("=").append(value);
            } else {
                urlBuffer.append(key).append("=").append(value);
            }
        }
        url = urlBuffer.toString();
        Log.d("URL:", url);
        return url;
    }

	@Override
	protected void onResume() {
		super.onResume();
		// With the static flag set, the balance is re-fetched so that handler case 1 switches to
		// pay-now. The fetch is skipped only for a month-pay user whose model reports the password
		// as set ("0").
		if(isComeFromSetMonthPay){
			if(!isMonthPayUser || !loginModel.getUserModel().getNeedSetMonthPwd().equals("0")){
                 progress.show();
				 balanceModel.requestBalance(CommonData.memberId, orderId, new AsyncRequestRunner.RequestListener(){

						@Override
						public void onSuccess(String json) {
							handler.sendEmptyMessage(1);
						}

						@Override
						public void onError(Exception e) {
							handler.sendEmptyMessage(0);
						}
			        });
			}
		}else{
			// Also runs right after onCreate, so a month-pay user who still needs a password is
			// sent to AccountFirstUse as soon as this screen appears.
			if(isMonthPayUser){
				if(loginModel.getUserModel().getNeedSetMonthPwd().equals("1")){
					HelloActivity.isFromLogin = false;
					Intent intent = new Intent(PayWayActivity.this, AccountFirstUse.class);
					PayWayActivity.this.startActivity(intent);
					PayWayActivity.this.overridePendingTransition(R.anim.intent_up, 0);
				}
			}
		}
		// Cleared on every resume, so a set flag causes at most one re-fetch.
		isComeFromSetMonthPay = false;
	}
	
	/**
	 * Public and static, so it is read and cleared here but can be set from outside this class.
	 */
	public static boolean isComeFromSetMonthPay = false;
	String status = "";
}

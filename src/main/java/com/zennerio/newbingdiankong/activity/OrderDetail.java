/*
 * Shows one hotel order's details and the actions on it. initLayout reads the order id and
 * triggers the first load by clicking the loading panel in code. Each network reply (order detail,
 * cancel, balance, refund amount) is posted as a numbered Message to the handler, which updates
 * the views on the thread that built the activity. inputData fills the views from the loaded model
 * and uses the order's code to pick the status colour, the pay countdown, the refund button and
 * share visibility. Most click listeners are registered only in inputData, so those actions become
 * available only after a successful load.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.EveryDayPriceAdapter;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.CancelOrder;
import com.zennerio.newbingdiankong.down.GetBalance;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.down.GetOrderDetail;
import com.zennerio.newbingdiankong.down.GetRefMoney;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.model.GetOrderDetailModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.ShareUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on every view it registers, routing them through one onClick switch keyed on
 * view id.
 */
public class OrderDetail extends BaseActivity implements View.OnClickListener
{
	private TextView tv_Title, tv_OrderNum, tv_Status, tv_CreateTime, tv_TotalPrice, tv_Coupon,

	tv_RoomName, tv_RoomNum, tv_DateIn,

	tv_TotalDay, tv_NightNum,

	tv_CancelRule,

	tv_CustomerName,

	tv_HotelName, tv_HotelAddress,

	tv_CallService,

	tv_LoadingTitle, tv_Minute, tv_Second;

	/**
	 * orderId comes from the launching Intent's "orderId" extra; nightNum holds the "共N晚" text
	 * built in inputData and stays unset if either date fails to parse.
	 */
	private String orderId, nightNum;

	private EveryDayPriceAdapter adapter;

	/**
	 * Created only when the order code is HLD, REQ or PAI, so it can be null in onDestroy.
	 */
	private MyCount mc;

	private Button ibtn_Back, ibtn_Other, ibtn_Pay, ibtn_Cancel, btn_ReplyReturn,

	btnCancel;

	private LinearLayout ll_EveryDayPrice, ll_HotelDetail, ll_HotelMap, ll_HotelTel, ll_Loading, ll_Time,

	ll_PayLable, ll_CancelRule;

	private View everyDayPriceView;

	private ExpandableListView lv_PriceList;

	private ProgressBar loadingPro;

	/**
	 * Shared request object: after a successful load, its getGetOrderDetailModel() holds the
	 * parsed order that handler case 0 copies into orderDetailModel.
	 */
	private GetOrderDetail getOrderDetail = (GetOrderDetail) ModelFactory.build(ModelFactory.HHE_GetOrderDetail);
	private GetOrderDetailModel orderDetailModel;

	private ProgressDialog progress;

	UserLogin login = (UserLogin) ModelFactory.build(ModelFactory.Hc2_UserLogin);

	/**
	 * Static so it outlives this screen; it is set to true after a cancel succeeds or the pay
	 * countdown ends, and this class never resets it.
	 */
	public static boolean isChangeStatus;

	private GetHotelDetail requestHotelDetail = (GetHotelDetail) ModelFactory
			.build(ModelFactory.HHE_GetHotelDetail);

	GetBalance getBalance = (GetBalance) ModelFactory.build(ModelFactory.GetBalance);

	private CancelOrder cancelOrder = (CancelOrder) ModelFactory.build(ModelFactory.HHE_CancelOrder);

	private GetRefMoney getRefMoney = (GetRefMoney) ModelFactory.build(ModelFactory.HHE_GetRefMoney);

	private RelativeLayout mRLShare;

	private ImageView BtnFriend, BtnWechat;

	/**
	 * Share text built at the end of inputData; it is used by the wechat button and is null until
	 * the order has loaded.
	 */
	private String contents;

	private File mImageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.orderdetail_layout);

		initLayout();

		// Registered in the main screen's list of activities.
		MainActivity.mainDestroyActivityList.add(this);

		animationup = AnimationUtils.loadAnimation(OrderDetail.this, R.anim.intent_up);
		animationdown = AnimationUtils.loadAnimation(OrderDetail.this, R.anim.intent_down);

	}

	private void initLayout()
	{
		// The order id is used for every request on this screen: detail, balance, cancel and
		// refund amount.
		orderId = getIntent().getStringExtra("orderId");

		// Added here and removed in onDestroy, so the list holds this screen only while it exists.
		OrderList.activityList.add(this);

		progress = DialogUtil.ProgressDialog(this, "请稍候...", false);

		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("订单详情");

		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);

		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setBackgroundResource(R.drawable.shareicon);
		ibtn_Other.setVisibility(View.VISIBLE);
		ibtn_Other.setOnClickListener(this);

		ll_Loading = (LinearLayout) findViewById(R.id.orderdetail_Loading);
		// The listener must be set before performClick below, which calls it even though the panel
		// is not clickable, and so starts the first detail request.
		ll_Loading.setOnClickListener(this);
		ll_Loading.setClickable(false);
		tv_LoadingTitle = (TextView) findViewById(R.id.orderdetail_textview);
		loadingPro = (ProgressBar) findViewById(R.id.orderdetail_progressbar);

		ll_Loading.performClick();

		mRLShare = (RelativeLayout) findViewById(R.id.orderdetail_share);
		mRLShare.setOnClickListener(this);

		BtnWechat = (ImageView) findViewById(R.id.wechat);
		BtnWechat.setOnClickListener(this);
		BtnFriend = (ImageView) findViewById(R.id.friend);
		BtnFriend.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.cancelshare);
		btnCancel.setOnClickListener(this);

	}

	private void inputData()
	{
		tv_Status = (TextView) findViewById(R.id.orderdetail_status);
		// The shown text comes from getStatus(), while every branch below tests getCode().
		tv_Status.setText("订单状态：" + getOrderDetail.getGetOrderDetailModel().getStatus() + " !");
		// Orange for REQ, HLD, PAI or RFD, green for CNF or RFS, dark grey for any other code.
		if(orderDetailModel.getCode().equals("REQ") || orderDetailModel.getCode().equals("HLD")
				|| orderDetailModel.getCode().equals("PAI") || orderDetailModel.getCode().equals("RFD"))
		{
			tv_Status.setTextColor(Color.rgb(255, 149, 0));
		}
		else if(orderDetailModel.getCode().equals("CNF") || orderDetailModel.getCode().equals("RFS"))
		{
			tv_Status.setTextColor(Color.rgb(2, 177, 80));
		}
		else
		{
			tv_Status.setTextColor(Color.rgb(51, 51, 51));
		}

		// The share button made visible in initLayout stays visible only for codes CNF and PAD.
		if(orderDetailModel.getCode().equals("CNF") || orderDetailModel.getCode().equals("PAD"))
		{
			ibtn_Other.setVisibility(View.VISIBLE);
		}
		else
		{
			ibtn_Other.setVisibility(View.GONE);
		}

		tv_OrderNum = (TextView) findViewById(R.id.orderdetail_orderNum);
		tv_OrderNum.setText(orderDetailModel.getId());

		tv_CreateTime = (TextView) findViewById(R.id.orderdetail_createDate);
		tv_CreateTime.setText(orderDetailModel.getOrderDate());

		ll_EveryDayPrice = (LinearLayout) findViewById(R.id.orderdetail_everydayPrice);
		ll_EveryDayPrice.setOnClickListener(this);
		tv_TotalPrice = (TextView) findViewById(R.id.orderdetail_totalPrice);
		tv_TotalPrice.setText(orderDetailModel.getTotalprice());

		tv_Coupon = (TextView) findViewById(R.id.orderdetail_coupon);
		// With an empty coupon description the view keeps its layout text.
		if(!orderDetailModel.getCouponsDesc().equals(""))
		{
			tv_Coupon.setText("(优惠券抵扣 :￥" + orderDetailModel.getCouponsDesc() + ")");
		}

		tv_RoomName = (TextView) findViewById(R.id.orderdetail_roomName);
		// Only the first entry of the rooms list is read, through its "roomName" and "roomNum"
		// keys.
		tv_RoomName.setText(orderDetailModel.getRooms().get(0).get("roomName").toString());
		tv_RoomNum = (TextView) findViewById(R.id.orderdetail_roomNum);
		tv_RoomNum.setText("　共" + orderDetailModel.getRooms().get(0).get("roomNum") + "间");

		tv_DateIn = (TextView) findViewById(R.id.orderdetail_dateIn);
		tv_DateIn.setText(orderDetailModel.getStartDate());

		tv_NightNum = (TextView) findViewById(R.id.orderdetail_nightNum);
		long startDay;

		try
		{
			// Both dates are parsed as yyyy-MM-dd, so a reply in any other format skips the nights
			// text.
			startDay = getTimeStamp(getOrderDetail.getGetOrderDetailModel().getStartDate());
			long endDay = getTimeStamp(getOrderDetail.getGetOrderDetailModel().getEndDate());
			nightNum = "共" + getDay(startDay, endDay) + "晚";
			tv_NightNum.setText("　" + nightNum);
		}
		catch(ParseException e1)
		{
			e1.printStackTrace();
		}

		tv_CustomerName = (TextView) findViewById(R.id.orderdetail_customerName);
		tv_CustomerName.setText(orderDetailModel.getPassengerName());

		tv_HotelName = (TextView) findViewById(R.id.orderdetail_hotelName);
		tv_HotelName.setText(orderDetailModel.getHotelName());
		tv_HotelAddress = (TextView) findViewById(R.id.orderdetail_hotelAddress);
		tv_HotelAddress.setText(orderDetailModel.getHotelAddress());

		ll_HotelDetail = (LinearLayout) findViewById(R.id.orderdetail_hotelDetail);
		ll_HotelDetail.setOnClickListener(this);

		ll_HotelMap = (LinearLayout) findViewById(R.id.orderdetail_Map);
		ll_HotelMap.setOnClickListener(this);

		ll_HotelTel = (LinearLayout) findViewById(R.id.orderdetail_hotelTel);
		ll_HotelTel.setOnClickListener(this);

		everyDayPriceView = findViewById(R.id.orderdetail_everydaypriceLayout);
		everyDayPriceView.setOnClickListener(this);

		tv_TotalDay = (TextView) findViewById(R.id.everydayprice_totalday);
		lv_PriceList = (ExpandableListView) findViewById(R.id.pricelist);

		ll_PayLable = (LinearLayout) findViewById(R.id.orderdetail_PayLable);

		ibtn_Pay = (Button) findViewById(R.id.orderdetail_pay);
		ibtn_Pay.setOnClickListener(this);

		ibtn_Cancel = (Button) findViewById(R.id.orderdetail_cancelOrder);
		ibtn_Cancel.setOnClickListener(this);

		ll_CancelRule = (LinearLayout) findViewById(R.id.orderdetail_CancelRuleLable);
		tv_CancelRule = (TextView) findViewById(R.id.orderdetail_cancelRule);
		tv_CancelRule.setText(orderDetailModel.getCancelRule());

		// An empty cancel rule hides both its label row and its text.
		if(orderDetailModel.getCancelRule().equals(""))
		{
			ll_CancelRule.setVisibility(View.GONE);
			tv_CancelRule.setVisibility(View.GONE);
		}

		tv_CallService = (TextView) findViewById(R.id.orderdetail_callService);
		tv_CallService.setOnClickListener(this);

		btn_ReplyReturn = (Button) findViewById(R.id.orderdetail_replyReturn);
		btn_ReplyReturn.setOnClickListener(this);

		ll_Time = (LinearLayout) findViewById(R.id.orderdetail_time);
		tv_Minute = (TextView) findViewById(R.id.orderdetail_minute);
		tv_Second = (TextView) findViewById(R.id.orderdetail_second);
		// The codes that show the pay row also start the countdown, and CNF or PAD show the refund
		// button instead.
		if(orderDetailModel.getCode().equals("HLD") || orderDetailModel.getCode().equals("REQ")
				|| orderDetailModel.getCode().equals("PAI"))
		{
			ll_Time.setVisibility(View.VISIBLE);
			ll_PayLable.setVisibility(View.VISIBLE);

			// The time left is read as whole seconds, so "900" gives a 900000 ms timer ticking
			// once per second; a non-numeric value throws NumberFormatException.
			mc = new MyCount(Integer.parseInt(orderDetailModel.getTimeleft()) * 1000, 1000);
			mc.start();
		}
		else if(orderDetailModel.getCode().equals("CNF") || orderDetailModel.getCode().equals("PAD"))
		{
			ll_PayLable.setVisibility(View.GONE);
			ll_Time.setVisibility(View.GONE);
			btn_ReplyReturn.setVisibility(View.VISIBLE);
		}
		else
		{
			ll_PayLable.setVisibility(View.GONE);
			ll_Time.setVisibility(View.GONE);
			btn_ReplyReturn.setVisibility(View.GONE);
		}

		if(orderDetailModel != null)
		{
			// The share text combines the hotel, guest, order id, stay dates, the first room and
			// the hotel contact details.
			contents = "您预订的" + orderDetailModel.getHotelName() + "已预订成功,请凭入住人:"
					+ orderDetailModel.getPassengerName() + "身份证或订单号:" + orderDetailModel.getId()
					+ "到前台办理入住手续.订单信息:"
					+ orderDetailModel.getStartDate() + "-" + orderDetailModel.getEndDate() + ","
					+ orderDetailModel.getRooms().get(0).get("roomName").toString() + "("
					+ orderDetailModel.getRooms().get(0).get("roomNum").toString() + "间)\n酒店地址：【"
					+ orderDetailModel.getHotelAddress() + "】\n电话：【" + orderDetailModel.getHotelTel()
					+ "】\n客户端下载地址:\nhttp://www.hotelapp.example/download.html";
		}
		else
		{
			contents = "";
		}

	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.backButton:
			// The pending detail request is aborted before closing, the same as the hardware back
			// key in onKeyDown.
			getOrderDetail.abortHttpConn();
			finish();
			break;
		case R.id.otherButton:
			// Slides the share panel in; the panel background, its cancel button and the wechat
			// button hide it again.
			mRLShare.setVisibility(View.VISIBLE);
			mRLShare.startAnimation(animationup);
			break;
		case R.id.orderdetail_everydayPrice:
			tv_TotalDay.setText(nightNum);

			// The adapter is built only on the first open from the first room's "unitprices" list;
			// later opens reuse it.
			if(adapter == null)
			{
				List<Map<String, Object>> everyDayPriceList = (List<Map<String, Object>>) orderDetailModel
						.getRooms().get(0).get("unitprices");
				adapter = new EveryDayPriceAdapter(everyDayPriceList, this);
				lv_PriceList.setAdapter(adapter);
				lv_PriceList.setGroupIndicator(null);
				// Every group is expanded and the group indicator removed, so all daily prices
				// show without further taps.
				for(int i = 0; i < adapter.getGroupCount(); i++) lv_PriceList.expandGroup(i);
			}

			// Clearing any leftover animation before showing the price view means it appears at
			// once.
			everyDayPriceView.clearAnimation();
			everyDayPriceView.setVisibility(View.VISIBLE);

			break;

		case R.id.orderdetail_hotelDetail:
			StartActivityUtil.startActivityFromRight(OrderDetail.this, HotelDetail.class);
			break;

		case R.id.orderdetail_Map:
			Intent intent = new Intent(this, HotelDetailMap.class);
			// The coordinates arrive as strings and are converted to Double extras; a non-numeric
			// value throws NumberFormatException.
			intent.putExtra("latitude", Double.valueOf((orderDetailModel.getLat())));
			intent.putExtra("lontitude", Double.valueOf((orderDetailModel.getLon())));
			intent.putExtra("hotelName", orderDetailModel.getHotelName());
			intent.putExtra("hotelAddress", orderDetailModel.getHotelAddress());
			startActivity(intent);
			OrderDetail.this.overridePendingTransition(R.anim.intent_right, R.anim.intent_left);
			break;

		case R.id.orderdetail_hotelTel:
			Uri number = Uri.parse("tel:" + orderDetailModel.getHotelTel());
			Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
			startActivity(callIntent);
			break;

		case R.id.orderdetail_pay:
			// When isMonthPay is "0" the balance is fetched first and intentPay runs only after
			// that succeeds (message 4); any other value goes straight to payment.
			if(CommonData.isMonthPay.equals("0"))
			{
				progress.show();
				getBalance.requestBalance(CommonData.memberId, orderId, new AsyncRequestRunner.RequestListener()
				{
					@Override
					public void onSuccess(String response)
					{
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Exception err)
					{
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					}
				});
			}
			else
			{
				intentPay();
			}
			break;

		case R.id.orderdetail_cancelOrder:
			// The cancel request is sent only after the user confirms in the dialog; the second
			// button passes no listener.
			DialogUtil.AlertDialog(this, "温馨提示：", "亲，您确定要取消订单吗？", "确定", new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					cancelOrder.requestCancelOrder(orderId, new AsyncRequestRunner.RequestListener()
					{
						@Override
						public void onSuccess(String response)
						{
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception err)
						{
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					});
				}
			}, "取消", null);
			break;
		case R.id.orderdetail_replyReturn:
			progress.show();
			// The refund amount is fetched first; handler case 6 decides from it whether
			// ReplyReturn opens.
			getRefMoney.requestGetRefMoney(orderId, new AsyncRequestRunner.RequestListener()
			{
				@Override
				public void onSuccess(String response)
				{
					Message msg = new Message();
					msg.what = 6;
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception err)
				{
					Message msg = new Message();
					msg.what = 7;
					handler.sendMessage(msg);
				}
			});
			break;
		case R.id.orderdetail_callService:
			Uri service = Uri.parse("tel:" + "4000000000");
			Intent serviceIntent = new Intent(Intent.ACTION_DIAL, service);
			startActivity(serviceIntent);
			break;
		case R.id.orderdetail_everydaypriceLayout:
			everyDayPriceView.setVisibility(View.GONE);
			break;
		case R.id.orderdetail_Loading:
			// Off until this request fails, so a tap meanwhile does not send another.
			ll_Loading.setClickable(false);
			tv_LoadingTitle.setText(" 加载中");
			loadingPro.setVisibility(View.VISIBLE);
			getOrderDetail.requestGetOrderDetail(orderId, new AsyncRequestRunner.RequestListener()
			{
				@Override
				public void onSuccess(String response)
				{
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception err)
				{
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});

			break;
		case R.id.orderdetail_share:

			mRLShare.setVisibility(View.GONE);
			mRLShare.startAnimation(animationdown);
			break;
		case R.id.cancelshare:
			mRLShare.setVisibility(View.GONE);
			mRLShare.startAnimation(animationdown);

			break;
		case R.id.wechat:
			// The text share uses the contents string and reports failure with a toast; the panel
			// hides either way.
			boolean resultWeixin = ShareUtil.sharetoFriend(contents);

			if(!resultWeixin)
			{
				DialogUtil.Toast("分享失败");
			}
			mRLShare.setVisibility(View.GONE);

			break;
		case R.id.friend:
			// This share sends a fixed title and the logo bitmap instead of the order text.
			ShareUtil.share2PengYouWithMedia("订票成功", BitmapFactory.decodeResource(getResources(),
					R.drawable.about_logo));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back aborts the detail request and closes the screen; false is returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			getOrderDetail.abortHttpConn();
			finish();
		}
		return false;
	}

	//handler，用来接收消息
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Message codes come in pairs of success and error: 0 and 1 order detail, 2 and 3
			// cancel, 4 and 5 balance, 6 and 7 refund amount.
			switch(msg.what)
			{
			case 0:

				// orderDetailModel is first assigned here, so onClick cases that read it work only
				// after a successful load.
				orderDetailModel = getOrderDetail.getGetOrderDetailModel();

				// The hotel property id is stored on the GetHotelDetail model before any view is
				// filled.
				requestHotelDetail.setPropId(orderDetailModel.getPropertyId());

				inputData();

				ll_Loading.setVisibility(View.GONE);

				break;
			case 1:
				// Only a failed load makes the loading panel tappable again, so one tap sends
				// exactly one retry.
				ll_Loading.setClickable(true);
				DialogUtil.Toast(getOrderDetail.getErrMsg());

				tv_LoadingTitle.setText("加载失败 点我重新试试吧");

				loadingPro.setVisibility(View.GONE);

				break;
			// A successful cancel updates status, colour and visibility in place without reloading
			// the order.
			case 2:
				progress.dismiss();
				DialogUtil.Toast("订单已取消");

				tv_Status.setText("订单状态：已取消 !");
				tv_Status.setTextColor(Color.rgb(51, 51, 51));

				isChangeStatus = true;

				ll_PayLable.setVisibility(View.GONE);
				ll_Time.setVisibility(View.GONE);
				break;
			case 3:
				progress.dismiss();
				DialogUtil.Toast(cancelOrder.getErrMsg());
				break;
			case 4:
				progress.dismiss();
				intentPay();
				break;
			case 5:
				progress.dismiss();
				DialogUtil.Toast(getBalance.getErrMSG());

				break;
			case 6:
				progress.dismiss();
				// The refund price is compared as text, so only the exact string "0.0" counts as
				// nothing to refund.
				if(!getRefMoney.getRefPrice().equals("0.0"))
				{
					StartActivityUtil.startActivityFromRight(OrderDetail.this, ReplyReturn.class);
				}
				else
				{
					DialogUtil.Toast("此订单不能进行退款,详情参见退款规则!");
				}

				break;
			case 7:
				progress.dismiss();
				DialogUtil.Toast(getRefMoney.getErrMsg());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the payment screen with the order's hotel name, status, total, sub-orders and a source
	 * value of 1, sliding in from the right.
	 */
	private void intentPay()
	{
		Intent intent = new Intent(OrderDetail.this, PayWayActivity.class);
		intent.putExtra("hotelName", orderDetailModel.getHotelName());
		intent.putExtra("status", orderDetailModel.getStatus());
		intent.putExtra("totalPrice", orderDetailModel.getTotalprice());
		intent.putExtra("orderId", orderId);
		intent.putExtra("source", 1);
		intent.putExtra("subOrders", orderDetailModel.getSubOrders());
		startActivity(intent);
		overridePendingTransition(R.anim.intent_right, R.anim.intent_left);
	}

	/**
	 * Each call makes a new SimpleDateFormat and parses in the default time zone, giving midnight
	 * of that date in milliseconds.
	 */
	private long getTimeStamp(String date) throws ParseException
	{
		SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd");
		Date formatDate = t.parse(date);
		return formatDate.getTime();
	}

	// Whole days between the two timestamps, a partial day counting as a full one
	private static int getDay(long startDate, long endDate)
	{
		// A gap of 172800000 ms is exactly 2 days and gives 2; 90000000 ms (25 hours) gives 1 plus
		// 1 for the remainder, so 2; a negative gap gives 0.
		long time = endDate - startDate;
		return (time < 0) ? 0 : (time % ((long) (24 * 1000 * 60 * 60))) == 0 ? (int) (time / ((long) (24 * 1000 * 60 * 60)))
				: (int) (time / ((long) (24 * 1000 * 60 * 60)) + 1);
	}

	/**
	 * Counts down the time left to pay, redrawing the minute and second views every interval.
	 */
	class MyCount extends CountDownTimer
	{

		public MyCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			tv_Minute.setText("00 ");
			tv_Minute.setTextColor(Color.GRAY);
			tv_Second.setText(" 00 ");
			tv_Second.setTextColor(Color.GRAY);

			ll_PayLable.setVisibility(View.GONE);

			// At zero the timer shows grey 00:00, hides the pay row and sets the static status
			// flag.
			isChangeStatus = true;
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// millisUntilFinished 125000 gives minute 2 and second 5, shown as "02 " and " 05 ";
			// values under 10 get a leading zero.
			int minute = (int) millisUntilFinished / 1000 / 60;
			int seconde = (int) millisUntilFinished / 1000 % 60;

			if(minute < 10)
			{
				tv_Minute.setText("0" + minute + " ");
			}
			else
			{
				tv_Minute.setText(minute + " ");
			}
			if(seconde < 10)
			{
				tv_Second.setText(" 0" + seconde + " ");
			}
			else
			{
				tv_Second.setText(" " + seconde + " ");
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		OrderList.activityList.remove(this);
		// The countdown stops with the screen, so it no longer updates its views.
		if(mc != null)
			mc.cancel();
	}

	/**
	 * Loaded in onCreate: the up animation shows the share panel and the down animation hides it.
	 */
	Animation animationup, animationdown;
}

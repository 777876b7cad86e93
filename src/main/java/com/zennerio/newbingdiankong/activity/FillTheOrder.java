/*
 * Collects the details for a hotel booking and submits the order for one room and rate from a
 * hotel detail model that is already loaded. onCreate picks the room and rate using positions
 * passed in the intent, and initLayout binds the views, prefills the contact from the login model
 * and shows the booking and cancel rules. onClick and two anonymous listeners start requests for
 * daily prices, saving the order, invoices and balance. Each request reports back by sending a
 * numeric message code to the handler, which updates the UI on the thread that created the
 * activity. onResume takes in the invoice state and the coupon chosen on other screens (held in
 * the static selectCoupon) and recomputes the total as rooms × one-room price − coupon amount.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.EveryDayPriceAdapter;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner.RequestListener;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.down.GetAllMemberInvoices;
import com.zennerio.newbingdiankong.down.GetBalance;
import com.zennerio.newbingdiankong.down.GetDailyPriceDetail;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.down.GetRule;
import com.zennerio.newbingdiankong.down.OrderParamsModel;
import com.zennerio.newbingdiankong.down.SearchCoupon;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.model.CouponModel;
import com.zennerio.newbingdiankong.model.HotelDetailModel;
import com.zennerio.newbingdiankong.model.RuleModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CheckFormatUtil;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;

import java.util.Calendar;
import java.util.List;

/**
 * One click listener serves the back, room minus and plus, bed type, daily price, pay and price
 * overlay views. The invoice and coupon rows use their own anonymous listeners.
 */
public class FillTheOrder extends BaseActivity implements OnClickListener {
	private TextView tv_Title;
	private Button ibtn_Back;
	private Button ibtn_Other;
	TextView tv_CheckIn;
	TextView tv_CheckOut;
	private TextView tv_TotalDay;
	private TextView tv_RoomName;
	private TextView tv_RoomNum;
	private Button btn_MinusRoom;
	private Button btn_PlusRoom;
	RelativeLayout filltheorder_couponLable;
	Button btn_FirBedType, btn_SecBedType;
	private TextView bedType;
	RelativeLayout ll_BedLable;
	LinearLayout ll_CustomerLable;
	private LinearLayout ibtn_EveryDayPrice;
	EditText et_ContactName, et_ContactMobile;
	private TextView tv_CancelRuleTitle, tv_BookRuleTitle;
	private TextView tv_TotalPrice, tv_BookRule, tv_CancelRule;
	TextView filltheorder_discount;
	TextView filltheorder_couponname;
	private Button btn_Pay;
	TextWatcher watcher;
	private LayoutInflater li;
	RelativeLayout filltheorder_invoiceLable;
	TextView enterprisehotelorder_invoice;
	TextView enterprisehotelorder_invoiceInfo;
	private ProgressDialog progress;
	private EveryDayPriceAdapter adapter;

	private View everyDayPriceView;// 每日价格界面
	private ExpandableListView lv_PriceList;// 每日价格内容列表
	TextView hotelName;
	/**
	 * Kept between 1 and 9 by the minus and plus cases. It always equals the number of guest-name
	 * rows in ll_CustomerLable.
	 */
	private int roomNum = 1;
	/**
	 * Indexes into the hotel's room list and into that room's rate list, read from the intent
	 * extras with a default of 0.
	 */
	private int groupPosition;
	private int childPosition;
	/**
	 * Bed type text sent with the order. It stays empty when the room has no bed type.
	 */
	String bed = "";

	/**
	 * 显示每日价格数据对象
	 */
	private GetDailyPriceDetail getDailyPriceDetail = (GetDailyPriceDetail)ModelFactory.build(ModelFactory.GetDailyPriceDetail); // 数据下载
	private HotelDetailModel.Rooms room;// 当前房间对象
	private HotelDetailModel.Rooms.Detail roomDetail;// 当前房价对象
	/**
	 * Set to true only in the success callback, so daily prices are downloaded once and then
	 * reused. A failed request leaves it false, so the next tap tries again.
	 */
	private boolean isGetPirceDetail = false;// 判断是否已经获取价格数据

	private GetRule rule = (GetRule)ModelFactory.build(ModelFactory.HHE_GetRule); // 规则查询数据对象
	private RuleModel ruleModel = rule.getRuleModel(); // 预定规则和取消规则

	private GetHotelDetail getHotelDetail = (GetHotelDetail)ModelFactory.build(ModelFactory.HHE_GetHotelDetail); // 酒店查询
	private HotelDetailModel hotelDetail = getHotelDetail.getHotelDetailModel();

	private OrderParamsModel saveOrder = (OrderParamsModel)ModelFactory.build(ModelFactory.OrderParamsModel); // 保存订单
	/**
	 * Set once the payment screen has been opened after a saved order, so the next onResume drops
	 * the used coupon.
	 */
	private boolean isSaveOrder = false;

	/**
	 * Built in a field initializer, before the activity has a context. That is why getGrayDrawable
	 * loads the resource through the BravaNorApp instance.
	 */
	private Drawable gray = getGrayDrawable(R.drawable.filltheorder_pay);// 设置成灰色

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.filltheorder_layout);
		li = (LayoutInflater) BravaNorApp.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		MainActivity.mainDestroyActivityList.add(this);
		progress = DialogUtil.ProgressDialog(this, "请稍候~", false);
		groupPosition = getIntent().getIntExtra("groupPosition", 0);
		childPosition = getIntent().getIntExtra("childPosition", 0);
		// Out-of-range positions from the intent throw IndexOutOfBoundsException here, before any
		// view is bound.
		room = getHotelDetail.getHotelDetailModel().getRooms()
				.get(groupPosition);
		roomDetail = getHotelDetail.getHotelDetailModel().getRooms()
				.get(groupPosition).getDetail().get(childPosition);
		// Both objects are created before initLayout, because the invoice row listener and
		// onResume read allMemberInvoices.
		allMemberInvoices = (GetAllMemberInvoices)ModelFactory.build(ModelFactory.GetAllMemberInvoices);
		searchCoupon = (SearchCoupon)ModelFactory.build(ModelFactory.SearchCoupon);
		
		initLayout();
		// selectCoupon is static and so outlives earlier instances of this screen. Clearing it
		// here stops a coupon picked for a previous order from being applied.
		selectCoupon = null;
	}

	private void initLayout() {
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("填写订单");
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setVisibility(View.INVISIBLE);
		tv_CheckIn = (TextView) findViewById(R.id.filltheorder_checkIn);
		tv_CheckIn.setText(formatDate(CommonData.date_in));
		tv_CheckOut = (TextView) findViewById(R.id.filltheorder_checkOut);
		tv_CheckOut.setText(formatDate(CommonData.date_out));
		tv_RoomName = (TextView) findViewById(R.id.filltheorder_roomName);
		tv_RoomName.setText(room.getName());
		tv_RoomNum = (TextView) findViewById(R.id.filltheorder_roomNum);
		btn_MinusRoom = (Button) findViewById(R.id.filltheorder_minusRoom);
		btn_MinusRoom.setOnClickListener(this);
		btn_PlusRoom = (Button) findViewById(R.id.filltheorder_plusRoom);
		btn_PlusRoom.setOnClickListener(this);
		// 自定义Lable控件
		ll_BedLable = (RelativeLayout) findViewById(R.id.filltheorder_bedLable);
		btn_FirBedType = (Button) findViewById(R.id.filltheorder_FirBed);
		btn_SecBedType = (Button) findViewById(R.id.filltheorder_SecBed);

		// The bed string is split on "/". For "A/B" both buttons show, and bed defaults to "B"
		// without either button being highlighted. For "A/B/C" only the first two parts are used.
		if (room.getBedType().equals("")) {
			ll_BedLable.setVisibility(View.GONE);
		} else {
			String[] beds = room.getBedType().split("/");
			// A single bed type is preselected and highlighted, and its listener is removed so it
			// cannot be toggled off.
			if (beds.length == 1) {
				bed = beds[0];
				btn_SecBedType.setVisibility(View.GONE);
				btn_FirBedType.setText(beds[0]);
				btn_FirBedType
						.setBackgroundResource(R.drawable.filltheorder_chioce);
				btn_FirBedType.setOnClickListener(null);
			} else {
				bed = beds[1];
				btn_FirBedType.setText(beds[0]);
				btn_FirBedType.setOnClickListener(this);
				btn_SecBedType.setText(beds[1]);
				btn_SecBedType.setOnClickListener(this);
			}
		}

		// One watcher is shared by the contact name, the contact mobile and every guest-name
		// field, so an edit in any of them re-evaluates whether Pay is enabled.
		watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Pay is enabled only while the contact name and mobile are non-blank and every guest
			// name field is non-blank.
			@Override
			public void afterTextChanged(Editable s) {
				if (et_ContactName.getText().toString().trim().equals("")
						|| et_ContactMobile.getText().toString().trim()
								.equals("") || isCustomerNameExistEmpty()) {
					btn_Pay.setBackgroundDrawable(gray);
					btn_Pay.setOnClickListener(null);
				} else {
					btn_Pay.setBackgroundResource(R.drawable.filltheorder_pay);
					btn_Pay.setOnClickListener(FillTheOrder.this);
				}
			}
		};
		// 初始支付按钮为灰色的
		btn_Pay = (Button) findViewById(R.id.filltheorder_pay);
		// Pay starts disabled. Removing the click listener is what disables it; the gray
		// background only shows the state.
		btn_Pay.setBackgroundDrawable(gray);
		btn_Pay.setOnClickListener(null);

		ll_CustomerLable = (LinearLayout) findViewById(R.id.filltheorder_customerLable);
		// Guest rows are children of ll_CustomerLable in room order: child i belongs to room i+1.
		ll_CustomerLable.addView(li.inflate(R.layout.filltheorder_item, null));
		// 给输入框加输入监听器
		EditText et = (EditText) ll_CustomerLable.getChildAt(0).findViewById(
				R.id.filltheorder_contactName);
		et.addTextChangedListener(watcher);
		et_ContactName = (EditText) findViewById(R.id.filltheorder_contactName1);
		// The text is set before the watcher is attached, so this prefill does not run the
		// watcher, which would read et_ContactMobile while it is still null.
		et_ContactName.setText(login.getUserModel().getName());
		et_ContactName.addTextChangedListener(watcher);
		et_ContactMobile = (EditText) findViewById(R.id.filltheorder_contactMobile);
		et_ContactMobile.addTextChangedListener(watcher);
		// This listener is attached before setText, so the prefill runs the watcher once both
		// contact fields exist. Pay still stays disabled because the first guest name is empty.
		et_ContactMobile.setText(login.getMobile());
		tv_BookRuleTitle = (TextView) findViewById(R.id.filltheorder_bookRuleTitle);
		tv_BookRule = (TextView) findViewById(R.id.filltheorder_bookRule);
		// Each rule line is followed by a newline. A null or empty array hides both the title and
		// the text.
		if (ruleModel.getBookRules() != null
				&& ruleModel.getBookRules().length != 0) {
			StringBuilder sb = new StringBuilder();
			for (String str : ruleModel.getBookRules()) {
				sb.append(str).append("\n");
			}
			tv_BookRule.setText(sb.toString());
		} else {
			tv_BookRuleTitle.setVisibility(View.GONE);
			tv_BookRule.setVisibility(View.GONE);
		}
		ibtn_EveryDayPrice = (LinearLayout) findViewById(R.id.filltheorder_everydayPrice);
		ibtn_EveryDayPrice.setOnClickListener(this);
		// The daily-price overlay hides itself when tapped (see the everydaypriceLayout case), and
		// the back key reuses that click.
		everyDayPriceView = findViewById(R.id.filltheorder_everydaypriceLayout);
		everyDayPriceView.setOnClickListener(this);
		tv_TotalDay = (TextView) findViewById(R.id.everydayprice_totalday);
		lv_PriceList = (ExpandableListView) findViewById(R.id.pricelist);
		tv_CancelRuleTitle = (TextView) findViewById(R.id.filltheorder_cancelRuleTitle);
		tv_CancelRule = (TextView) findViewById(R.id.filltheorder_cancelRule);
		if (ruleModel.getCancelRules() != null
				&& ruleModel.getCancelRules().length != 0) {
			StringBuilder sb = new StringBuilder();
			for (String str : ruleModel.getCancelRules()) {
				sb.append(str).append("\n");
			}
			tv_CancelRule.setText(sb.toString());
		} else {
			tv_CancelRuleTitle.setVisibility(View.GONE);
			tv_CancelRule.setVisibility(View.GONE);
		}
		tv_TotalPrice = (TextView) findViewById(R.id.filltheorder_totalPrice);
		// Starts as the one-room total string from the model. Later arithmetic parses this string
		// as an int.
		tv_TotalPrice.setText(roomDetail.getTotalPrice());
		//发票
		enterprisehotelorder_invoice = (TextView) findViewById(R.id.enterprisehotelorder_invoice);
		enterprisehotelorder_invoiceInfo = (TextView) findViewById(R.id.enterprisehotelorder_invoiceInfo);
		filltheorder_invoiceLable = (RelativeLayout) findViewById(R.id.filltheorder_invoiceLable);
		//调用发票列表
		filltheorder_invoiceLable.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Invoices are downloaded only until a correct return is recorded. After that, a
				// tap opens the list directly; otherwise message 13 opens it on success and
				// message 14 shows a network alert.
				if(!allMemberInvoices.getIsCorrectReturn()){
					progress.show();
					allMemberInvoices.requestAllMemberInvoices(CommonData.memberId, new RequestListener() {
						
						@Override
						public void onSuccess(String response) {
							Message msg = new Message();
							msg.what=13;
							handler.sendMessage(msg);
						}
						
						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							msg.what=14;
							handler.sendMessage(msg);
						}
					});
				}else{
					Intent intent = new Intent(FillTheOrder.this, InvoiceList.class);
					intent.putExtra("page", "OrderPage");
					startActivity(intent);
				}
			}
		});
		//初始化优惠券
		filltheorder_couponLable = (RelativeLayout) findViewById(R.id.filltheorder_couponLable);
		filltheorder_couponname = (TextView) findViewById(R.id.filltheorder_couponname);
		filltheorder_discount = (TextView) findViewById(R.id.filltheorder_discount);
		//打开优惠券选择页
		filltheorder_couponLable.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCoupon.isFromSet=false;
				Intent it = new Intent(FillTheOrder.this,MyCoupon.class);
				// Passes the one-room total, not the multiplied total, together with the room
				// count.
				it.putExtra("totalPrice", roomDetail.getTotalPrice());
				it.putExtra("roomTypeId", room.getRoomId());
				it.putExtra("roomNum", roomNum);
				startActivity(it);
				overridePendingTransition(R.anim.intent_right, R.anim.intent_left);
			}
		});
		hotelName = (TextView) findViewById(R.id.filltheorder_hotelname);
		hotelName.setText(getHotelDetail.getHotelDetailModel().getName()+"");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.filltheorder_minusRoom:
			// The lower bound is one room. Example: price "300", coupon amount "50", rooms 3 → 2
			// gives 2 × 300 − 50 = 550. Both strings must be integers, or parsing throws
			// NumberFormatException.
			if ((roomNum) != 1) {
				tv_RoomNum.setText(String.valueOf(--roomNum) + "间");
				if (selectCoupon != null) {
					tv_TotalPrice
							.setText(String.valueOf(roomNum
									* Integer.valueOf(roomDetail
											.getTotalPrice())
									- Integer.parseInt(selectCoupon.getAmount())));
				} else {
					tv_TotalPrice
							.setText(String.valueOf(roomNum
									* Integer.valueOf(roomDetail
											.getTotalPrice())));
				}
				// After the decrement, roomNum is the index of the last row. With 3 rows (indexes
				// 0–2), 3 → 2 removes index 2.
				ll_CustomerLable.removeViewAt(roomNum);
				// The removed row may have been the only empty one, so the pay button is checked again.
				watcher.afterTextChanged(null);
			}
			break;
		case R.id.filltheorder_plusRoom:
			// The upper bound is nine rooms. The total is recomputed the same way as in the minus
			// case.
			if ((roomNum) != 9) {
				tv_RoomNum.setText(String.valueOf(++roomNum) + "间");
				if (selectCoupon != null) {
					tv_TotalPrice
							.setText(String.valueOf(roomNum
									* Integer.valueOf(roomDetail
											.getTotalPrice())
									- Integer.parseInt(selectCoupon.getAmount())));
				} else {
					tv_TotalPrice
							.setText(String.valueOf(roomNum
									* Integer.valueOf(roomDetail
											.getTotalPrice())));
				}
				// The new empty row does not run the watcher, so Pay may stay enabled. The
				// empty-name check in the pay case catches that row.
				View view = li.inflate(R.layout.filltheorder_item, null);
				EditText et = (EditText) view
						.findViewById(R.id.filltheorder_contactName);
				et.addTextChangedListener(watcher);
				ll_CustomerLable.addView(view);
			}
			break;
		case R.id.filltheorder_FirBed:
			// Only one of the two bed buttons is highlighted at a time, and bed follows the
			// highlighted one.
			btn_FirBedType.setBackgroundResource(R.drawable.filltheorder_chioce);
			btn_SecBedType.setBackgroundDrawable(null);
			bed = btn_FirBedType.getText().toString();
			break;
		case R.id.filltheorder_SecBed:
			btn_FirBedType.setBackgroundDrawable(null);
			btn_SecBedType.setBackgroundResource(R.drawable.filltheorder_chioce);
			bed = btn_SecBedType.getText().toString();
			break;
		case R.id.filltheorder_everydayPrice:
			// The request sends the company id, property id, room id, rate code, check-in and
			// check-out as epoch-millisecond strings, and the room count. Both the fresh and the
			// cached paths end in handler case 2.
			if (!isGetPirceDetail) {
				progress.show();
				getDailyPriceDetail.requestPriceDetail((((UserLogin)ModelFactory.build(ModelFactory.Hc2_UserLogin)).getUserModel()
						.getCompanyId()), hotelDetail.getPropId(),
						room.getRoomId(), roomDetail.getRateCode(), String
								.valueOf(CommonData.date_in.getTimeInMillis()),
						String.valueOf(CommonData.date_out.getTimeInMillis()),
						String.valueOf(roomNum), "", new RequestListener() {

							public void onSuccess(String response) {
								isGetPirceDetail = true;
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}

							public void onError(Exception e) {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							}
						});
			} else {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
			break;
		case R.id.filltheorder_pay:
			// The checks run in order: blank guest name, guest name pattern, blank contact,
			// contact pattern, mobile format. The first failure shows a toast and stops.
			if (isCustomerNameExistEmpty()) {
				DialogUtil.Toast("请填写正确入住人信息");
			} else if (isCustomerNameExistMistake()) {
				DialogUtil.Toast("入住人姓名必须全是中文或全是英文，请重新填写");
			} else if (et_ContactName.getText().toString().equals("")) {
				DialogUtil.Toast("请填写正确联系人信息");
			} else if (!et_ContactName.getText().toString().trim()
					.matches(patenName)
					&& !et_ContactName.getText().toString().trim()
							.matches(patenEngName)) {
				DialogUtil.Toast("联系人姓名必须全是中文或全是英文，请重新填写");
			} else if (!CheckFormatUtil.isMobileNO(et_ContactMobile.getText()
					.toString())) {
				DialogUtil.Toast("请填写正确联系人手机");
			} else {
				progress.show();
				boolean isInstantConfirm = false;
				// The order is flagged instant-confirm if any tag of the rate equals that literal.
				for (int i = 0; i < roomDetail.getTag().length; i++) {
					if (roomDetail.getTag()[i].equals("即时确认")) {
						isInstantConfirm = true;
						break;
					}
				}
				// With no coupon, an empty coupon id is sent. invoiceId and hasInvoice come from
				// onResume. Success posts 1 and failure posts 0.
				saveOrder.requestOrder(et_ContactName.getText().toString(), et_ContactMobile
						.getText().toString(), isInstantConfirm,selectCoupon==null?"":
				selectCoupon.getCouponId(), hotelDetail.getPropId(),
						getAllCustomerName(), room.getRoomId(), String
								.valueOf(roomNum), roomDetail.getRateCode(),
								bed,invoiceId,hasInvoice,
						new RequestListener() {

							public void onSuccess(String response) {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}

							public void onError(Exception e) {
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						});
			}
			break;
		case R.id.filltheorder_everydaypriceLayout:
			everyDayPriceView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Produces "MM-dd日/weekday ". For example, a calendar on 5 March that falls on a Thursday
	 * gives "03-05日/周四 ". Months are zero-based, so 1 is added.
	 */
	private String formatDate(Calendar calendar) {
		StringBuilder dateToString = new StringBuilder();
		if (calendar.get(Calendar.MONTH) + 1 < 10) {
			dateToString.append('0').append((calendar.get(Calendar.MONTH) + 1));
		} else {
			dateToString.append(calendar.get(Calendar.MONTH) + 1);
		}
		dateToString.append("-");
		// The ternary yields either the int 0 or "", so only a single-digit day gets a leading
		// zero.
		dateToString.append(calendar.get(Calendar.DATE) < 10 ? 0 : "").append(
				calendar.get(Calendar.DATE));
		dateToString.append("日/");
		dateToString.append(getWeekDayName(calendar.get(Calendar.DAY_OF_WEEK)))
				.append(" ");
		return dateToString.toString();
	}

	/**
	 * Maps the Calendar.DAY_OF_WEEK constants (1–7) to short names. Any other value gets a fixed
	 * fallback text.
	 */
	private String getWeekDayName(int iDay) {
		String dayName = "";
		switch (iDay) {
		case Calendar.SUNDAY:
			dayName = "周日";
			break;
		case Calendar.MONDAY:
			dayName = "周一";
			break;
		case Calendar.TUESDAY:
			dayName = "周二";
			break;
		case Calendar.WEDNESDAY:
			dayName = "周三";
			break;
		case Calendar.THURSDAY:
			dayName = "周四";
			break;
		case Calendar.FRIDAY:
			dayName = "周五";
			break;
		case Calendar.SATURDAY:
			dayName = "周六";
			break;
		default:
			dayName = "呵呵";
			break;
		}
		return dayName;
	}

	/**
	 * Reads one name per guest row, in row order, from each row's filltheorder_contactName field.
	 */
	private String[] getAllCustomerName() {
		String[] names = new String[ll_CustomerLable.getChildCount()];
		for (int i = 0; i < ll_CustomerLable.getChildCount(); i++) {
			EditText et = (EditText) ll_CustomerLable.getChildAt(i)
					.findViewById(R.id.filltheorder_contactName);
			names[i] = et.getText().toString();
		}
		return names;
	}

	/**
	 * True as soon as any name is blank after trimming. It would be false for zero rows, but
	 * roomNum never drops below one row.
	 */
	private boolean isCustomerNameExistEmpty() {
		boolean isEmpty = false;
		String[] names = getAllCustomerName();
		for (String name : names) {
			if (name.trim().equals("")) {
				isEmpty = true;
				break;
			}
		}
		return isEmpty;
	}

	/**
	 * Each trimmed name must match the Chinese pattern or the English pattern in full. One failing
	 * name is enough to return true.
	 */
	private boolean isCustomerNameExistMistake() {
		boolean isMistake = false;
		String[] names = getAllCustomerName();
		for (String name : names) {
			if (!name.trim().matches(patenName)
					&& !name.trim().matches(patenEngName)) {
				isMistake = true;
				break;
			}
		}
		return isMistake;
	}

	/**
	 * Defaults only. onResume runs before any tap and sets them to a chosen invoice id with "Y",
	 * or to "-1" with "N".
	 */
	String invoiceId = "";
	String hasInvoice = "N";
	UserLogin login = (UserLogin)ModelFactory.build(ModelFactory.Hc2_UserLogin);
	GetAllMemberInvoices allMemberInvoices;
	SearchCoupon searchCoupon;
	GetBalance getBalance = (GetBalance)ModelFactory.build(ModelFactory.GetBalance);
	/**
	 * Message codes: 0 and 1 are order failure and success, 2 and 3 are daily prices shown or
	 * failed, 4 and 5 are balance success and failure, 13 and 14 are invoices loaded or failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progress.dismiss();
				DialogUtil.Toast(saveOrder.getErrorMsg());
				break;
			case 1:
				// With monthly pay set to "1", the payment screen opens at once. Otherwise a
				// balance request for the new order id runs first, and the progress dialog stays
				// up until case 4 or 5.
				if(CommonData.isMonthPay.equals("1")){
					progress.dismiss();
					Intent intent = new Intent(FillTheOrder.this,
							PayWayActivity.class);
					 startActivity(intent);
					 isSaveOrder=true;
				}else{
					 getBalance.requestBalance(CommonData.memberId, saveOrder.getOrderModel().getId(), new RequestListener() {
						
						@Override
						public void onSuccess(String response) {
							Message msg = new Message();
							msg.what=4;
							handler.sendMessage(msg);
							
						}
						
						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							msg.what=5;
							handler.sendMessage(msg);
						}
					});
				}
				break;
			case 2:
				progress.dismiss();
				// The night count sums the sizes of each group's "price" list. Groups with 2 and 1
				// entries give "共3晚".
				int day = 0;
				for (int i = 0; i < getDailyPriceDetail.getPriceModelList()
						.size(); i++) {
					day += ((List<?>) getDailyPriceDetail
							.getPriceModelList().get(i).get("price")).size();
				}
				tv_TotalDay.setText("共" + day + "晚");
				// The adapter is created and its groups expanded only once. Because the price data
				// is cached, later displays just show the overlay again.
				if (adapter == null) {
					adapter = new EveryDayPriceAdapter(
							getDailyPriceDetail.getPriceModelList(),
							FillTheOrder.this);
					lv_PriceList.setAdapter(adapter);
					lv_PriceList.setGroupIndicator(null);
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						lv_PriceList.expandGroup(i);
					}
				}
				everyDayPriceView.setVisibility(View.VISIBLE);
				break;
			case 3:
				progress.dismiss();
				// Restores the clickability of the daily price row.
				ibtn_EveryDayPrice.setClickable(true);
				break;
			case 13:
				progress.dismiss();
				Intent intent = new Intent(FillTheOrder.this,
						InvoiceList.class);
				intent.putExtra("page", "OrderPage");
				startActivity(intent);
				break;
			case 14:
				progress.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(FillTheOrder.this); 
				builder.setTitle("提示").setMessage("您的网络可能有问题，请检查网络配置。").setPositiveButton("确定", null).show();
				break;	
			case 4:
				progress.dismiss();
				Intent intent1 = new Intent(FillTheOrder.this, PayWayActivity.class);
				startActivity(intent1);
				isSaveOrder = true;
				break;
			case 5:
				progress.dismiss();
				DialogUtil.Toast(getBalance.getErrMSG());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		//刷新发票数据
		if(allMemberInvoices.getInvoiceList().size()!=0){
			for(int i=0;i<allMemberInvoices.getInvoiceList().size();i++){
				if(allMemberInvoices.getInvoiceList().get(i).getStatus().equals("1")){
					if(allMemberInvoices.getInvoiceList().get(i).getType().equals("1")){
						enterprisehotelorder_invoice.setText("发票(个人)：   ");
						enterprisehotelorder_invoiceInfo.setText(allMemberInvoices.getInvoiceList().get(i).getTitle());
					}else{
						enterprisehotelorder_invoice.setText("发票(公司)： ");
						enterprisehotelorder_invoiceInfo.setText(allMemberInvoices.getInvoiceList().get(i).getTitle());
					}
					invoiceId = allMemberInvoices.getInvoiceList().get(i).getId();
					hasInvoice="Y";
					break;
				}
				// Reached only when item i was not selected. On the last index, no invoice
				// matched, so no invoice is set with id "-1". With statuses [0,1,0], index 1 is
				// chosen and the loop breaks before this check.
				if(i==allMemberInvoices.getInvoiceList().size()-1){
					enterprisehotelorder_invoice.setText("发票信息：");
					enterprisehotelorder_invoiceInfo.setText("无需发票");
					invoiceId = "-1";
					hasInvoice="N";
				}
			}
		}else{
			enterprisehotelorder_invoice.setText("发票信息：");
			enterprisehotelorder_invoiceInfo.setText("无需发票");
			invoiceId = "-1";
			hasInvoice="N";
		}
		//刷新优惠券部分
		if (selectCoupon != null) {
			if(selectCoupon.getCouponType().equals("0")){
				filltheorder_discount.setText("(已抵扣"+selectCoupon.getAmount()+"元)");
				tv_TotalPrice.setText(String.valueOf(roomNum*Integer.valueOf(roomDetail.getTotalPrice())-Integer.parseInt(selectCoupon.getAmount())));
				btn_MinusRoom.setClickable(true);
				btn_PlusRoom.setClickable(true);
			}else{
				filltheorder_discount.setText("(已抵扣"+roomDetail.getTotalPrice()+"元)");
				tv_TotalPrice.setText("0");
				btn_MinusRoom.setClickable(false);
				btn_PlusRoom.setClickable(false);
			}
			filltheorder_couponname.setText(selectCoupon.getTitle());
			filltheorder_couponname.setVisibility(View.VISIBLE);
			filltheorder_discount.setVisibility(View.VISIBLE);
		} else {
			filltheorder_couponname.setVisibility(View.INVISIBLE);
			filltheorder_discount.setVisibility(View.INVISIBLE);
			tv_TotalPrice
					.setText(String.valueOf(roomNum
							* Integer.valueOf(roomDetail.getTotalPrice())));
		}

		// This overrides the plus button state set just above: only type "1" keeps it locked. For
		// a type other than "0" and "1", minus stays locked while plus is enabled again.
		if(selectCoupon!=null && selectCoupon.getCouponType().equals("1")){
			btn_PlusRoom.setClickable(false);
		}else{
			btn_PlusRoom.setClickable(true);
		}
		
		//下单后刷新的数据
		if(isSaveOrder){
			isSaveOrder=false;
			selectCoupon=null;
			tv_TotalPrice.setText(String.valueOf(roomNum
					* Integer.valueOf(roomDetail.getTotalPrice())));
			filltheorder_couponname.setVisibility(View.INVISIBLE);
			filltheorder_discount.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the price overlay if it is showing, otherwise it finishes the activity. The
		// method returns false for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(everyDayPriceView.getVisibility() == View.VISIBLE){
				everyDayPriceView.performClick();
			}else{
				finish();
			}
		}
		return false;
	}

	/**
	 * 将指定的drawable转化为灰色的drawable
	 * 
	 * @param id
	 *            要转换的drawable
	 * @return 转换后的drawable
	 */
	private Drawable getGrayDrawable(int id) {
		Drawable drawable = BravaNorApp.getInstance().getResources()
				.getDrawable(id);
		// mutate() gives this drawable its own state, so the gray filter does not spread to other
		// drawables loaded from the same resource.
		drawable.mutate();
		ColorMatrix cm = new ColorMatrix();
		// A saturation of 0 turns the image grayscale.
		cm.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		drawable.setColorFilter(cf);
		return drawable;
	}
	
	/**
	 * Shared by all instances. It is read by the room price arithmetic, onResume and the order
	 * request.
	 */
	public static CouponModel selectCoupon =null;//选择的优惠券对象
	/**
	 * Matches zero or more CJK unified ideographs, so an empty string would pass; blank names are
	 * rejected before this is checked.
	 */
	private String patenName = "^[\u4E00-\u9FA5]*$";
	/**
	 * Matches Latin-letter words each followed by at most one whitespace character. "Li Lei"
	 * matches, but "Li  Lei" with two spaces does not.
	 */
	private String patenEngName="^([a-zA-Z]+\\s?)+$";
}

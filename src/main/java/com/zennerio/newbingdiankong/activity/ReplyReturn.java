/*
 * Lets the user ask for a refund on the current order and sends that request. On creation it fills
 * in the order total, hotel name and refund amount from model objects built by ModelFactory. It
 * offers a refund target (app or bank card), three fixed reasons and an optional free-text note.
 * The refund button joins the chosen reason and the note into one string. It sends that string
 * with the order id, refund amount and refMethod through Refund.requestRefund. The request
 * listener posts 0 or 1 to the handler, which either closes this screen and opens RefundInfo or
 * shows the error text from refund.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.GetOrderDetail;
import com.zennerio.newbingdiankong.down.GetRefMoney;
import com.zennerio.newbingdiankong.down.Refund;
import com.zennerio.newbingdiankong.model.GetOrderDetailModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

@SuppressWarnings({ "deprecation", "unused" })
public class ReplyReturn extends BaseActivity implements View.OnClickListener {
	private TextView tv_Title;// 标题
	private Button ibtn_Back;// 返回按钮
	private Button ibtn_Other;// 其他按钮（无）
	private TextView tv_TotalPrice;// 订单总额
	private TextView tv_Hotelname;// 酒店名称
	private TextView tv_ReturnPrice;// 退款额
	ImageView iv_Line;
	RelativeLayout rl_ReturnToApp;// 退到APP
	ImageView iv_ToAppIcon;
	RelativeLayout rl_ReturnToBank;// 退到银行卡
	ImageView iv_ToBankIcon;
	TextView tv_ReturnReason;// 退款理由
	RelativeLayout rl_ChoiceResaonLable;// 选择退款理由lable
	LinearLayout ll_ChoiceReason; // 选择理由LinearLayout
	RelativeLayout rl_ChangeJourney;// 行程改变layout
	ImageView iv_ChangeJourney;

	RelativeLayout rl_JourneyCancel;// 行程取消layout
	ImageView iv_JourneyCancel;

	RelativeLayout rl_Other;// 其他layout
	ImageView iv_Other;

	EditText et_EditReturnResason;// 编辑退款原因框
	ImageButton ibtn_CleanEdit;// 清除编辑框内容按钮
	Button btn_Refund;// 申请退款按钮

	// Built in initLayout, shown just before the refund request starts, and dismissed in both
	// handler branches, so each request ends with the dialog hidden.
	private ProgressDialog progress;
	// Filled only when the refund button passes its check; it holds the reason title, optionally
	// followed by a newline and the typed note.
	String reason;
	private GetOrderDetailModel orderDetailModel;// 实体
	private GetOrderDetail getOrderDetail = (GetOrderDetail) ModelFactory.build(ModelFactory.HHE_GetOrderDetail);

	// Sent unchanged as the refund method; it starts at "1", the two target rows switch it, and
	// initLayout forces "2" when the order's pay method is "1".
	String refMethod = "1";// 退款方式1：退款到APP，2：退款到银行卡

	// Request callbacks only post a message code here, so the dialog, keyboard and navigation work
	// runs on the thread that created this activity, whatever thread the request reports on; 0
	// means success and 1 means failure.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 申请退款成功
				progress.dismiss();
				dismissInput();
				finish();
				StartActivityUtil.startActivityFromRight(ReplyReturn.this, RefundInfo.class);
				break;
			case 1:// 失败
				progress.dismiss();
				// After a failed request the message shown is whatever error text the refund
				// object holds.
				DialogUtil.Toast(refund.getErrMsg());
				break;

			default:
				break;
			}
		}
	};

	private GetRefMoney getRefMoney = (GetRefMoney) ModelFactory.build(ModelFactory.HHE_GetRefMoney);
	private Refund refund = (Refund) ModelFactory.build(ModelFactory.HHE_Refund);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts with the soft keyboard hidden, and pans the window instead of resizing it when
		// the note field takes focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.replyreturn_layout);
		initLayout();
	}

	private void initLayout() {
		// Read once here; total, hotel name and order id all come from this same model object.
		orderDetailModel = getOrderDetail.getGetOrderDetailModel();

		progress = DialogUtil.ProgressDialog(this, "请稍候", false);
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("申请退款");
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setVisibility(View.INVISIBLE);
		tv_TotalPrice = (TextView) findViewById(R.id.replyreturn_totalPrice);
		tv_TotalPrice.setText(orderDetailModel.getTotalprice());
		tv_Hotelname = (TextView) findViewById(R.id.replyreturn_hotelName);
		tv_Hotelname.setText(orderDetailModel.getHotelName());
		tv_ReturnPrice = (TextView) findViewById(R.id.replyreturn_returnPrice);
		// The amount shown here is the same getRefPrice value that is later sent in the refund
		// request.
		tv_ReturnPrice.setText(getRefMoney.getRefPrice());
		iv_Line = (ImageView) findViewById(R.id.replyreturn_line);
		rl_ReturnToApp = (RelativeLayout) findViewById(R.id.replyreturn_toApp);
		iv_ToAppIcon = (ImageView) findViewById(R.id.replyreturn_toAppIcon);
		rl_ReturnToApp.setOnClickListener(this);
		rl_ReturnToBank = (RelativeLayout) findViewById(R.id.replyreturn_toBank);
		iv_ToBankIcon = (ImageView) findViewById(R.id.replyreturn_toBankIcon);
		rl_ReturnToBank.setOnClickListener(this);

		// When the order's pay method is "1", the app row and its divider are removed and the bank
		// row is pre-checked with refMethod "2", so the user cannot switch back to the app target.
		if ((getOrderDetail.getGetOrderDetailModel().getPayMethod()).equals("1")) {
			rl_ReturnToApp.setVisibility(View.GONE);
			iv_Line.setVisibility(View.GONE);
			iv_ToBankIcon.setVisibility(View.VISIBLE);
			refMethod = "2";
		}
		tv_ReturnReason = (TextView) findViewById(R.id.replyreturn_reasonTitle);
		rl_ChoiceResaonLable = (RelativeLayout) findViewById(R.id.replyreturn_ChioceReasonLable);
		rl_ChoiceResaonLable.setOnClickListener(this);

		ll_ChoiceReason = (LinearLayout) findViewById(R.id.replyreturn_chioceReason);

		rl_ChangeJourney = (RelativeLayout) findViewById(R.id.replyreturn_changeJourney);
		iv_ChangeJourney = (ImageView) findViewById(R.id.replyreturn_chioceChangeJourney);
		rl_ChangeJourney.setOnClickListener(this);

		rl_JourneyCancel = (RelativeLayout) findViewById(R.id.replyreturn_JourneyCancel);
		iv_JourneyCancel = (ImageView) findViewById(R.id.replyreturn_chioceJourneyCancel);
		rl_JourneyCancel.setOnClickListener(this);

		rl_Other = (RelativeLayout) findViewById(R.id.replyreturn_other);
		iv_Other = (ImageView) findViewById(R.id.replyreturn_chioceOther);
		rl_Other.setOnClickListener(this);

		et_EditReturnResason = (EditText) findViewById(R.id.replyreturn_edit);
		// Shows the clear button only while the note has non-blank text; for example, typing only
		// spaces keeps it hidden.
		et_EditReturnResason.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_EditReturnResason.getText().toString().trim().equals("")) {
					ibtn_CleanEdit.setVisibility(View.INVISIBLE);
				} else {
					ibtn_CleanEdit.setVisibility(View.VISIBLE);
				}
			}
		});
		// Assigned after the watcher is registered; this works because the watcher only runs on
		// later text edits, by which time this field is set.
		ibtn_CleanEdit = (ImageButton) findViewById(R.id.replyreturn_cleanEdit);
		ibtn_CleanEdit.setOnClickListener(this);

		btn_Refund = (Button) findViewById(R.id.replyreturn_replyReturn);
		btn_Refund.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.replyreturn_toApp:// 退回到APP
			iv_ToAppIcon.setVisibility(View.VISIBLE);
			iv_ToBankIcon.setVisibility(View.INVISIBLE);
			refMethod = "1";
			break;
		case R.id.replyreturn_toBank:// 退回到银行卡
			iv_ToAppIcon.setVisibility(View.INVISIBLE);
			iv_ToBankIcon.setVisibility(View.VISIBLE);
			refMethod = "2";
			break;
		case R.id.replyreturn_ChioceReasonLable:// 选择理由点击
			// The reason-list header toggles the list between shown and removed.
			if (ll_ChoiceReason.getVisibility() == View.GONE) {
				ll_ChoiceReason.setVisibility(View.VISIBLE);
			} else {
				ll_ChoiceReason.setVisibility(View.GONE);
			}
			break;
		// Each reason row checks its own mark, clears the other two, collapses the list and writes
		// its label into the reason title, which is the text later sent as the reason.
		case R.id.replyreturn_changeJourney:// 行程改变理由
			iv_ChangeJourney.setVisibility(View.VISIBLE);
			iv_JourneyCancel.setVisibility(View.INVISIBLE);
			iv_Other.setVisibility(View.INVISIBLE);
			ll_ChoiceReason.setVisibility(View.GONE);
			tv_ReturnReason.setText("行程更改");
			break;
		case R.id.replyreturn_JourneyCancel:// 行程取消理由
			iv_ChangeJourney.setVisibility(View.INVISIBLE);
			iv_JourneyCancel.setVisibility(View.VISIBLE);
			iv_Other.setVisibility(View.INVISIBLE);
			ll_ChoiceReason.setVisibility(View.GONE);
			tv_ReturnReason.setText("行程取消");
			break;
		case R.id.replyreturn_other:// 其他理由
			iv_ChangeJourney.setVisibility(View.INVISIBLE);
			iv_JourneyCancel.setVisibility(View.INVISIBLE);
			iv_Other.setVisibility(View.VISIBLE);
			ll_ChoiceReason.setVisibility(View.GONE);
			tv_ReturnReason.setText("其他");
			break;
		case R.id.replyreturn_cleanEdit:// 清空编辑框
			// Clearing the text fires the watcher, which then sets the button to INVISIBLE, so the
			// final state is INVISIBLE rather than GONE.
			v.setVisibility(View.GONE);
			et_EditReturnResason.setText("");
			break;
		case R.id.replyreturn_edit:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				ibtn_CleanEdit.setVisibility(View.INVISIBLE);
			} else {
				ibtn_CleanEdit.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.replyreturn_replyReturn:// 申请退款
			// The reason rows are the only code here that change this title, so if it still reads
			// the prompt text, no reason has been picked and nothing is sent.
			if (tv_ReturnReason.getText().toString().equals("请选择退款原因")) {
				DialogUtil.Toast("请选择退款原因");
			} else {
				progress.show();
				// The note is tested trimmed but appended untrimmed; for example, "行程取消" with the
				// note "date moved" gives "行程取消\ndate moved".
				if (!et_EditReturnResason.getText().toString().trim().equals("")) {
					reason = tv_ReturnReason.getText().toString() + "\n" + et_EditReturnResason.getText().toString();
				} else {
					reason = tv_ReturnReason.getText().toString();
				}
				// The dialog stays up until the listener's message reaches the handler; no other
				// guard stops a second tap while a request is pending.
				refund.requestRefund(orderDetailModel.getId(), getRefMoney.getRefPrice(), reason, refMethod,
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
	 * 方法描述：隐藏键盘
	 */
	private void dismissInput() {
		// getCurrentFocus can be null when no view holds focus, and its window token is needed to
		// hide the keyboard, so both checks come first.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && this.getCurrentFocus() != null) {
			// 结束自身时强制隐藏键盘
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}

/*
 * Shows a member's coupons in one of two modes, chosen by the static isFromSet flag before launch.
 * In browse mode the title opens a sliding panel whose wheel picks unused, used or expired
 * coupons. In pick mode the filters come from intent extras and pages are loaded one after
 * another. Every request goes through searchCoupon and reports back by sending a numbered message
 * to handler, which updates the views on the handler's thread; the number tells handleMessage
 * which request finished and whether it failed. The first load starts when initLayout clicks the
 * loading row.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.CouponAdapter;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.SearchCoupon;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.widget.MyWheel;
import com.zennerio.newbingdiankong.widget.PullRefreshListView;

/**
 * Funtion : 我的优惠券页 
 * 
 */
public class MyCoupon extends BaseActivity implements View.OnClickListener{

	//网络引擎
	private SearchCoupon searchCoupon = (SearchCoupon) ModelFactory.build(ModelFactory.SearchCoupon);
	//当前优惠券的状态：VAL、USE、EXP
	private String couponStatus="VAL";
	
	//从预定页选择优惠券时使用
	public static String selectCouponposition = null;
	//从什么页面跳转过来的标记：true是从我的
	public static boolean isFromSet = true;
	/**
	 * The usage help overlay and its content. A tap on the overlay outside the content hides it,
	 * while a tap on the content is handled by the content and only keeps the overlay visible. The
	 * overlay is passed to every browse-mode adapter.
	 */
	private View useIntroduction,useinfocontent;
	//总消费金额
	private String totalPrice;
	//间数及房型Id
	private int roomNum;
	private String roomTypeId;
	//Button
	private Button ibtn_Back,btn_Cancel,btn_Sure;
	//标题
	private TextView tv_Title,tv_NoMoreCoupon;
	//进行状态筛选的布局
	private RelativeLayout conponStatusSet;
	//数据
	private PullRefreshListView couponList;
	/**
	 * A new adapter replaces this one after each full load. Next-page results only notify it, so
	 * case 5 relies on case 4 having set it.
	 */
	private CouponAdapter ca;
	//选择状态的滚轮
	private MyWheel myWheel;
	private ImageView arrowDown;
	//向上、向下动画
	private Animation upAnimation,downAnimation;
	//加载更多布局内部控件
	private ProgressBar loadingPro;
	private TextView tv_Loading;
	/**
	 * Its visibility also works as state: the row stays visible until a first load succeeds, and
	 * btnsure checks for GONE to tell whether a list is already shown.
	 */
	private LinearLayout ll_Load;
	
	//加载框
	private ProgressDialog progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_layout);
		
		// initLayout ends by sending the first request, so the layout must already be set.
		initLayout();
	}
	
	private void initLayout() {
		
		tv_Title = (TextView)findViewById(R.id.coupon_title);
		tv_Title.setOnClickListener(this);
		ibtn_Back = (Button)findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		arrowDown = (ImageView)findViewById(R.id.arrowdown);
		tv_NoMoreCoupon = (TextView)findViewById(R.id.nomorecoupon);
		useIntroduction = (RelativeLayout)findViewById(R.id.useinfolayout);
		useIntroduction.setOnClickListener(this);
		useinfocontent = useIntroduction.findViewById(R.id.useinfocontent);
		useinfocontent.setOnClickListener(this);
		
		couponList = (PullRefreshListView)findViewById(R.id.couponlist);
		couponList.setOnPullRefreshListViewListener(new PullRefreshListView.PullRefreshListViewListener() {
			@Override
			public void onRefresh() {}
			
			@Override
			public void onLoadMore() {
				// Fetches the next page of the current query and reports to case 5 or 6. Pull-load
				// is enabled only by cases 4 and 5, that is, in pick mode after a non-empty first
				// page.
				searchCoupon.requestNextCoupon(new AsyncRequestRunner.RequestListener() {
					@Override
					public void onSuccess(String msg) {
						Message msgs = new Message();
						msgs.what = 5;
						handler.sendMessage(msgs);
					}
					@Override
					public void onError(Exception e) {
						Message msgs = new Message();
						msgs.what = 6;
						handler.sendMessage(msgs);
					}
				});
			}
		});
		// Pull-to-refresh stays off, and onRefresh does nothing.
		couponList.setPullRefreshEnable(false);
		
		
		conponStatusSet = (RelativeLayout)findViewById(R.id.couponstatusset);
		conponStatusSet.setOnClickListener(this);
		myWheel = (MyWheel)findViewById(R.id.mywheel);
		btn_Cancel = (Button)findViewById(R.id.btncancel);
		btn_Cancel.setOnClickListener(this);
		btn_Sure = (Button)findViewById(R.id.btnsure);
		btn_Sure.setOnClickListener(this);
		
		upAnimation = AnimationUtils.loadAnimation(this, R.anim.intent_up);
		// The title and the panel are unclickable while the panel moves, so a tap during the slide
		// cannot restart it.
		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				conponStatusSet.setClickable(false);
				tv_Title.setClickable(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				conponStatusSet.setClickable(true);
				tv_Title.setClickable(true);
			}
		});
		
		downAnimation = AnimationUtils.loadAnimation(this, R.anim.intent_down);
		downAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				conponStatusSet.setClickable(false);
				tv_Title.setClickable(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel is hidden only once it has slid out; a title tap makes it visible
				// again before it slides up.
				conponStatusSet.setVisibility(View.INVISIBLE);
				conponStatusSet.setClickable(true);
				tv_Title.setClickable(true);
			}
		});
		
		//加载更多数据的布局
		ll_Load = (LinearLayout)findViewById(R.id.couponlist_Loading);
		ll_Load.setOnClickListener(this);
		tv_Loading = (TextView)findViewById(R.id.couponlist_textview);
		loadingPro = (ProgressBar)findViewById(R.id.couponlist_progressbar);
		
		progress = DialogUtil.ProgressDialog(this, "请稍候", false);
		
		// Browse mode lets the title open the status panel and turns paging off. Pick mode fixes
		// the title and hides the arrow.
		if(isFromSet){
			tv_Title.setText("未使用");
			tv_Title.setClickable(true);
			ibtn_Back.setBackgroundResource(R.drawable.close);
			arrowDown.setVisibility(View.VISIBLE);
			
			couponList.setPullLoadEnable(false);
			couponList.setOpenLoading(false);
		}else {
			tv_Title.setText("我的优惠券");
			tv_Title.setClickable(false);
			ibtn_Back.setBackgroundResource(R.drawable.backbtn);
			arrowDown.setVisibility(View.GONE);
		}
		
		// performClick runs the loading branch of onClick straight away, so the first request is
		// the same one that a retry tap sends.
		ll_Load.performClick();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//标题
		case R.id.coupon_title:
			conponStatusSet.setVisibility(View.VISIBLE);
			// clearAnimation drops any slide still running, so the new slide starts from its first
			// frame.
			conponStatusSet.clearAnimation();
			conponStatusSet.startAnimation(upAnimation);
			break;
		//返回按钮
		case R.id.backButton:
			// The running request is aborted before the screen finishes. In browse mode the screen
			// also slides down on exit.
			searchCoupon.abortHttpConn();
			finish();
			if (isFromSet) 
				overridePendingTransition(0, R.anim.intent_down);
			break;
		//加载更多
		case R.id.couponlist_Loading:
			// The row becomes unclickable so that taps during the request cannot send another one;
			// case 1 re-enables it for a retry.
			ll_Load.setClickable(false);
			tv_Loading.setText("  加载中");
			loadingPro.setVisibility(View.VISIBLE);
			
			if(isFromSet){
				// The title stays unclickable until case 0 or 1 arrives, so the status cannot
				// change while a load is running.
				tv_Title.setClickable(false); 
				
				if(couponStatus.equals("VAL"))
					requestCoupon(couponStatus, 0, 1);
				else if(couponStatus.equals("USE"))
					requestCoupon(couponStatus, 0, 1);
				else
					requestCoupon(couponStatus, 0, 1);
			}else{
				// Pick mode reads its filters from the launching intent. roomNum falls back to 1
				// and is used only by the adapter built in case 4.
				totalPrice = getIntent().getStringExtra("totalPrice");
				roomNum = getIntent().getIntExtra("roomNum", 1);
				roomTypeId = getIntent().getStringExtra("roomTypeId");
				
				// The status is left empty here, and the room type and total price are passed
				// instead. Success goes to case 4 and failure to case 1.
				searchCoupon.requestCoupon(CommonData.memberId, "", "","", "", "", "", roomTypeId, totalPrice, new AsyncRequestRunner.RequestListener() {
					@Override
					public void onSuccess(String msg) {
						Message msgs = handler.obtainMessage();
						msgs.what = 4;
						handler.sendMessage(msgs);
					}
					@Override
					public void onError(Exception e) {
						Message msgs = handler.obtainMessage();
						msgs.what = 1;
						handler.sendMessage(msgs);
					}
				});
			}
			break;
		//状态框背景
		case R.id.couponstatusset:
			conponStatusSet.clearAnimation();
			conponStatusSet.startAnimation(downAnimation);
			break;
		//取消选择
		case R.id.btncancel:
			conponStatusSet.clearAnimation();
			conponStatusSet.startAnimation(downAnimation);
			break;
		//确定选择
		case R.id.btnsure:
			// Maps the wheel's label to a status code; any label other than the first two counts
			// as expired.
			if(myWheel.getStatus().equals("未使用"))
				couponStatus = "VAL";
			else if(myWheel.getStatus().equals("已使用"))
				couponStatus = "USE";
			else
				couponStatus = "EXP";
			
			// A GONE row means a list is already shown, so the reload runs behind a progress
			// dialog and uses cases 2 and 3, where case 2 closes the panel. Otherwise cases 0 and
			// 1 are used, as on a first load.
			if(ll_Load.getVisibility() == View.GONE){
				progress.show();
				requestCoupon(couponStatus, 2, 3);
			}else{
				// Case 0 does not close the panel, so it slides away here, as on cancel.
				conponStatusSet.clearAnimation();
				conponStatusSet.startAnimation(downAnimation);
				requestCoupon(couponStatus, 0, 1);
			}
			break;
		//使用说明
		case R.id.useinfolayout:
			useIntroduction.setVisibility(View.GONE);
			break;
		case R.id.useinfocontent:
			useIntroduction.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends a browse query for one status and maps its outcome to the given message numbers, so
	 * one method serves both the first load (0, 1) and a reload (2, 3). For example, picking used
	 * coupons while a list is shown sends USE with 2 and 3.
	 */
	private void requestCoupon(String status,int success,int error){
		searchCoupon.requestCoupon(CommonData.memberId,
									status,
									"","","","","","","",
									new AsyncRequestRunner.RequestListener() {
			@Override
			public void onSuccess(String msg) {
				Message msgs = handler.obtainMessage();
				msgs.what = success;
				handler.sendMessage(msgs);
			}
			@Override
			public void onError(Exception e) {
				Message msgs = handler.obtainMessage();
				msgs.what = error;
				handler.sendMessage(msgs);
			}
		});
	}
	
	//更新
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Cases 0 and 1 answer a first browse load, 2 and 3 a reload after a pick, 4 and 1 the
			// first pick-mode page, and 5 and 6 a next page.
			switch(msg.what){
			//“更新优惠券”成功
			case 0:
				tv_Title.setClickable(true);
				ll_Load.setVisibility(View.GONE);
				// The title names the status loaded, which a pick in the panel may have changed.
				if(couponStatus.equals("VAL"))
					tv_Title.setText("未使用");
				else if(couponStatus.equals("USE"))
					tv_Title.setText("已使用");
				else 
					tv_Title.setText("已过期");
				// An empty result sets no adapter; the no-coupon text is shown and the spinner
				// stops, while the row itself was already hidden above.
				if(searchCoupon.getcouponModelList().size() == 0){
					loadingPro.setVisibility(View.GONE);
					tv_NoMoreCoupon.setVisibility(View.VISIBLE);
				}else{
					ca = new CouponAdapter(MyCoupon.this,couponStatus,useIntroduction);
					couponList.setAdapter(ca);
					tv_NoMoreCoupon.setVisibility(View.GONE);
				}
				break;
			//“更新优惠券”失败
			case 1:
				tv_Title.setClickable(true);
				DialogUtil.Toast("亲 您的网络不给力哦~");
				// Making the row clickable again lets a tap resend the load through onClick.
				ll_Load.setClickable(true);
				tv_Loading.setText("加载失败 点我重新试试吧");
				loadingPro.setVisibility(View.GONE);
				break;
			//“加载优惠券”成功
			case 2:
				progress.dismiss();
				
				// The panel closes only after the reload ends, so it stays open behind the dialog
				// while loading.
				conponStatusSet.clearAnimation();
				conponStatusSet.startAnimation(downAnimation);
				
				//重新给出属对应属性赋值
				if(couponStatus.equals("VAL"))
					tv_Title.setText("未使用");
				else if(couponStatus.equals("USE"))
					tv_Title.setText("已使用");
				else 
					tv_Title.setText("已过期");
				//更新
				ca = new CouponAdapter(MyCoupon.this,couponStatus,useIntroduction);
				couponList.setAdapter(ca);

				//使用一个控件提示无数据
				if(searchCoupon.getcouponModelList().size() == 0)
					tv_NoMoreCoupon.setVisibility(View.VISIBLE);
				else
					tv_NoMoreCoupon.setVisibility(View.GONE);
				break;
			//“加载优惠券”失败
			case 3:
				progress.dismiss();
				DialogUtil.Toast("亲 您的网络不给力哦~");
				break;
			//从订单页面选择优惠券
			case 4:
				//若优惠券的数据为空
				if(searchCoupon.getcouponModelList().size() == 0){
					// With no coupons the row stays visible, shows a message and cannot be tapped,
					// so there is no retry.
					ll_Load.setClickable(false);
					tv_Loading.setText("您还没有优惠券");
					loadingPro.setVisibility(View.GONE);
				}else{
					ca = new CouponAdapter(MyCoupon.this,totalPrice,roomNum);
					// Paging stays on only while fewer coupons are held than the reported total.
					// For example, a total of 25 with 10 held turns it on, and 25 of 25 turns it
					// off.
					if(searchCoupon.getTotal() == searchCoupon.getcouponModelList().size())
						couponList.setPullLoadEnable(false);
					else
						couponList.setPullLoadEnable(true);
					couponList.setAdapter(ca);
					ll_Load.setVisibility(View.GONE);
				}
				break;
			//第N次刷新成功
			case 5:
				// stopLoad ends the footer's loading state before the adapter redraws with the
				// items the next-page request added.
				couponList.stopLoad();
				ca.notifyDataSetChanged();
				
				if(searchCoupon.getTotal() == searchCoupon.getcouponModelList().size())
					couponList.setPullLoadEnable(false);
				else
					couponList.setPullLoadEnable(true);
				break;
			//第N次刷新失败
			case 6:
				couponList.stopLoad();
				DialogUtil.Toast("亲 您的网络不给力哦~");
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
			ibtn_Back.performClick();
		// Back is routed through the back button so the request is stopped and the exit animation
		// applies. Other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}

/*
 * Shows one hotel's detail screen: on creation it asks getHotelDetail to load the hotel, then
 * fills an expandable list with a header (image, name, stars, favourite, stay dates) and a footer
 * (special notes) from the shared hotelDetail model. Network callbacks never touch views directly;
 * each posts a numbered message to handler, which does all UI work on the main thread. The
 * favourite button toggles the flag through updFavHotel and flips the local flag only after
 * success. On resume the saved check-in/out times are compared with CommonData, and the rooms are
 * reloaded when either date changed.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.HotelDetailAdapter;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner.RequestListener;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.down.GetRule;
import com.zennerio.newbingdiankong.down.UpdFavHotel;
import com.zennerio.newbingdiankong.fragment.HotelDetailFragment;
import com.zennerio.newbingdiankong.model.HotelDetailModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;
import com.zennerio.newbingdiankong.widget.AsyncImageView;

/**
 * Views are bound in two stages: the title bar and loading overlay in initLayout, and the list,
 * header and footer only after the first successful load (message 6).
 */
public class HotelDetail extends FragmentActivity implements OnClickListener {
	View headView;
	View footView;
	ExpandableListView elv_DetailView;

	LayoutInflater li;
	ProgressDialog progress;

	TextView tv_Title;
	Button ibtn_Back;
	Button ibtn_Share;

	LinearLayout ll_Loading;
	TextView tv_LoadingTitle;
	ProgressBar loadingPro;

	AsyncImageView aiv_HotelImage;
	TextView tv_HotelName;
	RatingBar rb_HotelStar;
	TextView tv_Star;
	TextView tv_Special;
	TextView tv_SpecialTitle;
	LinearLayout btn_Introduce;
	LinearLayout btn_Position;
	Button btn_Favourite;
	TextView tv_CheckIn;
	TextView tv_CheckOut;
	RelativeLayout rl_ChioceDate;

	HotelDetailAdapter adapter;

	// 标记时间信息，用于onResume中判断是否进行网络请求
	private long afterInDate;
	private long afterOutDate;

	/**
	 * hotelDetail is read once here from getHotelDetail, so every later view update depends on
	 * each request filling this same model object in place.
	 */
	GetHotelDetail getHotelDetail = (GetHotelDetail) ModelFactory
			.build(ModelFactory.HHE_GetHotelDetail);
	HotelDetailModel hotelDetail = getHotelDetail
			.getHotelDetailModel();
	GetRule rule = (GetRule) ModelFactory.build(ModelFactory.HHE_GetRule);
	UpdFavHotel updFavHotel = (UpdFavHotel) ModelFactory
			.build(ModelFactory.HHE_UpdFavHotel);

	/**
	 * Any saved state makes this method relaunch the app instead of restoring the screen;
	 * otherwise it takes a snapshot of the dates and starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * onSaveInstanceState(Bundle)返回的bundle不为空时，手动重启主程序
		 */
		if (savedInstanceState != null) {
			// The package's launch intent with CLEAR_TOP is started, then this process is killed,
			// so code below never runs on a recreated instance.
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		setContentView(R.layout.hoteldetail);

		MainActivity.mainDestroyActivityList.add(HotelDetail.this);

		li = LayoutInflater.from(HotelDetail.this);
		progress = DialogUtil.ProgressDialog(HotelDetail.this, "请稍候~", false);

		// 记录之前的时间
		afterInDate = CommonData.date_in.getTimeInMillis();
		afterOutDate = CommonData.date_out.getTimeInMillis();
		initLayout();
	}

	private void initLayout() {
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("酒店详情");
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Share = (Button) findViewById(R.id.otherButton);
		ibtn_Share.setVisibility(View.GONE);
		ibtn_Share.setOnClickListener(this);

		ll_Loading = (LinearLayout) findViewById(R.id.hoteldetail_Loading);
		ll_Loading.setClickable(true);
		ll_Loading.setOnClickListener(this);
		tv_LoadingTitle = (TextView) findViewById(R.id.hoteldetail_textview);
		loadingPro = (ProgressBar) findViewById(R.id.hoteldetail_progressbar);

		requestData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Must run after elv_DetailView is assigned in message 6, because it ends by adding the header
	 * to that list.
	 */
	private void initHeadView() {
		headView = li.inflate(R.layout.hoteldetail_head, null);
		
		aiv_HotelImage = (AsyncImageView) headView
				.findViewById(R.id.hoteldetail_image);
		aiv_HotelImage.setImageFit();
		aiv_HotelImage.asyncLoadBitmapFromUrl(hotelDetail
				.getImage());
		aiv_HotelImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示酒店图片
				StartActivityUtil.startActivityFromUp(HotelDetail.this, ShowImages.class);
			}
		});

		tv_HotelName = (TextView) headView
				.findViewById(R.id.hoteldetail_name);
		tv_HotelName.setText(hotelDetail.getName());

		rb_HotelStar = (RatingBar) headView.findViewById(R.id.hoteldetail_star);
		tv_Star = (TextView) headView.findViewById(R.id.hoteldetail_zeroStar);
		// A star value of "0" swaps the rating bar for the zero-star text; any other value is
		// parsed as a float rating.
		if (hotelDetail.getStar().equals("0")) {
			rb_HotelStar.setVisibility(View.INVISIBLE);
			tv_Star.setVisibility(View.VISIBLE);
		} else {
			rb_HotelStar.setVisibility(View.VISIBLE);
			tv_Star.setVisibility(View.INVISIBLE);
			rb_HotelStar.setRating(Float.valueOf(hotelDetail.getStar()));
			// Returning true consumes every touch, so the rating bar displays the stars but cannot
			// be changed by the user.
			rb_HotelStar.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		btn_Introduce = (LinearLayout) headView
				.findViewById(R.id.hoteldetail_introduce);
		btn_Introduce.setOnClickListener(this);
		btn_Position = (LinearLayout) headView
				.findViewById(R.id.hoteldetail_position);
		btn_Position.setOnClickListener(this);
		btn_Favourite = (Button) headView
				.findViewById(R.id.hoteldetail_favourite);
		btn_Favourite.setOnClickListener(this);

		// 是否收藏
		if (hotelDetail.getIsFavorite().equals("1")) {
			btn_Favourite.setBackgroundResource(R.drawable.hoteldetail_collect);
		} else if (hotelDetail.getIsFavorite().equals("0")) {
			btn_Favourite
					.setBackgroundResource(R.drawable.hoteldetail_nocollect);
		}

		tv_CheckIn = (TextView) headView.findViewById(R.id.hoteldetail_checkIn);
		tv_CheckIn.setText(formatDate(CommonData.date_in));
		tv_CheckOut = (TextView) headView
				.findViewById(R.id.hoteldetail_checkOut);
		tv_CheckOut.setText(formatDate(CommonData.date_out));
		rl_ChioceDate = (RelativeLayout) headView
				.findViewById(R.id.hoteldetail_date);
		rl_ChioceDate.setOnClickListener(this);

		// The date row gets a different background when the hotel has no rooms listed.
		if (hotelDetail.getRooms().size() != 0) {
			rl_ChioceDate.setBackgroundResource(R.drawable.hoteldetail_datebg);
		} else {
			rl_ChioceDate
					.setBackgroundResource(R.drawable.hoteldetail_datenolinebg);
		}

		elv_DetailView.addHeaderView(headView);
	}

	private void initFootView() {
		footView = li.inflate(R.layout.hoteldetail_foot, null);

		tv_Special = (TextView) footView.findViewById(R.id.hoteldetail_special);
		tv_SpecialTitle = (TextView) footView
				.findViewById(R.id.hoteldetail_specialTitle);

		// An empty special text hides both the text and its title rather than showing a blank
		// section.
		if (hotelDetail.getSpecial().equals("")) {
			tv_Special.setVisibility(View.GONE);
			tv_SpecialTitle.setVisibility(View.GONE);
		} else {
			tv_Special.setText(hotelDetail.getSpecial());
		}

		elv_DetailView.addFooterView(footView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			HotelDetail.this.finish();
			break;
		case R.id.hoteldetail_Loading:
			// 点击重新获取数据
			requestData();
			break;
		case R.id.hoteldetail_introduce:
			// 酒店介绍
			StartActivityUtil.startActivityFromRight(this, HoteldetailIntroduce.class);
			break;
		case R.id.hoteldetail_position:
			// 地图
			Intent intent = new Intent(HotelDetail.this,
					HotelDetailMap.class);
			intent.putExtra("latitude", hotelDetail.getGps().getLat());
			intent.putExtra("lontitude", hotelDetail.getGps().getLon());
			intent.putExtra("hotelName", hotelDetail.getName());
			intent.putExtra("hotelAddress", hotelDetail.getAddress());
			startActivity(intent);
			HotelDetail.this.overridePendingTransition(R.anim.intent_right,
					R.anim.intent_left);
			break;
		case R.id.hoteldetail_favourite:
			// The dialog stays up until message 4 or 5 dismisses it; the request sent is the
			// opposite of the current flag, "N" when favourited ("1") and "Y" when not ("0").
			progress.show();
			AsyncRequestRunner.RequestListener mFavListener = new AsyncRequestRunner.RequestListener() {
				@Override
				public void onSuccess(String content) {
					// 发送成功，更新favorite
					Message msg1 = new Message();
					msg1.what = 4;
					handler.sendMessage(msg1);
				}

				@Override
				public void onError(Exception errMessage) {
					Message msg1 = new Message();
					msg1.what = 5;
					handler.sendMessage(msg1);
				}
			};
			if (hotelDetail.getIsFavorite().equals("1")) {
				// 取消收藏
				updFavHotel.requestUpdFavHotel(
						hotelDetail.getPropId(), "N", mFavListener);
			} else if (hotelDetail.getIsFavorite().equals("0")) {
				// 添加收藏
				updFavHotel.requestUpdFavHotel(
						hotelDetail.getPropId(), "Y", mFavListener);
			}
			break;
		case R.id.hoteldetail_date:
			// 日历
			StartActivityUtil.startActivityFromUp(this, Calendar.class);
			break;
		// This share button is set GONE in initLayout; when shown, the fragment is added over
		// R.id.hoteldetail_fragment and put on the back stack.
		case R.id.otherButton:
			HotelDetailFragment shareFragment = new HotelDetailFragment();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// 参数：第一个参数是新加入的Fragment进入的动画，第二个参数是被代替的Fragment退出的动画
			ft.setCustomAnimations(R.anim.fragment_up, R.anim.tran_down);
			ft.add(R.id.hoteldetail_fragment, shareFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// Removing the overlay's listener stops taps from starting a second request while one is
		// in flight; message 7 puts it back.
		ll_Loading.setOnClickListener(null);
		loadingPro.setVisibility(View.VISIBLE);
		tv_LoadingTitle.setText("　加载中");
		getHotelDetail.requestHotelDetail(new RequestListener() {
			@Override
			public void onSuccess(String content) {
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(Exception errMessage) {
				Message msg = new Message();
				msg.what = 7;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Created during construction on the main thread, so it handles messages there. Codes 2–7 are
	 * posted by this class; 0 and 1 are not, and this handler is also given to HotelDetailAdapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progress.dismiss();
				DialogUtil.Toast(rule.getErrMsg());
				break;
			case 1:
				progress.dismiss();
				Intent intent = new Intent();
				intent.setClass(HotelDetail.this, FillTheOrder.class);
				// The tapped room's group and child positions travel in arg1 and arg2 to
				// FillTheOrder.
				intent.putExtra("groupPosition", msg.arg1);
				intent.putExtra("childPosition", msg.arg2);
				startActivity(intent);
				break;
			case 2:
				// 根据时间重新获取房间数据刷新
				progress.dismiss();
				tv_CheckIn.setText(formatDate(CommonData.date_in));
				tv_CheckOut.setText(formatDate(CommonData.date_out));

				// Updating the snapshots stops the next onResume from reloading again for the same
				// dates.
				afterInDate = CommonData.date_in.getTimeInMillis();
				afterOutDate = CommonData.date_out.getTimeInMillis();

				// Setting the same adapter again makes the list rebuild from the refreshed model.
				elv_DetailView.setAdapter(adapter);
				break;
			case 3:
				progress.dismiss();
				DialogUtil.Toast(getHotelDetail.getErrMsg());
				break;
			// The local flag and button image flip only here, after the server accepted the
			// change; a failure (message 5) leaves both as they were.
			case 4:
				progress.dismiss();
				// 改变button样式
				if (hotelDetail.getIsFavorite().equals("1")) {
					hotelDetail.setIsFavorite("0");

					btn_Favourite
							.setBackgroundResource(R.drawable.hoteldetail_nocollect);
					// 提示
					DialogUtil.Toast("取消收藏成功");
				} else if (hotelDetail.getIsFavorite().equals("0")) {
					hotelDetail.setIsFavorite("1");

					btn_Favourite
							.setBackgroundResource(R.drawable.hoteldetail_collect);
					// 提示
					DialogUtil.Toast("酒店收藏成功");
				}
				break;
			case 5:
				progress.dismiss();
				// 提示
				DialogUtil.Toast(updFavHotel.getErrMsg());
				break;
			case 6:
				ll_Loading.setVisibility(View.GONE);

				// The list is looked up here, not in initLayout, and must be set before
				// initHeadView and initFootView add their views to it.
				elv_DetailView = (ExpandableListView) findViewById(R.id.hoteldetail_DetailList);
				initHeadView();
				initFootView();
				// 添加扩展adapter
				adapter = new HotelDetailAdapter(li, progress,
						handler, hotelDetail);
				elv_DetailView.setAdapter(adapter);

				elv_DetailView.setGroupIndicator(null);
				elv_DetailView
						.setOnGroupExpandListener(new OnGroupExpandListener() {
							@Override
							public void onGroupExpand(int groupPosition) {
								// Collapsing every other group keeps at most one room group open
								// at a time.
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									if (groupPosition != i) {
										elv_DetailView.collapseGroup(i);
									}
								}
							}
						});
				// 展开第一项
				elv_DetailView.expandGroup(0);
				break;
			case 7:
				ll_Loading.setOnClickListener(HotelDetail.this);
				DialogUtil.Toast(getHotelDetail.getErrMsg());
				tv_LoadingTitle.setText("加载失败 点我重新试试吧");
				loadingPro.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Compares the stored check-in/out millis with CommonData; if either differs, rooms are
	 * reloaded and message 2 refreshes the dates and list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 判断是否需要重新获取数据
		 */
		if (afterInDate != CommonData.date_in.getTimeInMillis()
				|| afterOutDate != CommonData.date_out.getTimeInMillis()) {
			progress.show();
			getHotelDetail.requestHotelDetail(new RequestListener() {
				@Override
				public void onSuccess(String content) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception errMessage) {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			});
		} 
	}

	// 日期格式显示
	private String formatDate(java.util.Calendar calendar) {
		// Builds "MM月dd日/" plus the weekday and a trailing space, zero-padding month and day;
		// Calendar.MONTH is zero-based, hence the +1. Example: MONTH 2 and DATE 7 give "03月07日/"
		// then the weekday name.
		StringBuilder dateToString = new StringBuilder();
		if ((calendar.get(java.util.Calendar.MONTH) + 1) < 10) {
			dateToString.append('0').append((calendar.get(java.util.Calendar.MONTH) + 1));
		} else
			dateToString.append(calendar.get(java.util.Calendar.MONTH) + 1);

		dateToString.append("月");
		// For days below 10 the int 0 is appended, which prints as "0", so day 7 becomes "07";
		// otherwise an empty string adds nothing.
		dateToString.append(
				(calendar.get(java.util.Calendar.DATE) < 10 ? 0 : "")).append(
				calendar.get(java.util.Calendar.DATE));
		dateToString.append("日/");
		dateToString.append(getWeekDayName(calendar.get(java.util.Calendar.DAY_OF_WEEK)))
				.append(" ");

		return dateToString.toString();
	}

	// 星期格式显示
	private String getWeekDayName(int iDay) {
		// Maps Calendar.DAY_OF_WEEK (SUNDAY through SATURDAY) to a short Chinese weekday name.
		String sDay = "";
		switch (iDay) {
		case java.util.Calendar.SUNDAY:
			sDay = "周日";
			break;
		case java.util.Calendar.MONDAY:
			sDay = "周一";
			break;
		case java.util.Calendar.TUESDAY:
			sDay = "周二";
			break;
		case java.util.Calendar.WEDNESDAY:
			sDay = "周三";
			break;
		case java.util.Calendar.THURSDAY:
			sDay = "周四";
			break;
		case java.util.Calendar.FRIDAY:
			sDay = "周五";
			break;
		case java.util.Calendar.SATURDAY:
			sDay = "周六";
			break;
		default:
			sDay = "呵呵";

		}
		return sDay;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 点击返回 网络请求中止 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getHotelDetail.abortHttpConn();
			HotelDetail.this.finish();
		}
		return false;
	}
}

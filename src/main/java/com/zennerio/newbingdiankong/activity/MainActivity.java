/*
 * Drives the main hotel-list screen and its sliding side menu. onCreate first shows the hotels
 * cached in SQLite. It then starts a location lookup, or posts the stored location result itself;
 * the handler turns that result into coordinates and a sort order in the shared CommonData and
 * requests the list. Every async request callback only posts a message code to the handler, so all
 * view updates happen on the main thread. The temp* fields keep the filters of the last successful
 * list: onResume compares CommonData against them to decide whether to reload, and a failed
 * request copies some of them back. Side-menu entries slide the content aside before opening
 * another screen, and onResume plays the reverse slide when the user comes back.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.HistoryOfSearchListAdapter;
import com.zennerio.newbingdiankong.adapter.HotelListAdapter;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.db.SQLiteUtil;
import com.zennerio.newbingdiankong.down.GetAllMemberInvoices;
import com.zennerio.newbingdiankong.down.GetBalance;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.down.GetHotelList;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.model.HotelModel;
import com.zennerio.newbingdiankong.model.SelectHistoryBaseModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.GetLocationInfo;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;
import com.zennerio.newbingdiankong.widget.AlterDialogCreat;
import com.zennerio.newbingdiankong.widget.NavigationOfMain;
import com.zennerio.newbingdiankong.widget.PullRefreshListView;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingActivity {
	/**
	 * Read only in onResume, which shows the upgrade dialog once and then resets this to false.
	 */
	public static boolean isNeedUpdate = false;
	public static ArrayList<Activity> mainDestroyActivityList = new ArrayList<Activity>();
	/**
	 * onCreate adds each created MainActivity to this static list, which other classes can reach.
	 */
	public static ArrayList<Activity> loginOutActivityList = new ArrayList<Activity>();
	/**
	 * Set to false before each user-driven reload in onResume. The location branches in the
	 * handler (20005/20006) request a list only while this is true, and no shown code sets it back
	 * to true. A late location result therefore cannot replace a list the user has already asked
	 * for.
	 */
	public boolean canRequest = true;
	/**
	 * Set by the hotel list's scroll listener: true while touch-scrolling or flinging, false once
	 * scrolling is idle; public static so it can be read outside this class.
	 */
	public static boolean isBusy = false;
	/**
	 * Height left for the hotel list, computed at the end of initMainLayout from the screen height
	 * minus the measured bars.
	 */
	public static int hotelListHeight = 0;
	ImageView ll_FilterCondition;
	private ImageView iv_HotelListOverlay;
	private Button ibtn_InvisibleSearch;
	private RelativeLayout rl_ToDate;
	private ImageButton ibtn_ToSet;
	private RelativeLayout ibtn_ToNearBy;
	private Button btn_Cancel;
	private LayoutInflater li;
	private PullRefreshListView lv_HotelList;
	private ListView lv_SeachList;
	private ListView lv_SearchHotelList;
	private LinearLayout ll_Loading;
	private ImageButton ibtn_Clean;
	private TextView main_datenigth;
	private RelativeLayout rl_SearchLayout;
	private HistoryOfSearchListAdapter seachListAdapter;
	private HotelListAdapter hotelAdapter;
	private HotelListAdapter searchHotelAdapter;
	private ProgressDialog progress;
	private RelativeLayout ll_SearchHistory;
	ImageView ll_Sort;
	private NavigationOfMain rl_Navigation;
	private ImageView iv_example;
	private int heightOfNavigation;
	private TextView tv_NoHotel;
	private EditText et_SearchHotel;
	private TextView tv_NoSearchHotel;
	private TextView tv_DateIn;
	private TextView tv_DateOut;
	private TextView tv_CityName;
	private List<String> historyList;
	/** 用于存储临时的时间 */
	private long tempInDate =CommonData.date_in.getTimeInMillis();
	private long tempOutDate =CommonData.date_out.getTimeInMillis();
	/**
	 * Like the two dates above, these hold the filter values of the last successful list request.
	 * They start from CommonData when the activity is built and are rewritten only in handler case
	 * 1.
	 */
	private double tempLowPrice =CommonData.lowPrice;
	private double tempHighPrice =CommonData.highPrice;
	private String tempCity =CommonData.cityModel.geteName();
	private String tempSort =CommonData.sort;
	private String tempStar =CommonData.star;
	private String tempBrandId =CommonData.hotelBrand.getId();
	private String tempBrandName =CommonData.hotelBrand.getName();
	private String tempSelectId =CommonData.selectedModel.getId();
	private String tempSelectName =CommonData.selectedModel.getName();
	private String tempSelectType =CommonData.selectedModel.getType();
	/**
	 * Used to read cached hotels and to read and write search history; the hotel cache is written
	 * through the separate instance db.
	 */
	private SQLiteUtil sql;
	/**
	 * The hotelAdapter's own list. copyAllHotelModel refills this same instance, so an adapter
	 * built on it sees the new rows after notifyDataSetChanged.
	 */
	private List<HotelModel> hotelListDatas = new ArrayList<HotelModel>();
	/**
	 * One shared request object. It holds the full hotel list, the keyword results, the total
	 * count and the last error message, and every handler case reads from it.
	 */
	private GetHotelList requestHotelList =(GetHotelList) ModelFactory.build(ModelFactory.HHE_GetHotelList);
	private GetHotelDetail requestHotelDetail = (GetHotelDetail) ModelFactory.build(ModelFactory.HHE_GetHotelDetail);
	private SlidingMenu sm;
	/**
	 * Measured width of the settings button. It is the menu's behind offset and the distance the
	 * set-page animations move, so initMainLayout must set it before initSetLayout builds those
	 * animations.
	 */
	private int slideWidth;
	private GetLocationInfo locationInfo;
	private GetBalance getBalance = (GetBalance) ModelFactory.build(ModelFactory.GetBalance);
	SQLiteUtil db = new SQLiteUtil();
	ClickListenerOfMain clickOfMain;
	/**
	 * Every async callback in this class posts one code here. 20005/20006 come from the location
	 * lookup or from onCreate; 1/0 are list success and failure; 2 is the next page; 5/6 are
	 * keyword search success and failure; 4 is the balance. Code 3 is not sent by the code here,
	 * but this handler is handed to both HotelListAdapter instances.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 20005:// 百度定位失败，直接请求数据
					// Marking location as complete also unlocks the filter button, which checks
					// this flag before opening FilterCondition.
					HelloActivity.isCompleteLocation=true;
					if (canRequest) {
						// Location failed, so the list falls back to the selected city's own
						// coordinates with the default sort, and the city name replaces "附近".
						PreferencesUtil.saveBooleanData("isNearby", false);
						CommonData.sort="";
						tv_CityName.setText(CommonData.cityModel.getName());
						CommonData.lat =Double.valueOf(CommonData.cityModel.getLat());
						CommonData.lon =Double.valueOf(CommonData.cityModel.getLon());
						requestGetHotelList(1, 0);
						// The loading panel is shown only while the first-run flag is still set,
						// meaning no list has been loaded through the located path yet.
						if (PreferencesUtil.getBooleanData("isFirst", true))
							ll_Loading.setVisibility(View.VISIBLE);
					}
					break;
				case 20006:// 百度定位成功，去请求数据
					HelloActivity.isCompleteLocation=true;
					if (canRequest) {
						// On the first run the located position is used, sorted by distance, and
						// isFirst is cleared. Later results then go through the two branches
						// below.
						if (PreferencesUtil.getBooleanData("isFirst", true)) {
							CommonData.lat =GetLocationInfo.lat;
							CommonData.lon =GetLocationInfo.lon;
							CommonData.sort="distance";
							requestGetHotelList(1, 0);
							PreferencesUtil.saveBooleanData("isFirst", false);
							ll_Loading.setVisibility(View.VISIBLE);
						} else if (PreferencesUtil.getBooleanData(
								"responseIsNearby", true)) {// 定位成功后更新的当前位置经纬度
							CommonData.lat =GetLocationInfo.lat;
							CommonData.lon =GetLocationInfo.lon;
							CommonData.sort="distance";
							CommonData.cityModel = GetLocationInfo.cityModelOfLocation;
							requestGetHotelList(1, 0);
						} else {// 使用所选城市的经纬度
							CommonData.lon =Double.valueOf( CommonData.cityModel.getLon());
							CommonData.lat =Double.valueOf( CommonData.cityModel.getLat());
							CommonData.sort = "";
							requestGetHotelList(1, 0);
						}
					}
					break;
				case 1:// 酒店列表请求成功
					progress.dismiss();
					ll_Loading.setVisibility(View.GONE);
					// getTotal must be a decimal string for Integer.valueOf. When every hotel is
					// already held, the loading footer is switched off.
					if(hotelListDatas.size()==Integer.valueOf(requestHotelList.getTotal())){
						lv_HotelList.setOpenLoading(false);
					}
					// The label shows "附近" or the city name, following the "responseIsNearby"
					// preference rather than "isNearby".
					if (PreferencesUtil.getBooleanData("responseIsNearby", true))
						tv_CityName.setText("附近");
					else
						tv_CityName.setText(CommonData.cityModel.getName());
					tv_NoHotel.setVisibility(View.GONE);
					// The request succeeded, so the current filters become the new baseline for
					// onResume and for handler case 0. The sort baseline is read from the "sort"
					// preference, not from CommonData.sort.
					tempInDate =CommonData.date_in.getTimeInMillis();
					tempOutDate =CommonData.date_out.getTimeInMillis();
					tempCity =CommonData.cityModel.geteName();
					tempSort =PreferencesUtil.getStringData("sort", "");
					tempStar =CommonData.star;
					tempBrandId =CommonData.hotelBrand.getId();
					tempBrandName =CommonData.hotelBrand.getName();
					tempSelectId =CommonData.selectedModel.getId();
					tempSelectName =CommonData.selectedModel.getName();
					tempSelectType =CommonData.selectedModel.getType();
					tempLowPrice =CommonData.lowPrice;
					tempHighPrice =CommonData.highPrice;
					changeTimeDisplay();
					if (requestHotelList.getAllHotelModel().size() == 0) {
						tv_NoHotel.setVisibility(View.VISIBLE);
						// The hotels of the last search go, so none are shown or stored again.
						hotelListDatas.clear();
						hotelAdapter.notifyDataSetChanged();
					} else {
						// A new adapter is built on the refilled list and set again, which also
						// returns the list to its first row.
						copyAllHotelModel();
						hotelAdapter = new HotelListAdapter(hotelListDatas, progress,
								handler);
						lv_HotelList.setAdapter(hotelAdapter);
						// Example: total "45" with 20 rows held turns pull-to-load on. After later
						// pages raise the count to 45, it is turned off.
						if(hotelListDatas.size()==Integer.valueOf(requestHotelList.getTotal())){
							lv_HotelList.setPullLoadEnable(false);
							lv_HotelList.setOpenLoading(false);
						}else{
							lv_HotelList.setPullLoadEnable(true);
							lv_HotelList.setOpenLoading(true);
						}
					}
					// Storing every successful list lets the next onCreate show it before any
					// network reply (see the query in onCreate).
					db.insertHotelModelData(hotelListDatas);
					break;
				case 0:// 请求失败，恢复之前的筛选条件
					// Only star, price, brand and selected item are put back. Dates, city and sort
					// keep the values that were just requested.
					CommonData.star =tempStar;
					CommonData.lowPrice =tempLowPrice;
					CommonData.highPrice =tempHighPrice;
					ll_Loading.setVisibility(View.GONE);
					// A null saved id means there was no brand before the request, so a fresh
					// empty model replaces the current one instead of copying values into it.
					if (tempBrandId != null) {
						CommonData.hotelBrand.setId(tempBrandId);
						CommonData.hotelBrand.setName(tempBrandName);
					} else
						CommonData.hotelBrand = new SelectHistoryBaseModel();
					if (tempSelectId != null) {
						CommonData.selectedModel.setId( tempSelectId);
						CommonData.selectedModel.setName(tempSelectName);
						CommonData.selectedModel.setType(tempSelectType);
					} else {
						CommonData.selectedModel = new SelectHistoryBaseModel();
					}
					progress.dismiss();
					DialogUtil.Toast(requestHotelList.getErrMsg());
					// Case 0 is also the error code of onLoadMore, so the pull-to-load footer must
					// be stopped here.
					lv_HotelList.stopLoad();
					break;
				case 5:// 关键字搜索成功
					progress.dismiss();
					// No matches hides the result list and shows the no-result text; the search
					// term is then not added to history.
					if (requestHotelList.getKeyHotelModel().size() == 0) {
						tv_NoSearchHotel.setVisibility(View.VISIBLE);
						lv_SearchHotelList.setVisibility(View.INVISIBLE);
					} else {
						searchHotelAdapter.notifyDataSetChanged();
						tv_NoSearchHotel.setVisibility(View.GONE);
						lv_SearchHotelList.setVisibility(View.VISIBLE);
						// The "清空历史记录" row is inserted first when history is empty, so it stays
						// last. The term is then removed and re-added at index 0, so a repeated
						// term moves to the top without duplicates. Example: [] becomes
						// ["清空历史记录"], then ["hotel", "清空历史记录"]; searching "hotel" again leaves the
						// same two rows.
						if (historyList.size() == 0)
							historyList.add("清空历史记录");
						historyList.remove(et_SearchHotel.getText().toString()
								.trim());
						historyList.add(0, et_SearchHotel.getText().toString()
								.trim());
						sql.insertSearchData(et_SearchHotel.getText().toString()
								.trim());
						// The history adapter exists only if setHistoryKeyList found saved
						// entries. Otherwise the first successful search creates it here.
						if (seachListAdapter == null) {
							lv_SeachList.setVisibility(View.VISIBLE);
							seachListAdapter = new HistoryOfSearchListAdapter(
									et_SearchHotel, ibtn_InvisibleSearch,
									lv_SeachList, historyList, li, sql);
							lv_SeachList.setAdapter(seachListAdapter);
						} else {
							seachListAdapter.notifyDataSetChanged();
						}

					}
					// The cursor is hidden and the keyboard closed in both branches, so the
					// results are left on screen.
					et_SearchHotel.setCursorVisible(false);
					dismissInput();
					break;
				case 6:// 关键字搜索失败
					progress.dismiss();
					DialogUtil.Toast(requestHotelList.getErrMsg());
					break;
				case 2:// 加载下一页成功
					// The whole list is refilled from requestHotelList's full list rather than
					// appended to, then the footer is stopped and the cache rewritten.
					copyAllHotelModel();
					lv_HotelList.stopLoad();
					hotelAdapter.notifyDataSetChanged();
					if(hotelListDatas.size()==Integer.valueOf(requestHotelList.getTotal())){
						lv_HotelList.setPullLoadEnable(false);
						lv_HotelList.setOpenLoading(false);
					}
					db.insertHotelModelData(hotelListDatas);
					break;
				case 3:// 跳转到酒店详情
					StartActivityUtil.startActivityFromRight(MainActivity.this, HotelDetail.class);
					break;
				case 4:// 余额请求成功
					// The balance text uses the same "余额：…元" format as the initial value set in
					// initSetLayout.
					memberBalance.setText("余额："+getBalance.getBalance()+"元");
					break;
				default:
					break;
			}
		}
	};

	RelativeLayout rl_Favourite;
	RelativeLayout rl_OrderList;
	RelativeLayout userCenter;
	RelativeLayout rl_usercoupon;
	RelativeLayout marketEvent;
	RelativeLayout notice;
	RelativeLayout rl_More;
	TextView memberPhone;
	TextView memberBalance;
	View sortView;
	PopupWindow sortWindow;
	Button btn_SortDefault;
	Button btn_SortDistance;
	Button btn_SortPrice;
	UserLogin userLoginModel = (UserLogin) ModelFactory.build(ModelFactory.Hc2_UserLogin);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the user model fields written by onSaveInstanceState; the keys here must match
		// the ones used there.
		if (savedInstanceState != null) {
			userLoginModel.getUserModel().setAddress(savedInstanceState.getString("address"));
			userLoginModel.getUserModel().setAgentLoginUrl(savedInstanceState.getString("agentLoginUrl"));
			userLoginModel.getUserModel().setBalance(savedInstanceState.getString("balance"));
			userLoginModel.getUserModel().setCompany(savedInstanceState.getString("company"));
			userLoginModel.getUserModel().setCompanyId(savedInstanceState.getString("companyId"));
			userLoginModel.getUserModel().setEmail(savedInstanceState.getString("email"));
			userLoginModel.getUserModel().setFax(savedInstanceState.getString("fax"));
			userLoginModel.getUserModel().setGender(savedInstanceState.getString("gender"));
			userLoginModel.getUserModel().setId(savedInstanceState.getString("id"));
			userLoginModel.getUserModel().setIdCard(savedInstanceState.getString("idCard"));
			userLoginModel.getUserModel().setIsAgent(savedInstanceState.getString("isAgent"));
			userLoginModel.getUserModel().setIsMonthPay(savedInstanceState.getString("isMonthPay"));
			userLoginModel.getUserModel().setMobile(savedInstanceState.getString("mobile"));
			userLoginModel.getUserModel().setName(savedInstanceState.getString("name"));
			userLoginModel.getUserModel().setPhone(savedInstanceState.getString("phone"));
			userLoginModel.getUserModel().setPostAddress(savedInstanceState.getString("postAddress"));
			userLoginModel.getUserModel().setTitle(savedInstanceState.getString("title"));
			userLoginModel.getUserModel().setWebsite(savedInstanceState.getString("website"));
		}

		// The keyboard starts hidden, and pan mode keeps the layout size unchanged when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		loginOutActivityList.add(this);
		sql = new SQLiteUtil();
		li = LayoutInflater.from(this);
		progress = DialogUtil.ProgressDialog(this, "请稍候", false);
		// The cached hotels are loaded into the request object and copied into the display list
		// before any request, so offline users still see the last saved results.
		requestHotelList.setAllHotelModel(sql.queryHotelModelData());// 先从数据库中查询数据，无网络时将查询历史保存数据来显示
		copyAllHotelModel();
		// The invoice request's success and error callbacks are both empty, so its result is not
		// used on this screen.
		GetAllMemberInvoices allMemberInvoices = (GetAllMemberInvoices) ModelFactory.build(ModelFactory.GetAllMemberInvoices);
		allMemberInvoices.requestAllMemberInvoices(CommonData.memberId, new AsyncRequestRunner.RequestListener() {

			@Override
			public void onSuccess(String response) {

			}

			@Override
			public void onError(Exception e) {

			}
		});
		// Without a finished location, a lookup is started and posts 20005 or 20006 itself.
		// Otherwise the outcome is posted here: a null located city counts as failure (20005).
		if (!HelloActivity.isCompleteLocation) {
			locationInfo = new GetLocationInfo(handler);
			locationInfo.startBaiduLocation();
		} else {
			if (GetLocationInfo.cityModelOfLocation == null) {
				// sendMessage only queues the message. It is handled after onCreate returns, which
				// is after setContentView and initMainLayout have found the views the handler
				// uses.
				Message msg = new Message();
				msg.what = 20005;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 20006;
				handler.sendMessage(msg);
			}
		}

		setContentView(R.layout.main_layout);
		setBehindContentView(R.layout.set_layout);
		// Closing the menu aborts a pending balance request. Opening it requests the balance again
		// and posts code 4 on success.
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				getBalance.abortHttpConn();
			}
		});
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				getBalance.requestBalance(CommonData.memberId,"",new AsyncRequestRunner.RequestListener() {
					@Override
					public void onSuccess(String response) {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
					@Override
					public void onError(Exception e) {

					}
				});
			}
		});
		// initMainLayout must run first, because it measures slideWidth, which initSetLayout uses
		// for its animations.
		initMainLayout();
		initSetLayout();
	}

	private void initMainLayout(){
		// The full display height is needed for hotelListHeight at the end of this method.
		WindowManager windowManager = (WindowManager) BravaNorApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displaysMetrics);
		clickOfMain = new ClickListenerOfMain();
		rl_Navigation = (NavigationOfMain) findViewById(R.id.main_title);
		iv_example = (ImageView) findViewById(R.id.main_example);
		// The navigation bar is given the natural height of the example image. The same height is
		// later passed to openAndClose when entering or leaving search mode.
		measureView(iv_example);
		heightOfNavigation = iv_example.getMeasuredHeight();
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) rl_Navigation
				.getLayoutParams();
		layoutParams.height = heightOfNavigation;
		rl_Navigation.setLayoutParams(layoutParams);
		// 首页搜索处理
		ibtn_Clean = (ImageButton) findViewById(R.id.main_searchclean);
		ibtn_Clean.setOnClickListener(clickOfMain);
		rl_SearchLayout = (RelativeLayout) findViewById(R.id.main_searchLayout);
		measureView(rl_SearchLayout);
		et_SearchHotel = (EditText) findViewById(R.id.main_searchbox);
		et_SearchHotel.setCursorVisible(false);
		// Only afterTextChanged does anything. An empty box, or a navigation bar that is open (not
		// in search mode), hides the clean button and the search results.
		et_SearchHotel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_SearchHotel.getText().toString().equals("") || rl_Navigation.isOpen()) {
					ibtn_Clean.setVisibility(View.INVISIBLE);
					lv_SearchHotelList.setVisibility(View.GONE);
					tv_NoSearchHotel.setVisibility(View.GONE);
				} else {
					ibtn_Clean.setVisibility(View.VISIBLE);
				}
			}
		});
		
		et_SearchHotel.setOnClickListener(clickOfMain);
		// The keyboard's search action runs the same search as the invisible search button.
		// Returning false leaves the default handling of the action in place.
		et_SearchHotel.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchHotel();
				}
				return false;
			}
		});
		btn_Cancel = (Button) findViewById(R.id.main_cancelBtn);
		btn_Cancel.setOnClickListener(clickOfMain);
		ibtn_InvisibleSearch = (Button) findViewById(R.id.main_invisibleSearch);
		ibtn_InvisibleSearch.setOnClickListener(clickOfMain);
		ll_SearchHistory = (RelativeLayout) findViewById(R.id.main_searchHistory);
		ll_SearchHistory.setOnClickListener(clickOfMain);
		lv_SeachList = (ListView) findViewById(R.id.main_searchList);
		lv_SearchHotelList = (ListView) findViewById(R.id.main_searchHotelList);
		searchHotelAdapter = new HotelListAdapter(requestHotelList.getKeyHotelModel(), progress,
				handler);
		lv_SearchHotelList.setAdapter(searchHotelAdapter);
		// Touching the result list closes the keyboard. Returning false lets the list still scroll
		// and take clicks.
		lv_SearchHotelList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissInput();
				return false;
			}
		});
		tv_NoSearchHotel = (TextView) findViewById(R.id.main_noSearchHotel);
		ibtn_ToSet = (ImageButton) findViewById(R.id.main_set);
		ibtn_ToSet.setOnClickListener(clickOfMain);
		ibtn_ToNearBy = (RelativeLayout) findViewById(R.id.main_nearby);
		ibtn_ToNearBy.setOnClickListener(clickOfMain);
		tv_CityName = (TextView) findViewById(R.id.main_cityName);
		// The initial label follows the "isNearby" preference.
		if (PreferencesUtil.getBooleanData("isNearby", true))
			tv_CityName.setText("附近");
		else
			tv_CityName.setText(CommonData.cityModel.getName());
		rl_ToDate = (RelativeLayout) findViewById(R.id.main_date);
		rl_ToDate.setOnClickListener(clickOfMain);
		tv_DateIn = (TextView) findViewById(R.id.main_dateIn);
		tv_DateOut = (TextView) findViewById(R.id.main_dateOut);
		main_datenigth =(TextView)findViewById(R.id.main_datenigth);
		ll_FilterCondition = (ImageView) findViewById(R.id.main_filtercondition);
		ll_FilterCondition.setOnClickListener(clickOfMain);
		measureView(ll_FilterCondition);
		ll_Sort = (ImageView) findViewById(R.id.main_sort);
		ll_Sort.setOnClickListener(clickOfMain);
		tv_NoHotel = (TextView) findViewById(R.id.main_nohotel);
		// The stored "total" preference is a decimal string defaulting to "0". The no-hotel text
		// appears only when that total is 0 and the first run is over.
		if (Integer.valueOf(PreferencesUtil.getStringData("total", "0")) == 0
				&& !PreferencesUtil.getBooleanData("isFirst", true))
			tv_NoHotel.setVisibility(View.VISIBLE);
		else
			tv_NoHotel.setVisibility(View.GONE);
		ll_Loading = (LinearLayout) findViewById(R.id.main_Loading);
		lv_HotelList = (PullRefreshListView) findViewById(R.id.main_HotelList);
		lv_HotelList.setOpenRefreshing(true);
		// Compares the cached row count with the stored total to decide whether pull-to-load
		// starts enabled; this is the same rule handler case 1 applies.
		if(hotelListDatas.size()==Integer.valueOf(PreferencesUtil.getStringData("total", "0"))){
			lv_HotelList.setPullLoadEnable(false);
			lv_HotelList.setOpenLoading(false);
		}else{
			lv_HotelList.setPullLoadEnable(true);
			lv_HotelList.setOpenLoading(true);
		}
		// Pull-to-refresh has no action. Load-more requests the next page and posts 2 on success
		// or 0 on error.
		lv_HotelList.setOnPullRefreshListViewListener(new PullRefreshListView.PullRefreshListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				requestHotelList.requestNextHotelList(new AsyncRequestRunner.RequestListener() {
					@Override
					public void onSuccess(String response) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Exception e) {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
			}
		});
		lv_HotelList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// When scrolling stops, each visible row whose image view still carries a tag
					// loads its picture from the matching hotel's URL. The tag is then cleared so
					// the same row is not loaded twice. The data index is the row's child index
					// plus the first visible position minus one.
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滑动状态停止并且离开屏幕
						isBusy = false;
						int first = view.getFirstVisiblePosition();
						int count = view.getChildCount();
						for (int i = 0; i < count; i++) {
							View convertView = view.getChildAt(i);
							if(convertView.getTag()!=null
									&& ((HotelListAdapter.ViewHolder) convertView.getTag()).image.getTag()!=null){
								((HotelListAdapter.ViewHolder) convertView.getTag()).image
										.asyncLoadBitmapFromUrl(hotelListDatas.get(i+first-1).getImage());
								((HotelListAdapter.ViewHolder) convertView.getTag()).image.setTag(null);
							}
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指在屏幕上
						isBusy = true;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滑动状态，手指离开
						isBusy = true;
						break;
					default:
						break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// The adapter is built on hotelListDatas, which already holds the cached hotels copied in
		// onCreate.
		hotelAdapter = new HotelListAdapter(hotelListDatas, progress, handler);
		lv_HotelList.setAdapter(hotelAdapter);
		iv_HotelListOverlay = (ImageView) findViewById(R.id.main_HotelListOverlay);
		changeTimeDisplay();
		sm = getSlidingMenu();
		// The behind offset of slideWidth leaves a strip as wide as the settings button visible
		// when the menu is open.
		sm.setBackgroundResource(R.drawable.setbg);// 侧栏背景图
		measureView(ibtn_ToSet);
		slideWidth = ibtn_ToSet.getMeasuredWidth();
		sm.setBehindOffset(slideWidth);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidth(50);
		sm.setShadowDrawable(R.drawable.shadow);
		// Example: a height of 1280 pixels with bars measuring 100, 80 and 90 gives 1280 - 100 -
		// 80 - 90 - 30 = 980 pixels.
		hotelListHeight = displaysMetrics.heightPixels - iv_example.getMeasuredHeight()
				- ll_FilterCondition.getMeasuredHeight() - rl_SearchLayout.getMeasuredHeight() - 30;
	}
	private void initSetLayout(){
		ClickListenerOfSet clickOfSet = new ClickListenerOfSet();
		rl_OrderList = (RelativeLayout)findViewById(R.id.userOption_list);
		rl_OrderList.setOnClickListener(clickOfSet);
		rl_Favourite = (RelativeLayout)findViewById(R.id.userOption_love);
		rl_Favourite.setOnClickListener(clickOfSet);
		rl_usercoupon = (RelativeLayout)findViewById(R.id.couponrela);
		rl_usercoupon.setOnClickListener(clickOfSet);
		rl_More = (RelativeLayout) findViewById(R.id.getmore);
		rl_More.setOnClickListener(clickOfSet);
		
		memberPhone = (TextView)findViewById(R.id.memberPhone);
		// Phone and balance start from the login model. Handler case 4 later replaces the balance
		// each time the menu opens.
		memberPhone.setText(userLoginModel.getUserModel().getMobile());
		memberBalance = (TextView)findViewById(R.id.memberBalance);
		memberBalance.setText("余额："+userLoginModel.getUserModel().getBalance()+"元");
		
		userCenter = (RelativeLayout)findViewById(R.id.userCenter);
		userCenter.setOnClickListener(clickOfSet);
		
		marketEvent = (RelativeLayout) findViewById(R.id.marketEvent);
		marketEvent.setOnClickListener(clickOfSet);
		notice = (RelativeLayout) findViewById(R.id.notice);
		notice.setOnClickListener(clickOfSet);
		// The open animation moves the content right by slideWidth in 100 ms, and fillAfter keeps
		// it there. The close animation moves it back in 200 ms and is played from onResume.
		openAnimationOfSetPage = new TranslateAnimation(0, slideWidth, 0, 0);
		openAnimationOfSetPage.setDuration(100);
		openAnimationOfSetPage.setFillAfter(true);
		
		closeAnimationOfSetPage = new TranslateAnimation(slideWidth, 0, 0, 0);
		closeAnimationOfSetPage.setDuration(200);
		closeAnimationOfSetPage.setFillAfter(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The update dialog appears once per flag set. Confirming opens Download and finishes this
		// screen.
		if (isNeedUpdate) {
			DialogUtil.AlertDialog(MainActivity.this, "", "酒店控有更新，是否升级", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					StartActivityUtil.startActivityFromRight(MainActivity.this, Download.class);
					finish();
				}
			}, "取消", null);
			isNeedUpdate = false;
		}
		// Stops any pull-to-load footer left running while another screen was in front.
		lv_HotelList.stopLoad();
		// Either stay date differing from the last successful request triggers a full reload.
		if (tempInDate !=CommonData.date_in.getTimeInMillis()
				|| tempOutDate !=CommonData.date_out.getTimeInMillis()) {
			progress.show();
			canRequest = false;
			requestGetHotelList(1, 0);
		}
		// Only a return from City with a different city resets the search: keyword, selected item
		// and brand are cleared, and price and star get the values set here. Sort follows the
		// "isNearby" preference.
		if (City.isBackFromCity && !tempCity.equals(CommonData.cityModel.geteName())) {
			progress.show();
			et_SearchHotel.setText("");
			CommonData.selectedModel = new SelectHistoryBaseModel();
			CommonData.hotelBrand = new SelectHistoryBaseModel();
			CommonData.lowPrice = 150.0;
			CommonData.highPrice = -1.0;
			CommonData.star = "";
			if (!PreferencesUtil.getBooleanData("isNearby", true))
				CommonData.sort = "";
			else
				CommonData.sort = "distance";
			canRequest = false;
			requestGetHotelList(1, 0);
			City.isBackFromCity = false;
		}
		// After FilterCondition, star and price, then brand name, then selected id are each
		// compared with the baseline, and each group that differs starts a reload.
		if (FilterCondition.isBackFromFilterCondition) {
			if (!tempStar.equals(CommonData.star) 
					 || tempLowPrice != CommonData.lowPrice || tempHighPrice != CommonData.highPrice) {
				progress.show();
				canRequest = false;
				requestGetHotelList(1, 0);
			}
			// This is a comparison that allows nulls. Example: baseline null and new "A" reloads,
			// as does "A" changed to null. "A" against "A" does nothing, and null against null
			// skips the block.
			if (tempBrandName != null || CommonData.hotelBrand.getName() != null) {
				if ((tempBrandName != null && CommonData.hotelBrand.getName() == null )
					  ||(tempBrandName == null && CommonData.hotelBrand.getName() != null )) {
					progress.show();
					canRequest = false;
					requestGetHotelList(1, 0);
				}else if(!tempBrandName .equals( CommonData.hotelBrand.getName())){
					progress.show();
					canRequest = false;
					requestGetHotelList(1, 0);
					
				}
			}
			if (tempSelectId != null || CommonData.selectedModel.getId() != null) {
				if (( tempSelectId != null && CommonData.selectedModel.getId() == null )
						|| (tempSelectId == null && CommonData.selectedModel.getId() != null )) {
					progress.show();
					canRequest = false;
					requestGetHotelList(1, 0);
				}else if(!tempSelectId .equals(CommonData.selectedModel.getId() )){
					progress.show();
					canRequest = false;
					requestGetHotelList(1, 0);
				}
			}
			FilterCondition.isBackFromFilterCondition = false;
		}
		// Set when a side-menu page was opened. The content slides back, and at the end the
		// shadow, sliding and overlay are restored and the flag is cleared.
		if(isPerformCloseAnimation){
			closeAnimationOfSetPage.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					sm.getContent().clearAnimation();
					sm.setShadowWidth(50);
				    sm.setShadowDrawable(R.drawable.shadow);
					isPerformCloseAnimation = false;
					sm.setSlidingEnabled(true);
					iv_HotelListOverlay.setClickable(false);
				}
			});
			sm.getContent().startAnimation(closeAnimationOfSetPage);
		}

		// 设置当时间<今天时间的时候调整
		java.util.Calendar calToday = java.util.Calendar.getInstance();
		java.util.Calendar now = java.util.Calendar.getInstance();
		calToday.clear();
		calToday.set(java.util.Calendar.YEAR, now.get(java.util.Calendar.YEAR));
		calToday.set(java.util.Calendar.MONTH, now.get(java.util.Calendar.MONTH));
		calToday.set(java.util.Calendar.DAY_OF_MONTH, now.get(java.util.Calendar.DAY_OF_MONTH));
		now.clear();
		now.set(java.util.Calendar.YEAR, calToday.get(java.util.Calendar.YEAR));
		now.set(java.util.Calendar.MONTH, calToday.get(java.util.Calendar.MONTH));
		now.set(java.util.Calendar.DAY_OF_MONTH, calToday.get(java.util.Calendar.DAY_OF_MONTH));
		calToday.add(java.util.Calendar.DATE, 1);
		// Calendar.compareTo returns -1 only when the check-in is before today's midnight. From
		// 20:00 on, the stay moves one day later. Example: at 21:00 on day D the stay becomes D+1
		// to D+2; at 10:00 it becomes D to D+1.
		if (CommonData.date_in.compareTo(now) == -1) {

			if (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) >= 20) {
				now.add(java.util.Calendar.DATE, 1);
				calToday.add(java.util.Calendar.DATE, 1);
				CommonData.date_in = now;
				CommonData.date_out = calToday;
			} else {
				CommonData.date_in = now;
				CommonData.date_out = calToday;
			}
			// The date check above saw the old stay, so the list and its dates are asked for here.
			progress.show();
			canRequest = false;
			requestGetHotelList(1, 0);
		}

	}

	/**
	 * Reads saved search terms from SQLite. The history list is shown only when it has entries;
	 * otherwise the adapter is left for handler case 5 to create.
	 */
	private void setHistoryKeyList() {
		historyList = sql.querySearchHistory();
		if (historyList != null && historyList.size() != 0) {
			lv_SeachList.setVisibility(View.VISIBLE);
			seachListAdapter = new HistoryOfSearchListAdapter(et_SearchHotel, ibtn_InvisibleSearch,
					lv_SeachList, historyList, li, sql);
			lv_SeachList.setAdapter(seachListAdapter);
		}
	}

	/**
	 * Builds title + MM月DD日 with zero-padded month and day. Example: 5 March with "住:" gives
	 * "住:03月05日".
	 */
	private String formatDate(java.util.Calendar calendar, String title) {
		StringBuilder dateToString = new StringBuilder();
		dateToString.append(title);
		if (calendar.get(java.util.Calendar.MONTH) + 1 < 10)
			dateToString.append('0').append(calendar.get(java.util.Calendar.MONTH) + 1);
		else
			dateToString.append(calendar.get(java.util.Calendar.MONTH) + 1);
		dateToString.append("月");
		// The ternary mixes int and String, so it appends "0" for days below 10 and nothing
		// otherwise.
		dateToString.append(calendar.get(java.util.Calendar.DAY_OF_MONTH) < 10 ? 0 : "").append(
				calendar.get(java.util.Calendar.DAY_OF_MONTH));
		dateToString.append("日");
		return dateToString.toString();
	}

	/**
	 * Measuring with UNSPECIFIED in both directions gives the view's natural size before layout,
	 * which is what getMeasuredHeight and getMeasuredWidth return afterwards.
	 */
	private void measureView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * Closes the keyboard only when the input method reports active, using the window of the
	 * currently focused view.
	 */
	private void dismissInput() {// 收起输入法
		if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The caller chooses which handler codes mark success and failure; every call in this class
	 * passes 1 and 0.
	 */
	private void requestGetHotelList(final int success, final int error) {
		requestHotelList.requestGetHotelList(new AsyncRequestRunner.RequestListener() {
			@Override
			public void onSuccess(String response) {
				Message msg = new Message();
				msg.what = success;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(Exception e) {
				Message msg = new Message();
				msg.what = error;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Clears and refills the same list instance the adapter holds, building a new HotelModel for
	 * each entry with the shown fields copied one by one.
	 */
	private void copyAllHotelModel() {
		hotelListDatas.clear();
		for (HotelModel model : requestHotelList.getAllHotelModel()) {
			HotelModel copyModel = new HotelModel();
			copyModel.setD(model.getD());
			copyModel.setName(model.getName());
			copyModel.setId(model.getId());
			copyModel.setInstantConfirm(model.getInstantConfirm());
			copyModel.setStar(model.getStar());
			copyModel.setDistance(model.getDistance());
			copyModel.setPrice(model.getPrice());
			copyModel.setImage(model.getImage());
			copyModel.setEntdocLogo(model.getEntdocLogo());
			copyModel.setSweet(model.getSweet());
			copyModel.setScore(model.getScore());
			copyModel.setTags(model.getTags());
			copyModel.setTagcolors(model.getTagcolors());
			hotelListDatas.add(copyModel);
		}
	}

	/**
	 * Back leaves search mode when the navigation bar is not open. Otherwise it closes the menu or
	 * shows the exit dialog, doing nothing while the close animation is pending. Menu toggles the
	 * side menu only outside search mode.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!rl_Navigation.isOpen()) {
				ll_SearchHistory.performClick();
			} else {
				if (getSlidingMenu().isMenuShowing() && !isPerformCloseAnimation) {
					toggle();
				} else if (!getSlidingMenu().isMenuShowing() && !isPerformCloseAnimation){
					new AlterDialogCreat(this).show();
				}
			}
		} else if (KeyEvent.KEYCODE_MENU == keyCode) {
			if (rl_Navigation.isOpen()) {
				toggle();
			}
		}
		// Back and Menu are always reported as handled, so the default finish on Back never
		// happens here.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| super.onKeyDown(keyCode, event);
	}

	/**
	 * The trimmed keyword is sent and the reply posts 5 or 6. A blank keyword shows only a prompt
	 * toast and sends nothing.
	 */
	private void searchHotel() {
		if (!et_SearchHotel.getText().toString().trim().equals("")) {
			progress.show();
			requestHotelList.requestGetKeyHotelList(et_SearchHotel.getText().toString().trim(),
					new AsyncRequestRunner.RequestListener() {
						@Override
						public void onSuccess(String response) {
							Message msg = new Message();
							msg.what =5;
							handler.sendMessage(msg);
						}
						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							msg.what =6;
							handler.sendMessage(msg);
						}
					});
		} else {
			DialogUtil.Toast("请输入关键字");
		}
	}

	/**
	 * 入住日期为今天或明天且只住一晚时显示“今晚”/“明晚”，否则显示入住和离店日期
	 */
	private void changeTimeDisplay() {
		// now, tomorrow and afterTomorrow are midnights. compareTo == 0 needs exact millisecond
		// equality, so "今晚" and "明晚" appear only when the stay dates are also at midnight. Date
		// texts are filled in every branch, even when hidden.
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		java.util.Calendar now = java.util.Calendar.getInstance();
		java.util.Calendar afterTomorrow = java.util.Calendar.getInstance();
		tomorrow.clear();
		tomorrow.set(java.util.Calendar.YEAR, now.get(java.util.Calendar.YEAR));
		tomorrow.set(java.util.Calendar.MONTH, now.get(java.util.Calendar.MONTH));
		tomorrow.set(java.util.Calendar.DAY_OF_MONTH, now.get(java.util.Calendar.DAY_OF_MONTH));
		now.clear();
		now.set(java.util.Calendar.YEAR, tomorrow.get(java.util.Calendar.YEAR));
		now.set(java.util.Calendar.MONTH, tomorrow.get(java.util.Calendar.MONTH));
		now.set(java.util.Calendar.DAY_OF_MONTH, tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
		tomorrow.add(java.util.Calendar.DATE, 1);
		afterTomorrow.clear();
		afterTomorrow.set(java.util.Calendar.YEAR, now.get(java.util.Calendar.YEAR));
		afterTomorrow.set(java.util.Calendar.MONTH, now.get(java.util.Calendar.MONTH));
		afterTomorrow.set(java.util.Calendar.DAY_OF_MONTH, now.get(java.util.Calendar.DAY_OF_MONTH));
		afterTomorrow.add(java.util.Calendar.DATE, 2);
		if (CommonData.date_in.compareTo(now) == 0 && CommonData.date_out.compareTo(tomorrow) == 0) {
			tv_DateIn.setVisibility(View.INVISIBLE);
			tv_DateOut.setVisibility(View.INVISIBLE);
			main_datenigth.setVisibility(View.VISIBLE);
			tv_DateIn.setText(formatDate(CommonData.date_in, "住:"));
			tv_DateOut.setText(formatDate(CommonData.date_out, "离:"));
			main_datenigth.setText("今晚");
		} else if (CommonData.date_in.compareTo(tomorrow) == 0 && CommonData.date_out.compareTo(afterTomorrow) == 0) {
			tv_DateIn.setVisibility(View.INVISIBLE);
			tv_DateOut.setVisibility(View.INVISIBLE);
			main_datenigth.setVisibility(View.VISIBLE);
			tv_DateIn.setText(formatDate(CommonData.date_in, "住:"));
			tv_DateOut.setText(formatDate(CommonData.date_out, "离:"));
			main_datenigth.setText("明晚");
		} else {
			tv_DateIn.setVisibility(View.VISIBLE);
			tv_DateOut.setVisibility(View.VISIBLE);
			main_datenigth.setVisibility(View.GONE);
			tv_DateIn.setText(formatDate(CommonData.date_in, "住:"));
			tv_DateOut.setText(formatDate(CommonData.date_out, "离:"));
		}
	}

	/**
	 * One listener serves the main screen's views and the sort popup's buttons, dispatched by view
	 * id.
	 */
	private class ClickListenerOfMain implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.main_set:
					toggle();
					break;
				case R.id.main_date:
					StartActivityUtil.startActivityFromUp(MainActivity.this, Calendar.class);
					break;
				case R.id.main_nearby:
					StartActivityUtil.startActivityFromUp(MainActivity.this, City.class);
					break;
				case R.id.main_filtercondition:
					// The filter screen opens only after location has finished, with either
					// result.
					if (HelloActivity.isCompleteLocation) {
						StartActivityUtil.startActivityFromUp(MainActivity.this, FilterCondition.class);
					}
					break;
				case R.id.main_sort:
					// The popup is inflated again on every click. Its highlighted button follows
					// tempSort, the sort of the last successful list.
					sortView = li.inflate(R.layout.main_popipwindow, null);
					sortView.setFocusable(true);
					sortView.setFocusableInTouchMode(true);
					sortView.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && sortWindow.isShowing()) {
								sortWindow.dismiss();
							}
							return false;
						}
					});
					// The popup fills the screen, so a tap on its background closes it, and Back
					// closes it through the key listener above.
					sortView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (sortWindow.isShowing())
								sortWindow.dismiss();
						}
					});
					btn_SortDefault = (Button) sortView.findViewById(R.id.sort_default);
					btn_SortDefault.setOnClickListener(clickOfMain);
					btn_SortDistance = (Button) sortView.findViewById(R.id.sort_distance);
					btn_SortDistance.setOnClickListener(clickOfMain);
					btn_SortPrice = (Button) sortView.findViewById(R.id.sort_price);
					btn_SortPrice.setOnClickListener(clickOfMain);
					if (tempSort.equals("")) {
						btn_SortDefault.setBackgroundResource(R.drawable.sort_chiocedefault);
						btn_SortDistance.setBackgroundResource(R.drawable.sort_distance);
						btn_SortPrice.setBackgroundResource(R.drawable.sort_price);
					} else if (tempSort.equals("distance")) {
						btn_SortDefault.setBackgroundResource(R.drawable.sort_default);
						btn_SortDistance.setBackgroundResource(R.drawable.sort_chiocedistance);
						btn_SortPrice.setBackgroundResource(R.drawable.sort_price);
					} else {
						btn_SortDefault.setBackgroundResource(R.drawable.sort_default);
						btn_SortDistance.setBackgroundResource(R.drawable.sort_distance);
						btn_SortPrice.setBackgroundResource(R.drawable.sort_chioceprice);
					}
					sortWindow = new PopupWindow(sortView, LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					sortWindow.setAnimationStyle(R.style.PopupAnimation);
					sortWindow.setOutsideTouchable(false);
					sortWindow.setFocusable(true);
					sortWindow.update();
					sortWindow.showAsDropDown(sortView);
					break;
				case R.id.main_cancelBtn:
					ll_SearchHistory.performClick();
					break;
				case R.id.main_invisibleSearch:
					searchHotel();
					break;
				case R.id.main_searchclean:
					et_SearchHotel.setText("");
					tv_NoSearchHotel.setVisibility(View.INVISIBLE);
					lv_SearchHotelList.setVisibility(View.INVISIBLE);
					requestHotelList.getKeyHotelModel().clear();
					break;
				// Tapping the box enters search mode only from the normal state: the cancel and
				// history views appear, the bar animates, the menu swipe is disabled and history
				// is reloaded.
				case R.id.main_searchbox:
					et_SearchHotel.setCursorVisible(true);
					if (rl_Navigation.isOpen()) {
						btn_Cancel.setVisibility(View.VISIBLE);
						lv_SearchHotelList.setVisibility(View.GONE);
						tv_NoSearchHotel.setVisibility(View.GONE);
						if (!et_SearchHotel.getText().toString().equals(""))
							ibtn_Clean.setVisibility(View.VISIBLE);
						else
							ibtn_Clean.setVisibility(View.INVISIBLE);
						ll_SearchHistory.setVisibility(View.VISIBLE);
						sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
						rl_Navigation.openAndClose(heightOfNavigation);
						setHistoryKeyList();
					}
					break;
				// Leaves search mode: the bar animates back, search views hide, the keyword and
				// its results are cleared, the full-screen swipe returns and the keyboard closes.
				// Cancel and the Back key reach this through performClick.
				case R.id.main_searchHistory:
					rl_Navigation.openAndClose(heightOfNavigation);
					ll_SearchHistory.setVisibility(View.GONE);
					ibtn_Clean.setVisibility(View.GONE);
					btn_Cancel.setVisibility(View.GONE);
					et_SearchHotel.setCursorVisible(false);
					et_SearchHotel.setText("");
					requestHotelList.getKeyHotelModel().clear();
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					dismissInput();
					break;
				// Each sort button closes the popup and reloads only when the choice differs from
				// tempSort, so choosing the current sort again does nothing.
				case R.id.sort_default:
					sortWindow.dismiss();
					if (!tempSort.equals("")) {
						progress.show();
						CommonData.sort="";
						requestGetHotelList(1, 0);
					}
					break;
				case R.id.sort_price:
					sortWindow.dismiss();
					if (!tempSort.equals("priceAsc")) {
						progress.show();
						CommonData.sort="priceAsc";
						requestGetHotelList(1, 0);
					}
					break;
				case R.id.sort_distance:
					sortWindow.dismiss();
					if (!tempSort.equals("distance")) {
						progress.show();
						CommonData.sort="distance";
						requestGetHotelList(1, 0);
					}
					break;
			}
		}
	}

	/**
	 * Built in initSetLayout from slideWidth. Their listeners are replaced on each use.
	 */
	private Animation openAnimationOfSetPage = null;
	private Animation closeAnimationOfSetPage = null;

	/**
	 * True from a side-menu click until the close animation started in onResume ends. While it is
	 * true, onKeyDown ignores Back.
	 */
	private boolean isPerformCloseAnimation = false;

	/**
	 * Every entry follows the same steps: make the overlay catch clicks, stop sliding, drop the
	 * shadow, slide the content aside, and open the target screen when the slide ends. The coupon
	 * entry also sets MyCoupon.isFromSet first.
	 */
	private class ClickListenerOfSet implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.userCenter:
					iv_HotelListOverlay.setClickable(true);
					isPerformCloseAnimation = true;
					sm.setSlidingEnabled(false);
					sm.setShadowWidth(0);
				    sm.setShadowDrawable(null);
					openAnimationOfSetPage.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							StartActivityUtil.startActivityFromUp(MainActivity.this, PersonalCenterActivity.class);
						}
					});
					sm.getContent().startAnimation(openAnimationOfSetPage);
					break;
				case R.id.userOption_list:
					iv_HotelListOverlay.setClickable(true);
					isPerformCloseAnimation = true;
					sm.setSlidingEnabled(false);
					sm.setShadowWidth(0);
				    sm.setShadowDrawable(null);
					openAnimationOfSetPage.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							StartActivityUtil.startActivityFromUp(MainActivity.this, OrderList.class);
						}
					});
					sm.getContent().startAnimation(openAnimationOfSetPage);
					break;
				case R.id.userOption_love:
					iv_HotelListOverlay.setClickable(true);
					isPerformCloseAnimation = true;
					sm.setSlidingEnabled(false);
					sm.setShadowWidth(0);
				    sm.setShadowDrawable(null);
					openAnimationOfSetPage.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							StartActivityUtil.startActivityFromUp(MainActivity.this, FavouriteHotel.class);
						}
					});
					sm.getContent().startAnimation(openAnimationOfSetPage);
					break;
				case R.id.couponrela:
					iv_HotelListOverlay.setClickable(true);
					isPerformCloseAnimation = true;
					sm.setSlidingEnabled(false);
					sm.setShadowWidth(0);
				    sm.setShadowDrawable(null);
				    MyCoupon.isFromSet = true;
					openAnimationOfSetPage.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							StartActivityUtil.startActivityFromUp(MainActivity.this, MyCoupon.class);
						}
					});
					sm.getContent().startAnimation(openAnimationOfSetPage);
					break;
				case R.id.marketEvent:
					iv_HotelListOverlay.setClickable(true);
					isPerformCloseAnimation = true;
					sm.setSlidingEnabled(false);
					sm.setShadowWidth(0);
				    sm.setShadowDrawable(null);
					openAnimationOfSetPage.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The Web screen receives its page title and page address as the
							// "title" and "web" extras.
							Intent intent = new Intent(MainActivity.this, Web.class);
							intent.putExtra("title", "市场活动");
							intent.putExtra("web", "http://www.travelsite.example/activity.html");
							startActivity(intent);
							overridePendingTransition(R.anim.intent_up, R.anim.zeroalpha);
						}
					});
					sm.getContent().startAnimation(openAnimationOfSetPage);
					break;
				case R.id.notice:
					iv_HotelListOverlay.setClickable(true);
					isPerformCloseAnimation = true;
					sm.setSlidingEnabled(false);
					sm.setShadowWidth(0);
				    sm.setShadowDrawable(null);
					openAnimationOfSetPage.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							Intent it = new Intent(MainActivity.this, Web.class);
							it.putExtra("title", "公告");
							it.putExtra("web", "http://www.travelsite.example/notice.html");
							startActivity(it);
							overridePendingTransition(R.anim.intent_up, R.anim.zeroalpha);
						}
					});
					sm.getContent().startAnimation(openAnimationOfSetPage);
					break;
				case R.id.getmore:
					iv_HotelListOverlay.setClickable(true);
					isPerformCloseAnimation = true;
					sm.setSlidingEnabled(false);
					sm.setShadowWidth(0);
				    sm.setShadowDrawable(null);
					openAnimationOfSetPage.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							StartActivityUtil.startActivityFromUp(MainActivity.this, More.class);
						}
					});
					sm.getContent().startAnimation(openAnimationOfSetPage);
					break;
			}
			
		}
	}

	/**
	 * Saves the user model's string fields under the same keys that onCreate reads back when a
	 * saved state is passed in.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("address", userLoginModel.getUserModel().getAddress());
		outState.putString("agentLoginUrl", userLoginModel.getUserModel().getAgentLoginUrl());
		outState.putString("balance", userLoginModel.getUserModel().getBalance());
		outState.putString("company", userLoginModel.getUserModel().getCompany());
		outState.putString("companyId", userLoginModel.getUserModel().getCompanyId());
		outState.putString("email", userLoginModel.getUserModel().getEmail());
		outState.putString("fax", userLoginModel.getUserModel().getFax());
		outState.putString("gender", userLoginModel.getUserModel().getGender());
		outState.putString("id", userLoginModel.getUserModel().getId());
		outState.putString("idCard", userLoginModel.getUserModel().getIdCard());
		outState.putString("isAgent", userLoginModel.getUserModel().getIsAgent());
		outState.putString("isMonthPay", userLoginModel.getUserModel().getIsMonthPay());
		outState.putString("mobile", userLoginModel.getUserModel().getMobile());
		outState.putString("name", userLoginModel.getUserModel().getName());
		outState.putString("phone", userLoginModel.getUserModel().getPhone());
		outState.putString("postAddress", userLoginModel.getUserModel().getPostAddress());
		outState.putString("title", userLoginModel.getUserModel().getTitle());
		outState.putString("website", userLoginModel.getUserModel().getWebsite());
	}
	
}

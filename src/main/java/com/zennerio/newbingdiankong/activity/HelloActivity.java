/*
 * Runs the entry screen. It lays out two buttons that open the camera screen or the login screen,
 * and starts a location lookup. When the auto-login preference is set and a saved account and
 * password exist, it also logs in after half a second. Network and location callbacks post message
 * codes to one Handler owned by the activity, and its handleMessage applies the results: it
 * navigates on login success, hides the progress area on failure, shows any failed-card message
 * and stores coordinates in CommonData. onResume either plays a chained multi-stage image
 * animation or shows a static background, reading the static isAnimation flag once per resume.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.RelativeLayout;

import com.bravanor.zennerio.R;
import com.bravanor.zennerio.view.Loading;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.db.UserLoginSql;
import com.zennerio.newbingdiankong.down.GetFailedNameCards;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.GetLocationInfo;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;
import com.zennerio.newbingdiankong.widget.AlterDialogCreat;

import java.util.ArrayList;

public class HelloActivity extends Activity {

	/**
	 * Progress area near the middle of the layout, shown while the delayed auto-login is pending
	 * and hidden again by message 2.
	 */
	LinearLayout ll_Progress;
	
	Button goCameraBtn;
	Button goLogin;
	/**
	 * Root layout whose background onResume switches between a plain color for the animation and a
	 * static image.
	 */
	RelativeLayout relaToSetBg;
	
	/** 已经登录则跳转*/
	public static boolean isFromLogin;
	/**是否定位完毕*/
	public static boolean isCompleteLocation = false;
	/** 是否添加动画*/
	public static boolean isAnimation = false;
	/**
	 * Created and started in onCreate and stopped in onDestroy; it reports results to this
	 * activity only through the handler passed to it.
	 */
	GetLocationInfo locationInfo;
	/** 把所有activity都finish掉标识*/
	public static ArrayList<Activity> destroyActivityList = new ArrayList<Activity>();
	
	Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hello_layout);
		// Registers this screen so that a successful login (message 1) finishes it together with
		// every other listed activity.
		destroyActivityList.add(this);
		initLayout();
		
		// The handler field is set by a field initializer when the activity is constructed, which
		// happens before onCreate, so the object passed here is never null.
		locationInfo = new GetLocationInfo(handler);
		locationInfo.startBaiduLocation();
		
		// Both values default to an empty string, so a missing account or password skips
		// auto-login through the non-empty checks below.
		final String account = PreferencesUtil.getStringData("account", "");
		final String password = PreferencesUtil.getStringData("password", "");
		//就判断一次
		if(PreferencesUtil.getBooleanData("autoLogin", false) &&
				!account.equals("") && !password.equals("")){
			// The progress area shows while auto-login is pending.
			ll_Progress.setVisibility(View.VISIBLE);
			// The only place login is assigned; message 1 reads it, and message 1 is only posted
			// by the listener set up inside this branch.
			login = (UserLogin) ModelFactory.build(ModelFactory.Hc2_UserLogin);
			// The request is posted to run on the handler's thread 500 ms after onCreate rather
			// than immediately.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					login.requestUserLogin(account, password, Loading.deviceId, new AsyncRequestRunner.RequestListener() {
						
						@Override
						public void onSuccess(String response) {
							// Results are passed on as message codes instead of being applied
							// here, so UI work and navigation happen in handleMessage on the
							// handler's thread.
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
						
						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					});
				}
			}, 500);
		}

		//获取需要用户重新上传的名片请求
		getFailedNameCards.requestGetFailedNameCards( new AsyncRequestRunner.RequestListener() {
			
			@Override
			public void onSuccess(String response) {
				// Message 3 carries no data; case 3 reads the text back from the same
				// getFailedNameCards object that made the request.
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
			
			// A failed request posts nothing, so no dialog appears.
			@Override
			public void onError(Exception e) {
				
			}
		});
		
		// Must run before onResume, because onResume calls startAnim or stopAnim, and both
		// dereference the views and animations loaded here; onCreate always precedes onResume.
		initAnimView();
		
	}
	
	/**
	 * Looks up the layout views and wires the two buttons; it must run before the progress area is
	 * shown in onCreate.
	 */
	private void initLayout(){
		relaToSetBg = (RelativeLayout) findViewById(R.id.hello_rela);
		ll_Progress = (LinearLayout) findViewById(R.id.hello_middle);
		goCameraBtn = (Button) findViewById(R.id.hello_goCamera);
		goLogin = (Button) findViewById(R.id.hello_goLogin);
		
		goCameraBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelloActivity.this, TakePhotoActivity.class);
				// The target screen receives the string extra "isStart" with the value "start".
				intent.putExtra("isStart", "start");
				startActivity(intent);
				// Called right after startActivity so that this transition replaces the default
				// one for that launch.
				overridePendingTransition(R.anim.intent_up, R.anim.zeroalpha);
			}
		});
		
		goLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StartActivityUtil.startActivityFromRight(HelloActivity.this, Login.class);
			}
		});
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The static flag is consumed here: it is reset at once, so the animation plays on this
		// resume only and later resumes show the static background until the flag is set again.
		if(isAnimation){
			isAnimation = false;
			// Cleared before startAnim so that each stage's end callback goes on to start the next
			// stage.
			cancelAnimation = false;
			relaToSetBg.setBackgroundResource(R.color.animationbg);
			startAnim();
		}else{
			// Set before stopAnim so that any end callback that runs after the animations are
			// cleared does not start another stage.
			cancelAnimation = true;
			stopAnim();
			relaToSetBg.setBackgroundResource(R.drawable.loginbg);
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the lookup started in onCreate so that it no longer posts to this activity's
		// handler.
		locationInfo.stopBaiduLocation();
	}
	
	UserLogin login;
	/**
	 * Initialized when the activity is constructed, so it already exists when onCreate issues its
	 * request.
	 */
	private GetFailedNameCards getFailedNameCards = 
			(GetFailedNameCards) ModelFactory.build(ModelFactory.HHE_GetFailedNameCards);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlterDialogCreat(HelloActivity.this).show();
	    }
		// Back opens a dialog instead of closing the activity; other keys keep their default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
	 * every message below is handled on that thread.
	 */
	android.os.Handler handler = new android.os.Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Login success: the auto-login flag is stored again, and the member id and
				// monthly-pay value are copied from the user model into CommonData.
				PreferencesUtil.saveBooleanData("autoLogin", true);
				CommonData.memberId = login.getUserModel().getId();
				CommonData.isMonthPay = login.getUserModel().getIsMonthPay();
				UserLoginSql userLoginSql = new UserLoginSql();
				// A member with no UserLoginSql record whose monthly-pay value is "1" goes to
				// AccountFirstUse with isFromLogin set; every other outcome opens MainActivity.
				if (!userLoginSql.getIsAdd(CommonData.memberId)&&
						login.getUserModel().getIsMonthPay().equals("1")) {
					isFromLogin = true;
					StartActivityUtil.startActivityFromUp(HelloActivity.this, AccountFirstUse.class);
				}else {
					StartActivityUtil.startActivityFromRight(HelloActivity.this, MainActivity.class);
				}
				// Finishes every non-null activity in the static list, including this one, after
				// the next screen has been started.
				for (int i = 0; i < destroyActivityList.size(); i++) {
					if (destroyActivityList.get(i) != null) {
						destroyActivityList.get(i).finish();
					}
				}
				// A new empty list replaces the old one, so the finished activities are no longer
				// referenced.
				destroyActivityList = new ArrayList<Activity>();
				break;
			case 2:
				// The progress area hides when auto-login fails.
				ll_Progress.setVisibility(View.INVISIBLE);
				DialogUtil.Toast("自动登录失败 请手动登录");
				break;
			case 3: 
				// The message is shown only when it is non-empty.
				if(!getFailedNameCards.getMsg().equals("")){
					DialogUtil.ProgressDialog(HelloActivity.this, 
							getFailedNameCards.getMsg(), true).show();
				}
				break;
			// Marks location as complete and takes coordinates from the currently selected city;
			// Double.valueOf throws if the stored lat or lon string is null or not a number.
			case 20005:{
				isCompleteLocation = true;
				CommonData.lat = Double.valueOf(CommonData.cityModel.getLat());
				CommonData.lon = Double.valueOf(CommonData.cityModel.getLon());
			}
			break;
			case 20006:{
				isCompleteLocation = true;
				// The "isNearby" preference defaults to true; when it is set, the located city and
				// the fix coordinates replace the selected city, otherwise the selected city's own
				// coordinates are kept.
				if(PreferencesUtil.getBooleanData("isNearby", true)){
					CommonData.cityModel = GetLocationInfo.cityModelOfLocation;
					CommonData.lat = GetLocationInfo.lat;
					CommonData.lon = GetLocationInfo.lon;
				}else{
					CommonData.lon = Double.valueOf(CommonData.cityModel.getLon());
					CommonData.lat = Double.valueOf(CommonData.cityModel.getLat());
				}
				//1按附近地点查询  2按所选城市查询
				
			}
			break;
			}
		}
		
	};
	/**是否取消动画*/
	private boolean cancelAnimation = false;
	
	
	/**
	 * Image views that the animation stages move and show; views 5 and 6 only ever play anim3_1
	 * and anim4_1.
	 */
	ImageView animView1,animView2,animView3,animView4,animView5,
												animView6,animView7,
												animView9_1,animView9_2,animView9_3,animView9_4,
												animView9_5,animView10,animView11,animView13,animView14,
												animView15,animView16,animView17,animView18,animView19,
												animView20,animView21,animView22;
	/**
	 * Loaded once in initAnimView and reused each time startAnim runs, so their listeners are
	 * replaced rather than added on every run.
	 */
	Animation anim1,anim2,anim3,anim3_1,anim4,anim4_1,anim5,anim7,anim9_1,anim9_2,
												anim9_3,anim9_4,anim9_5,anim10,anim11,anim12,anim13,anim14,
												anim15,anim16,anim17,anim18,
												anim19,anim20,anim21,anim22,anim23;
	/**
	 * Several animations have no view of their own: anim5 plays on view 2, anim12 on view 7,
	 * anim23 on view 1, and anim3_1 and anim4_1 on views 5 and 6.
	 */
	private void initAnimView(){
		animView1 = (ImageView) findViewById(R.id.animview1);
		anim1 = AnimationUtils.loadAnimation(this, R.anim.anim1);
		animView2 = (ImageView) findViewById(R.id.animview2);
		anim2 = AnimationUtils.loadAnimation(this, R.anim.anim2);
		animView3 = (ImageView) findViewById(R.id.animview3);
		anim3 = AnimationUtils.loadAnimation(this, R.anim.anim3);
		anim3_1 = AnimationUtils.loadAnimation(this, R.anim.anim3_1);
		animView4 = (ImageView) findViewById(R.id.animview4);
		anim4 = AnimationUtils.loadAnimation(this, R.anim.anim4);
		anim4_1 = AnimationUtils.loadAnimation(this, R.anim.anim4_1);
		anim5 = AnimationUtils.loadAnimation(this, R.anim.anim5);
		animView5 = (ImageView) findViewById(R.id.animview5);
		animView6 = (ImageView) findViewById(R.id.animview6);
		animView7 = (ImageView) findViewById(R.id.animview7);
		anim7 = AnimationUtils.loadAnimation(this, R.anim.anim7);
		animView9_1 = (ImageView) findViewById(R.id.animview9_1);
		anim9_1 = AnimationUtils.loadAnimation(this, R.anim.anim9_1);
		animView9_2 = (ImageView) findViewById(R.id.animview9_2);
		anim9_2 = AnimationUtils.loadAnimation(this, R.anim.anim9_2);
		animView9_3 = (ImageView) findViewById(R.id.animview9_3);
		anim9_3 = AnimationUtils.loadAnimation(this, R.anim.anim9_3);
		animView9_4 = (ImageView) findViewById(R.id.animview9_4);
		anim9_4 = AnimationUtils.loadAnimation(this, R.anim.anim9_4);
		animView9_5 = (ImageView) findViewById(R.id.animview9_5);
		anim9_5 = AnimationUtils.loadAnimation(this, R.anim.anim9_5);
		animView10 = (ImageView) findViewById(R.id.animview10);
		anim10 = AnimationUtils.loadAnimation(this, R.anim.anim10);
		animView11 = (ImageView) findViewById(R.id.animview11);
		anim11 = AnimationUtils.loadAnimation(this, R.anim.anim11);
		anim12 = AnimationUtils.loadAnimation(this, R.anim.anim12);
		animView13 = (ImageView) findViewById(R.id.animview13);
		anim13 = AnimationUtils.loadAnimation(this, R.anim.anim13);
		animView14 = (ImageView) findViewById(R.id.animview14);
		anim14 = AnimationUtils.loadAnimation(this, R.anim.anim14);
		animView15 = (ImageView) findViewById(R.id.animview15);
		anim15 = AnimationUtils.loadAnimation(this, R.anim.anim15);
		animView16 = (ImageView) findViewById(R.id.animview16);
		anim16 = AnimationUtils.loadAnimation(this, R.anim.anim16);
		animView17 = (ImageView) findViewById(R.id.animview17);
		anim17 = AnimationUtils.loadAnimation(this, R.anim.anim17);
		animView18 = (ImageView) findViewById(R.id.animview18);
		anim18 = AnimationUtils.loadAnimation(this, R.anim.anim18);
		animView19 = (ImageView) findViewById(R.id.animview19);
		anim19 = AnimationUtils.loadAnimation(this, R.anim.anim19);
		animView20 = (ImageView) findViewById(R.id.animview20);
		anim20 = AnimationUtils.loadAnimation(this, R.anim.anim20);
		animView21 = (ImageView) findViewById(R.id.animview21);
		anim21 = AnimationUtils.loadAnimation(this, R.anim.anim21);
		animView22 = (ImageView) findViewById(R.id.animview22);
		anim22 = AnimationUtils.loadAnimation(this, R.anim.anim22);
		anim23 = AnimationUtils.loadAnimation(this, R.anim.anim23);
	}
	/**
	 * Starts stage one on view 1, and each listener's end callback starts the next group. The
	 * order is anim1, then anim2, anim3 and anim4, then anim5, anim3_1 and anim4_1, then anim7,
	 * the anim9 group, anim10 and anim11, then anim12 to anim15, then anim17 to anim22, and after
	 * anim18 comes anim23.
	 */
	private void startAnim(){
		// View 2's background is reset because a previous run changed it to the anim5 image when
		// anim2 ended.
		animView2.setBackgroundResource(R.drawable.anim2);
		// Clearing every view first makes a repeated call start from stage one instead of mixing
		// with animations left running.
		animView1.clearAnimation();
		animView2.clearAnimation();
		animView3.clearAnimation();
		animView4.clearAnimation();
		animView5.clearAnimation();
		animView6.clearAnimation();
		animView7.clearAnimation();
		animView10.clearAnimation();
		animView11.clearAnimation();
		animView13.clearAnimation();
		animView14.clearAnimation();
		animView15.clearAnimation();
		animView16.clearAnimation();
		animView17.clearAnimation();
		animView18.clearAnimation();
		animView19.clearAnimation();
		animView20.clearAnimation();
		animView21.clearAnimation();
		animView22.clearAnimation();
		// A resume without the animation hid these; they start shown, as the layout has them.
		animView1.setVisibility(View.VISIBLE);
		animView5.setVisibility(View.VISIBLE);
		animView6.setVisibility(View.VISIBLE);
		animView1.startAnimation(anim1);
		// The listener is set in the same call that starts the animation, before any frame is
		// drawn, so its start and end callbacks are not missed.
		anim1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// View 1 is removed from the layout when its first animation ends; startAnim and
				// anim23's start make it visible again.
				animView1.setVisibility(View.GONE);
				if(!cancelAnimation){
					animView2.startAnimation(anim2);
					animView3.startAnimation(anim3);
					animView4.startAnimation(anim4);
				}
			}
		});
		anim2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				animView2.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// View 2 is hidden between its two animations and shown again by anim5's start
				// callback.
				animView2.setVisibility(View.INVISIBLE);
				if(!cancelAnimation){
					// View 2 swaps its image so that the same view plays the second stage with a
					// different picture.
					animView2.setBackgroundResource(R.drawable.anim5);
					animView2.startAnimation(anim5);
					animView5.startAnimation(anim3_1);
					animView6.startAnimation(anim4_1);
				}
			}
		});
		anim3.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				animView3.setVisibility(View.VISIBLE);
				animView4.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// anim4 has no listener of its own, so anim3's callbacks show and remove view 4
				// together with view 3.
				animView3.setVisibility(View.GONE);
				animView4.setVisibility(View.GONE);
			}
		});
		anim5.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				animView2.setVisibility(View.VISIBLE);
				// View 4 is removed again in case anim4 outlasted anim3 and left it shown.
				animView4.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animView2.setVisibility(View.INVISIBLE);
				// View 7's image is set even when the chain is cancelled, so the view is ready if
				// the stage runs later.
				animView7.setBackgroundResource(R.drawable.anim7);
				if(!cancelAnimation){
					animView7.startAnimation(anim7);
					animView9_1.startAnimation(anim9_1);
					animView9_2.startAnimation(anim9_2);
					animView9_3.startAnimation(anim9_3);
					animView9_4.startAnimation(anim9_4);
					animView9_5.startAnimation(anim9_5);
					animView10.startAnimation(anim10);
					animView11.startAnimation(anim11);
				}
			}
		});
		anim7.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				animView7.setVisibility(View.VISIBLE);
				animView9_1.setVisibility(View.VISIBLE);
				animView9_2.setVisibility(View.VISIBLE);
				animView9_3.setVisibility(View.VISIBLE);
				animView9_4.setVisibility(View.VISIBLE);
				animView9_5.setVisibility(View.VISIBLE);
				animView10.setVisibility(View.VISIBLE);
				animView11.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// View 11 is not hidden here; anim11's own end callback hides it.
				animView7.setVisibility(View.INVISIBLE);
				animView9_1.setVisibility(View.INVISIBLE);
				animView9_2.setVisibility(View.INVISIBLE);
				animView9_3.setVisibility(View.INVISIBLE);
				animView9_4.setVisibility(View.INVISIBLE);
				animView9_5.setVisibility(View.INVISIBLE);
				animView10.setVisibility(View.INVISIBLE);
				if(!cancelAnimation){
					animView7.startAnimation(anim12);
					animView13.startAnimation(anim13);
					animView14.startAnimation(anim14);
					animView15.startAnimation(anim15);
				}
			}
		});
		anim10.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animView10.setVisibility(View.INVISIBLE);
			}
		});
		anim11.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animView11.setVisibility(View.INVISIBLE);
			}
		});
		anim12.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// View 7 swaps its image when anim12 starts, because the same view played anim7
				// with a different picture.
				animView7.setBackgroundResource(R.drawable.anim12);
				animView7.setVisibility(View.VISIBLE);
				animView13.setVisibility(View.VISIBLE);
				animView14.setVisibility(View.VISIBLE);
				animView15.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animView7.setVisibility(View.INVISIBLE);
				if(!cancelAnimation){
					animView17.startAnimation(anim17);
					animView18.startAnimation(anim18);
					animView19.startAnimation(anim19);
					animView20.startAnimation(anim20);
					animView21.startAnimation(anim21);
					animView22.startAnimation(anim22);
				}
			}
		});
		anim13.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// anim16 is started whenever anim13 ends, whatever the value of cancelAnimation;
				// the flag only decides whether views 13 to 15 are hidden.
				animView16.startAnimation(anim16);
				if(!cancelAnimation){
					animView13.setVisibility(View.INVISIBLE);
					animView14.setVisibility(View.INVISIBLE);
					animView15.setVisibility(View.INVISIBLE);
				}
			}
		});
		anim16.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				animView16.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animView16.setVisibility(View.INVISIBLE);
			}
		});
		anim17.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animView17.setVisibility(View.INVISIBLE);
			}
		});
		anim18.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// anim18's start shows all six final-stage views at once, so anim17 and anim19 to
				// anim22 have no start callbacks of their own.
				animView17.setVisibility(View.VISIBLE);
				animView18.setVisibility(View.VISIBLE);
				animView19.setVisibility(View.VISIBLE);
				animView20.setVisibility(View.VISIBLE);
				animView21.setVisibility(View.VISIBLE);
				animView22.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animView18.setVisibility(View.INVISIBLE);
				// View 1's earlier animation is cleared so that anim23 starts fresh on it.
				animView1.clearAnimation();
				if(!cancelAnimation){
					animView1.startAnimation(anim23);
				}
			}
		});
		anim19.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animView19.setVisibility(View.INVISIBLE);
				animView20.setVisibility(View.INVISIBLE);
				animView21.setVisibility(View.INVISIBLE);
				animView22.setVisibility(View.INVISIBLE);
			}
		});
		anim23.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Shows view 1 again, which was removed when anim1 ended.
				animView1.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
	}
	/**
	 * Clears and hides the same nineteen views that startAnim clears; the five anim9 views are
	 * neither cleared nor hidden here.
	 */
	private void stopAnim(){
		animView1.clearAnimation();
		animView2.clearAnimation();
		animView3.clearAnimation();
		animView4.clearAnimation();
		animView5.clearAnimation();
		animView6.clearAnimation();
		animView7.clearAnimation();
		animView10.clearAnimation();
		animView11.clearAnimation();
		animView13.clearAnimation();
		animView14.clearAnimation();
		animView15.clearAnimation();
		animView16.clearAnimation();
		animView17.clearAnimation();
		animView18.clearAnimation();
		animView19.clearAnimation();
		animView20.clearAnimation();
		animView21.clearAnimation();
		animView22.clearAnimation();
		animView1.setVisibility(View.INVISIBLE);
		animView2.setVisibility(View.INVISIBLE);
		animView3.setVisibility(View.INVISIBLE);
		animView4.setVisibility(View.INVISIBLE);
		animView5.setVisibility(View.INVISIBLE);
		animView6.setVisibility(View.INVISIBLE);
		animView7.setVisibility(View.INVISIBLE);
		animView10.setVisibility(View.INVISIBLE);
		animView11.setVisibility(View.INVISIBLE);
		animView13.setVisibility(View.INVISIBLE);
		animView14.setVisibility(View.INVISIBLE);
		animView15.setVisibility(View.INVISIBLE);
		animView16.setVisibility(View.INVISIBLE);
		animView17.setVisibility(View.INVISIBLE);
		animView18.setVisibility(View.INVISIBLE);
		animView19.setVisibility(View.INVISIBLE);
		animView20.setVisibility(View.INVISIBLE);
		animView21.setVisibility(View.INVISIBLE);
		animView22.setVisibility(View.INVISIBLE);
		
	}
}

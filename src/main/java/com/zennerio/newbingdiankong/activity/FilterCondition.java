/*
 * Lets the user edit hotel search filters, writing each change straight into static CommonData
 * fields: the price range from the slider, the star level from four buttons, and the brand and
 * position chosen in other activities opened from here. onResume rereads brand and position from
 * CommonData, so choices made in those activities show on return. Cancel or Back restores every
 * filter from values saved in PreferencesUtil, and the reset button puts in defaults. The confirm
 * button sets the static isBackFromFilterCondition flag before closing. The defaults are an empty
 * star string, a low price of 150 and a high price of -1.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.model.SelectHistoryBaseModel;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;
import com.zennerio.newbingdiankong.widget.MyPriceSelectView;

public class FilterCondition extends BaseActivity implements View.OnClickListener {

	/**
	 * Only the confirm button sets this to true; nothing in this class sets it back to false.
	 */
	public static boolean isBackFromFilterCondition = false;

	TextView tv_Title;
	Button ibtn_Cancel;
	Button ibtn_Success;
	private Button btn_Default;
	private MyPriceSelectView priceBar;
	ImageButton ibtn_AllStar;
	ImageButton ibtn_ThreeStar;
	ImageButton ibtn_FourStar;
	ImageButton ibtn_FiveStar;
	private RelativeLayout rl_IntentBrand; // 品牌+标签
	private TextView tv_Brand; // 品牌显示
	private RelativeLayout rl_IntentPosition; // 位置
	private TextView tv_Position; // 位置显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filtercondition_layout);

		initLayout();

	}

	private void initLayout() {
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("筛选");

		ibtn_Cancel = (Button) findViewById(R.id.backButton);
		ibtn_Cancel.setBackgroundResource(R.drawable.cancel);
		ibtn_Cancel.setOnClickListener(this);

		btn_Default = (Button) findViewById(R.id.otherButton);
		btn_Default.setBackgroundResource(R.drawable.reset);
		btn_Default.setOnClickListener(this);
		// 价格滑动组件
		priceBar = (MyPriceSelectView) findViewById(R.id.filtercondition_process);

		// Slider positions run from 0 to 4; 0 and 4 are the fallbacks when a stored price matches
		// no case.
		int low = 0, high = 4;
		// 设置备选高低值
		switch ((int) CommonData.lowPrice) {
		case 150:
			low = 0;
			break;
		case 300:
			low = 1;
			break;
		case 600:
			low = 2;
			break;
		case 800:
			low = 3;
			break;

		default:
			break;
		}
		// High prices 300, 600 and 800 map to positions 1 to 3, and -1, meaning no upper limit,
		// selects the last position, 4.
		switch ((int) CommonData.highPrice) {
		case -1:
			high = 4;
			break;
		case 300:
			high = 1;
			break;
		case 600:
			high = 2;
			break;
		case 800:
			high = 3;
			break;

		default:
			break;
		}
		priceBar.setPrice(low, high);
		priceBar.setOnSlideListener(new MyPriceSelectView.OnSlideListener() {

			@Override
			public void onSlide(String low, String high) {
				// The slider reports its labels as strings; the high label 不限 is stored as -1,
				// which the switch above maps back to position 4 the next time the screen opens.
				CommonData.lowPrice = Integer.parseInt(low);
				if (high.equals("不限")) {
					CommonData.highPrice = -1;
				} else {
					CommonData.highPrice = Integer.parseInt(high);
				}

			}
		});
		// 星级选择

		ibtn_AllStar = (ImageButton) findViewById(R.id.filtercondition_allStar);
		ibtn_AllStar.setOnClickListener(this);
		ibtn_ThreeStar = (ImageButton) findViewById(R.id.filtercondition_threeStar);
		ibtn_ThreeStar.setOnClickListener(this);
		ibtn_FourStar = (ImageButton) findViewById(R.id.filtercondition_fourStar);
		ibtn_FourStar.setOnClickListener(this);
		ibtn_FiveStar = (ImageButton) findViewById(R.id.filtercondition_fiveStar);
		ibtn_FiveStar.setOnClickListener(this);

		// 设置备选查询星级
		changeStar(CommonData.star);

		rl_IntentBrand = (RelativeLayout) findViewById(R.id.filtercondition_BrandLable);
		rl_IntentBrand.setOnClickListener(this);
		tv_Brand = (TextView) findViewById(R.id.filtercondition_brand);

		rl_IntentPosition = (RelativeLayout) findViewById(R.id.filtercondition_PositionLable);
		rl_IntentPosition.setOnClickListener(this);
		tv_Position = (TextView) findViewById(R.id.filtercondition_Position);
		
		ibtn_Success = (Button) findViewById(R.id.filtercondition_success);
		ibtn_Success.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			// 还原首页选择品牌
			if(!PreferencesUtil.getStringData("brand","").equals("")){
				CommonData.hotelBrand.setId(PreferencesUtil.getStringData("brandId", ""));
				CommonData.hotelBrand.setName(PreferencesUtil.getStringData("brand", ""));
			}else{
				CommonData.hotelBrand = new SelectHistoryBaseModel();
			}
			// 还原首页选择位置
			if (!PreferencesUtil.getStringData("areaName", "").equals("")) {
				CommonData.selectedModel.setId(PreferencesUtil.getStringData("areaId", ""));
				CommonData.selectedModel.setName(PreferencesUtil.getStringData("areaName", ""));
				CommonData.selectedModel.setType(PreferencesUtil.getStringData("type", ""));
			} else {
				CommonData.selectedModel = new SelectHistoryBaseModel();
			}

			// Missing saved values fall back to the same defaults that the reset button uses: no
			// star filter, 150 and -1.
			CommonData.star = PreferencesUtil.getStringData("star", "");
			CommonData.lowPrice = PreferencesUtil.getLongData("lowPrice", 150);
			CommonData.highPrice = PreferencesUtil.getLongData("highPrice",  -1);

			finish();
			overridePendingTransition(0, R.anim.intent_down);
			break;
		case R.id.filtercondition_allStar:
			changeStar("");
			break;
		case R.id.filtercondition_threeStar:
			changeStar("3");
			break;
		case R.id.filtercondition_fourStar:
			changeStar("4");
			break;
		case R.id.filtercondition_fiveStar:
			changeStar("5");
			break;
		case R.id.filtercondition_BrandLable:
			// Brand and position are picked in separate activities that update CommonData;
			// onResume shows the result when this screen comes back to the front.
			StartActivityUtil.startActivityFromRight(this, SelectHotelBrand.class);
			break;
		case R.id.filtercondition_PositionLable:
			StartActivityUtil.startActivityFromRight(this, SelectConditionActivity.class);
			break;
		case R.id.filtercondition_success:
			// Confirm keeps the edited CommonData values as they are and only raises the flag;
			// nothing is written to preferences here.
			isBackFromFilterCondition = true;
			finish();
			overridePendingTransition(0, R.anim.intent_down);
			break;
		case R.id.otherButton:
			// 恢复默认值
			// 位置地址
			CommonData.selectedModel = new SelectHistoryBaseModel();
			CommonData.hotelBrand = new SelectHistoryBaseModel();
			CommonData.lowPrice = 150;
			CommonData.highPrice = -1;
			changeStar("");
			CommonData.star = "";

			// 品牌
			tv_Brand.setText("品牌");
			priceBar.setPrice(0, 4);
			tv_Brand.setTextColor(getResources().getColor(R.color.filternochioce));
			// 位置
			tv_Position.setText("位置");
			tv_Position.setTextColor(getResources().getColor(R.color.filternochioce));

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back runs the same path as the cancel button, so the saved filters are restored
			// before the screen closes.
			ibtn_Cancel.performClick();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 加载用户选择属性值
		// 显示品牌
		if (CommonData.hotelBrand.getName() == null || CommonData.hotelBrand.getName().equals("")) {
			tv_Brand.setText("品牌");
			tv_Brand.setTextColor(getResources().getColor(R.color.filternochioce));
		} else {
			tv_Brand.setText(CommonData.hotelBrand.getName());
			tv_Brand.setTextColor(getResources().getColor(R.color.filterchioce));
		}
		// 显示位置
		if (CommonData.selectedModel.getName() == null || CommonData.selectedModel.getName().equals("")) {
			tv_Position.setText("位置");
			tv_Position.setTextColor(getResources().getColor(R.color.filternochioce));
		} else {
			tv_Position.setText(CommonData.selectedModel.getName());
			tv_Position.setTextColor(getResources().getColor(R.color.filterchioce));
		}
	}

	/**
	 * Highlights one star button by giving it its dark image and resetting the other three, then
	 * stores the same value in CommonData.star. Only "", "3", "4" and "5" are handled; any other
	 * value changes nothing.
	 */
	private void changeStar(String star) {
		if (star.equals("")) {
			ibtn_AllStar.setBackgroundResource(R.drawable.darkallstart);
			ibtn_ThreeStar.setBackgroundResource(R.drawable.filtercondition_threestar);
			ibtn_FourStar.setBackgroundResource(R.drawable.filtercondition_fourstar);
			ibtn_FiveStar.setBackgroundResource(R.drawable.filtercondition_fivestar);
			CommonData.star = "";

		} else if (star.equals("3")) {
			ibtn_AllStar.setBackgroundResource(R.drawable.filtercondition_allstar);
			ibtn_ThreeStar.setBackgroundResource(R.drawable.darkthreestar);
			ibtn_FourStar.setBackgroundResource(R.drawable.filtercondition_fourstar);
			ibtn_FiveStar.setBackgroundResource(R.drawable.filtercondition_fivestar);
			CommonData.star = "3";

		} else if (star.equals("4")) {
			ibtn_AllStar.setBackgroundResource(R.drawable.filtercondition_allstar);
			ibtn_ThreeStar.setBackgroundResource(R.drawable.filtercondition_threestar);
			ibtn_FourStar.setBackgroundResource(R.drawable.darkfourstar);
			ibtn_FiveStar.setBackgroundResource(R.drawable.filtercondition_fivestar);
			CommonData.star = "4";

		} else if (star.equals("5")) {
			ibtn_AllStar.setBackgroundResource(R.drawable.filtercondition_allstar);
			ibtn_ThreeStar.setBackgroundResource(R.drawable.filtercondition_threestar);
			ibtn_FourStar.setBackgroundResource(R.drawable.filtercondition_fourstar);
			ibtn_FiveStar.setBackgroundResource(R.drawable.darkfivestar);
			CommonData.star = "5";

		}
	}

}

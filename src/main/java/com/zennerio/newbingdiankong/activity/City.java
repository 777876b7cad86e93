/*
 * Shows a city picker: a sectioned list with hot cities first and then the A–Z groups, a letter
 * index on the right, and a row for the located city. The items are built once from the static
 * CommonData city lists. Running totals of the group sizes serve as section start positions, both
 * for building items and for letter jumps. The located row is filled from GetLocationInfo's cached
 * city, or from a location request whose result arrives through the handler. Choosing that row
 * writes it to CommonData and preferences, sets isBackFromCity and closes the screen with a
 * slide-down animation.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.SectionListAdapter;
import com.zennerio.newbingdiankong.model.CityModel;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.GetLocationInfo;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.widget.PinnedHeaderListView;
import com.zennerio.newbingdiankong.widget.RightListWidget;
import com.zennerio.newbingdiankong.widget.SectionListItem;
import com.zennerio.newbingdiankong.widget.StandardArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 城市选择类
 *
 */
public class City extends BaseActivity implements View.OnClickListener {

	final String TAG = "City";
	private Button ibtn_Back;
	private Button ibtn_OtherButton;
	private TextView tv_Title;
	//记录各分组在列表中的累计长度
	int hotLength = CommonData.cityListHot.size(),// 热门
	aLength = hotLength + CommonData.cityListA.size(),// A
	bLength = aLength + CommonData.cityListB.size(),// B
	cLength = bLength + CommonData.cityListC.size(),// C
	dLength = cLength + CommonData.cityListD.size(),// D
	eLength = dLength + CommonData.cityListE.size(),// E
	fLength = eLength + CommonData.cityListF.size(),// F
	gLength = fLength + CommonData.cityListG.size(),// G
	hLength = gLength + CommonData.cityListH.size(),// H
	iLength = hLength + CommonData.cityListI.size(),// I
	jLength = iLength + CommonData.cityListJ.size(),// J
	kLength = jLength + CommonData.cityListK.size(),// K
	lLength = kLength + CommonData.cityListL.size(),// L
	mLength = lLength + CommonData.cityListM.size(),// M
	nLength = mLength + CommonData.cityListN.size(),// N
	oLength = nLength + CommonData.cityListO.size(),// O
	pLength = oLength + CommonData.cityListP.size(),// P
	qLength = pLength + CommonData.cityListQ.size(),// Q
	rLength = qLength + CommonData.cityListR.size(),// R
	sLength = rLength + CommonData.cityListS.size(),// S
	tLength = sLength + CommonData.cityListT.size(),// T
	uLength = tLength + CommonData.cityListU.size(),// U
	vLength = uLength + CommonData.cityListV.size(),// V
	wLength = vLength + CommonData.cityListW.size(),// W
	xLength = wLength + CommonData.cityListX.size(),// X
	yLength = xLength + CommonData.cityListY.size(),// Y
	zLength = yLength + CommonData.cityListZ.size();// Z
	
	/** 包括字母listView */
	private PinnedHeaderListView list;
	/** 字母listitem */
	private SectionListItem[] items;
	/** ListView Adapter */
	private StandardArrayAdapter arrayAdapter;
	/** ListView Adapter */
	private SectionListAdapter sectionAdapter;
	/** HashMap存放字母和城市数组里位置下标对应关系，配合右侧字母索引表使用 */
	HashMap<String, Integer> alphaIndexer;
	/** 右侧字母索引表listView */
	private RightListWidget rightList;
	/** 定位到的地址 */
	TextView tv_Address;
	/**
	 * Created only when no located city was cached at startup, so otherwise it stays null. The
	 * handler's success branch reads it, and that branch only runs for a request started through
	 * it.
	 */
	GetLocationInfo locationInfo;
	
	/**
	 * 表示是否从City返回的状态
	 */
	public static boolean isBackFromCity = false;
	
	/**
	 * Gets a click listener only once a located city is known, either at startup from the cache or
	 * when the location result arrives. Before that, tapping the row does nothing.
	 */
	RelativeLayout city_locationLayout;
	private ImageView iv_LocationOk;
	
	/**
	 * Created on the main thread with the activity, so its branches may touch views directly. It
	 * receives the outcome of the location request started in onCreate.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The address text becomes a failure note, and tapping it only shows a toast. The
			// location row gets no listener, so the located city cannot be chosen.
			case 20005:
				tv_Address.setText("定位失败");
				tv_Address.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogUtil.Toast("亲 定位失败 选个城市吧");
					}
				});
				break;
			// Shows the located address and only now makes the whole location row choose the
			// located city.
			case 20006:
				tv_Address.setText(locationInfo.getAddress());
				city_locationLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickChioceNearby();
					}
				});
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_layout);
		initLayout();
		
		// With a cached located city, its eName is shown and the row is clickable at once, without
		// a new location request.
		if(GetLocationInfo.cityModelOfLocation==null){
			locationInfo = new GetLocationInfo(handler);
			locationInfo.startBaiduLocation();
		}else{
			tv_Address.setText(GetLocationInfo.cityModelOfLocation.geteName());
			city_locationLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickChioceNearby();
				}
			});
		}
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		//设置Title
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("选择城市");
		//BackButton
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Back.setBackgroundResource(R.drawable.cancel);
		//OtherButton
		ibtn_OtherButton = (Button) findViewById(R.id.otherButton);
		ibtn_OtherButton.setVisibility(View.INVISIBLE);
		//rightList
		rightList = (RightListWidget) findViewById(R.id.city_rightwidget);
		
		// Touching a letter on the right index jumps the list through alphaIndexer.
		rightList.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		
        // Each letter maps to the running total before it. With 10 hot cities and 5 A cities,
        // hotLength is 10 and aLength is 15, so A starts at 10 and B at 15. The totals are field
        // initializers, so the CommonData lists must be loaded before this activity is
        // constructed.
        alphaIndexer = new HashMap<String, Integer>();
        alphaIndexer.put("热门", 0);
        alphaIndexer.put("A", hotLength);
        alphaIndexer.put("B", aLength);
        alphaIndexer.put("C", bLength);
        alphaIndexer.put("D", cLength);
        alphaIndexer.put("E", dLength);
        alphaIndexer.put("F", eLength);
        alphaIndexer.put("G", fLength);
        alphaIndexer.put("H", gLength);
        alphaIndexer.put("I", hLength);
        alphaIndexer.put("J", iLength);
        alphaIndexer.put("K", jLength);
        alphaIndexer.put("L", kLength);
        alphaIndexer.put("M", lLength);
        alphaIndexer.put("N", mLength);
        alphaIndexer.put("O", nLength);
        alphaIndexer.put("P", oLength);
        alphaIndexer.put("Q", pLength);
        alphaIndexer.put("R", qLength);
        alphaIndexer.put("S", rLength);
        alphaIndexer.put("T", sLength);
        alphaIndexer.put("U", tLength);
        alphaIndexer.put("V", uLength);
        alphaIndexer.put("W", vLength);
        alphaIndexer.put("X", wLength);
        alphaIndexer.put("Y", xLength);
        // Z starts at yLength, and zLength serves only as the upper bound when building items. A
        // letter with an empty list shares its start with the next letter.
        alphaIndexer.put("Z", yLength);

        //设置列表项
		list = (PinnedHeaderListView) findViewById(R.id.citylist);
		
		// Sized as total cities plus hot cities. A slot is filled only when its index falls inside
		// a group range, so every slot is filled only if cityCount equals the combined size of the
		// A–Z lists.
		items = new SectionListItem[CommonData.cityCount + CommonData.cityListHot.size()];
		
		for (int i = 0; i < CommonData.cityCount + CommonData.cityListHot.size(); i++) {
			// Hot cities take indices 0 to hotLength-1. An item gets state 1 when its position
			// equals the saved cityPosition and the saved responseIsNearby is false. With neither
			// key saved, the defaults 1 and true mark nothing.
			if(i<CommonData.cityListHot.size()){
				//根据本地缓存中的城市Position判断初始化时的State属性
				if(CommonData.cityListHot.get(i).getPosition()==PreferencesUtil.getIntData("cityPosition", 1)
						&&!PreferencesUtil.getBooleanData("responseIsNearby", true))
				{
					items[i] = new SectionListItem(CommonData.cityListHot.get(i), "热门城市", 1);
				}else{
					items[i] = new SectionListItem(CommonData.cityListHot.get(i), "热门城市", 0);
				}
			}else if(i>=hotLength && i<aLength){
				setCityItem("A", i, hotLength, CommonData.cityListA);
			}else if(i>=aLength && i<bLength){
				setCityItem("B", i, aLength, CommonData.cityListB);
			}else if(i>=bLength && i<cLength){
				setCityItem("C", i, bLength, CommonData.cityListC);
			}else if(i>=cLength && i<dLength){
				setCityItem("D", i, cLength, CommonData.cityListD);
			}else if(i>=dLength && i<eLength){
				setCityItem("E", i, dLength, CommonData.cityListE);
			}else if(i>=eLength && i<fLength){
				setCityItem("F", i, eLength, CommonData.cityListF);
			}else if(i>=fLength && i<gLength){
				setCityItem("G", i, fLength, CommonData.cityListG);
			}else if(i>=gLength && i<hLength){
				setCityItem("H", i, gLength, CommonData.cityListH);
			}else if(i>=hLength && i<iLength){
				setCityItem("I", i, hLength, CommonData.cityListI);
			}else if(i>=iLength && i<jLength){
				setCityItem("J", i, iLength, CommonData.cityListJ);
			}else if(i>=jLength && i<kLength){
				setCityItem("K", i, jLength, CommonData.cityListK);
			}else if(i>=kLength && i<lLength){
				setCityItem("L", i, kLength, CommonData.cityListL);
			}else if(i>=lLength && i<mLength){
				setCityItem("M", i, lLength, CommonData.cityListM);
			}else if(i>=mLength && i<nLength){
				setCityItem("N", i, mLength, CommonData.cityListN);
			}else if(i>=nLength && i<oLength){
				setCityItem("O", i, nLength, CommonData.cityListO);
			}else if(i>=oLength && i<pLength){
				setCityItem("P", i, oLength, CommonData.cityListP);
			}else if(i>=pLength && i<qLength){
				setCityItem("Q", i, pLength, CommonData.cityListQ);
			}else if(i>=qLength && i<rLength){
				setCityItem("R", i, qLength, CommonData.cityListR);
			}else if(i>=rLength && i<sLength){
				setCityItem("S", i, rLength, CommonData.cityListS);
			}else if(i>=sLength && i<tLength){
				setCityItem("T", i, sLength, CommonData.cityListT);
			}else if(i>=tLength && i<uLength){
				setCityItem("U", i, tLength, CommonData.cityListU);
			}else if(i>=uLength && i<vLength){
				setCityItem("V", i, uLength, CommonData.cityListV);
			}else if(i>=vLength && i<wLength){
				setCityItem("W", i, vLength, CommonData.cityListW);
			}else if(i>=wLength && i<xLength){
				setCityItem("X", i, wLength, CommonData.cityListX);
			}else if(i>=xLength && i<yLength){
				setCityItem("Y", i, xLength, CommonData.cityListY);
			}else if(i>=yLength && i<zLength){
				setCityItem("Z", i, yLength, CommonData.cityListZ);
			}
		}

		arrayAdapter = new StandardArrayAdapter(this, -1, items);
		sectionAdapter = new SectionListAdapter(this, getLayoutInflater(), arrayAdapter, list);
		list.setAdapter(sectionAdapter);
		// The adapter also listens to scrolling, which lets it keep the pinned section header in
		// step with the list.
		list.setOnScrollListener(sectionAdapter);
		list.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.city_section, list, false));
		
		tv_Address = (TextView) findViewById(R.id.city_address);
		//按下定位到的地址
		city_locationLayout = (RelativeLayout) findViewById(R.id.city_locationLayout);
		//定位OK的显示
		iv_LocationOk = (ImageView) findViewById(R.id.city_LocationOk);
		//初始化定位点OK的显示状态
		if(PreferencesUtil.getBooleanData("responseIsNearby", true)){
			// The check mark shows when responseIsNearby is true, the opposite of the condition
			// that marks a list item. So at startup the located row and a list item are never both
			// shown as selected.
			iv_LocationOk.setVisibility(View.VISIBLE);
		}else{
			iv_LocationOk.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 创建某字母分组下的列表项，缓存城市对应的项标记为选中
	 * @param section 分组名
	 * @param i 列表中的下标
	 * @param length 该分组之前的累计长度
	 * @param cityList 该分组的城市列表
	 */
	private void setCityItem(String section, int i, int length, List<CityModel> cityList) {
		// i-length turns a list index into an index within the group. If B starts at 15, list
		// index 17 reads cityList.get(2), the third B city.
		if(cityList.get(i-length).getPosition()==PreferencesUtil.getIntData("cityPosition", 1) 
				&&!PreferencesUtil.getBooleanData("responseIsNearby", true))
		{//如果位置城市跟缓存城市一样
			items[i] = new SectionListItem(cityList.get(i-length), section, 1);
		}else{
			items[i] = new SectionListItem(cityList.get(i-length), section, 0);
		}
	}
	
	/**
	 * 点击“定位到”行
	 */
	private void clickChioceNearby() {
		//把所有项的选中状态清除
		for (SectionListItem i : items) {
			// Every item is cleared because the located city replaces any list choice. This relies
			// on items having been built, which initLayout does before any click is wired.
			i.state = 0;
		}
		arrayAdapter.notifyDataSetChanged(); //设置完state后，要及时更新Adapter
		
		//设置定位点OK的显示
		iv_LocationOk.setVisibility(View.VISIBLE);
		//下面设置CommonData的城市内容为定位到定位点
		CommonData.lat = GetLocationInfo.lat;
		CommonData.lon = GetLocationInfo.lon;
		// Marks the located city as current. The lat and lon above come from GetLocationInfo's
		// static fields, not from the city model.
		PreferencesUtil.saveBooleanData("isNearby", true);
		CommonData.cityModel = GetLocationInfo.cityModelOfLocation;
		
		// The city fields are saved, and cityPosition is the value initLayout compares against
		// when marking an item next time.
		PreferencesUtil.saveIntData("cityPosition", CommonData.cityModel.getPosition());
		PreferencesUtil.saveStringData("cityName", CommonData.cityModel.getName());
		PreferencesUtil.saveStringData("cityEName", CommonData.cityModel.geteName());
		PreferencesUtil.saveStringData("cityFirstLetter", CommonData.cityModel.getFirstletter());
		PreferencesUtil.saveStringData("cityId", CommonData.cityModel.getId());
		PreferencesUtil.saveStringData("cityLat", CommonData.cityModel.getLat());
		PreferencesUtil.saveStringData("cityLon", CommonData.cityModel.getLon());
		
		//设置从city回来的状态位静态变量为true
		isBackFromCity = true;
		
		// isBackFromCity stays true after this, since nothing in this class resets it.
		finish();
		// Zero for the incoming animation leaves the screen underneath still while this one slides
		// down, the same as on the back paths.
		overridePendingTransition(0, R.anim.intent_down);
	}

	/**
	 * 字母索引表监听类
	 *
	 */
	private class LetterListViewListener implements
			RightListWidget.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Strings without an entry in alphaIndexer are ignored, so touching them changes
			// nothing.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				list.setSelection(position);
			}
		}
	}

	public ImageView getIv_LocationOk() {
		return iv_LocationOk;
	}

	public void setIv_LocationOk(ImageView iv_LocationOk) {
		this.iv_LocationOk = iv_LocationOk;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			// Closes without choosing a city, leaving CommonData and preferences untouched.
			this.finish();
			overridePendingTransition(0, R.anim.intent_down);
			break;
		}
	}
	
	//监听back键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
			overridePendingTransition(0, R.anim.intent_down);
		}
		// Returning true for back consumes the key, so default back handling does not run after
		// finish. Other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

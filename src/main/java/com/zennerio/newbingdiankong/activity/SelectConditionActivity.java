/*
 * Shows three pages in a ViewPager (administrative areas, business areas and transport), each
 * inflated from the same list layout, with three tab texts that switch pages and are highlighted
 * through setSelectTitle. onCreate either reuses the lists already held by the GetAreasList model,
 * when the static cityName matches the current city and the area list is non-empty, or requests
 * them by the current city id. Both paths end in a message to the handler, which fills each page's
 * list or swaps its spinner for a no-data text. initLayout runs before the model is built or any
 * message is sent, because the handler writes to the views it binds.
 */
package com.zennerio.newbingdiankong.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.PromptAdapter;
import com.zennerio.newbingdiankong.adapter.SelectAreaListAdapter;
import com.zennerio.newbingdiankong.adapter.SelectBusinessListAdapter;
import com.zennerio.newbingdiankong.adapter.SelectTransportAdapter;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.GetAreasList;
import com.zennerio.newbingdiankong.model.SelectHistoryBaseModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.ArrayList;
import java.util.List;

//多选择界面  
public class SelectConditionActivity extends BaseActivity{

	ViewPager selectcondition_viewpager;
	LayoutInflater layoutInf;//填充ViewPager的布局
	List<View> viewsList;
	ImageButton selectcondition_backMain;//返回按钮
	Context context;
	TextView select_transporttext, select_administrationtext, select_businessAreatext;
	ImageView select_transportarrow, select_administrationarrow, select_businessAreaarrow;
	/**
	 * Keys passed to setSelectTitle; they are compared with equals, so only their content matters.
	 */
	final String TRANSPORT = "transport";
	final String ADMINISTRATION = "administration";
	final String BUSINESS_AREA = "business_area";
	
    LinearLayout select_arrowBox;
	
    /**
     * Roots of the three pages. The views below are looked up inside their own page because all
     * three pages share the same ids.
     */
    View businessArea, transport, administration;
    LinearLayout businessArea_condition_viwepage_toplinear;
    TextView businessArea_select_statustext;
    ListView businessArea_condition_list;
    ProgressBar businessArea_progress;
    LinearLayout administration_condition_viwepage_toplinear;
    TextView administration_select_statustext;
    ListView administration_condition_list;
    ProgressBar administration_progress;
    LinearLayout transport_condition_viwepage_toplinear;
    TextView transport_select_statustext;
    ListView transport_condition_list;
    ProgressBar transport_progress;

	SelectHistoryBaseModel selectedModel;
	
	/**
	 * Codes the request callbacks post to the handler, which switches on them.
	 */
	private final static int GET_AREASLIST_SUCCESS = 1000;
	private final static int GET_AREASLIST_FAIL = 1001;
	
	/**
	 * Built in onCreate. Its area, business and transport lists are what the handler puts on the
	 * three pages.
	 */
	GetAreasList getAreasList;
	
	/**
	 * Shared by every instance of this screen. It holds the city whose area data last arrived, so
	 * reopening the screen for the same city can reuse the stored lists.
	 */
	public static String cityName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcondition);
		// Kept for the adapters that the handler creates later.
		context = this;
		// The "type" extra picks the first page: 0 administration, 1 business area, 2 transport.
		// A missing extra defaults to 0.
		initLayout(this.getIntent().getIntExtra("type", 0));
		// Must be built before the cache check below, which reads its area list.
		getAreasList = (GetAreasList) ModelFactory.build(ModelFactory.GetAreasList);
		
		// CommonData.cityModel is dereferenced here and again below, so it must be set before this
		// screen opens.
		Log.i("CommonData.cityModel.geteName()", CommonData.cityModel.geteName());
		
		// Only the area list decides reuse. If business or transport is empty while areas are not,
		// the cache is still taken and the handler shows the no-data text on those pages.
		if (cityName.equals(CommonData.cityModel.geteName()) && getAreasList.getGetAreasListModel().getArea().size() > 0) {
			// Reuse goes through the same handler path as a fresh reply.
			handler.sendEmptyMessage(GET_AREASLIST_SUCCESS);
		}else {
			// The city is recorded once its reply arrives, so a failed or pending request leaves
			// the stored lists to the city they came from. Any later visit for the same city then
			// skips the request as long as the area list is non-empty.
			final String requestedCityName = CommonData.cityModel.geteName();
			// The callbacks only post messages, so every view change happens in handleMessage.
			getAreasList.requestGetAreasList(CommonData.cityModel.getId(), new AsyncRequestRunner.RequestListener() {
				@Override
				public void onSuccess(String response) {
					cityName = requestedCityName;
					handler.sendEmptyMessage(GET_AREASLIST_SUCCESS);
				}
				
				@Override
				public void onError(Exception e) {
					// cityName is not updated here, so the next visit for this city sends the
					// request again.
					handler.sendEmptyMessage(GET_AREASLIST_FAIL);
				}
			});
		}
		
		
	}
	
	/**
	 * Each of the three blocks works on its own page. A non-empty list gets its adapter, the top
	 * status bar is hidden and the list is shown. An empty one keeps the bar, stops the spinner
	 * and shows the no-data text. Example: business 5, area 0, transport 3 shows the business and
	 * transport lists, while the administration page shows the text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_AREASLIST_SUCCESS:
				if (getAreasList.getGetAreasListModel().getBusiness().size() > 0) {
					businessArea_condition_list.setAdapter(new SelectBusinessListAdapter(context, getAreasList.getGetAreasListModel().getBusiness()));
					businessArea_condition_viwepage_toplinear.setVisibility(View.GONE);
					businessArea_condition_list.setVisibility(View.VISIBLE);
				}else {
					businessArea_select_statustext.setText("暂时获取不到数据");
					businessArea_progress.setVisibility(View.INVISIBLE);
				}
				
				if (getAreasList.getGetAreasListModel().getArea().size() > 0) {
					administration_condition_list.setAdapter(new SelectAreaListAdapter(context, getAreasList.getGetAreasListModel().getArea()));
					administration_condition_viwepage_toplinear.setVisibility(View.GONE);
					administration_condition_list.setVisibility(View.VISIBLE);
				}else {
					administration_select_statustext.setText("暂时获取不到数据");
					administration_progress.setVisibility(View.INVISIBLE);
				}
				
				if (getAreasList.getGetAreasListModel().getTransportList().size() > 0) {
					transport_condition_list.setAdapter(new SelectTransportAdapter(context, getAreasList.getGetAreasListModel().getTransportList()));
					transport_condition_viwepage_toplinear.setVisibility(View.GONE);
					transport_condition_list.setVisibility(View.VISIBLE);
				}else {
					transport_select_statustext.setText("暂时获取不到数据");
					transport_progress.setVisibility(View.INVISIBLE);
				}
				
				
				break;
				
			case GET_AREASLIST_FAIL:
				// On failure all three pages show the no-data text, and their lists stay hidden.
				businessArea_select_statustext.setText("暂时获取不到数据");
				businessArea_progress.setVisibility(View.INVISIBLE);
				administration_select_statustext.setText("暂时获取不到数据");
				administration_progress.setVisibility(View.INVISIBLE);
				transport_select_statustext.setText("暂时获取不到数据");
				transport_progress.setVisibility(View.INVISIBLE);
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * Binds the tabs, builds the three pages, wires the listeners and selects the starting page. A
	 * type outside 0 to 2 matches no case at the end, so the pager stays on its first page and no
	 * tab is highlighted by code.
	 */
	private void initLayout(int type) {
		layoutInf = LayoutInflater.from(this);
		selectcondition_viewpager = (ViewPager) findViewById(R.id.selectcondition_viewpager);
		viewsList = new ArrayList<View>();
		
		select_transporttext = (TextView) findViewById(R.id.select_transporttext);
		select_administrationtext = (TextView) findViewById(R.id.select_administrationtext);
		select_businessAreatext = (TextView) findViewById(R.id.select_businessAreatext);
		
		select_transportarrow = (ImageView) findViewById(R.id.select_transportarrow);
		select_administrationarrow = (ImageView) findViewById(R.id.select_administrationarrow);
		select_businessAreaarrow = (ImageView) findViewById(R.id.select_businessAreaarrow);
		
		select_arrowBox = (LinearLayout) findViewById(R.id.select_arrowBox);
		
		// Each tab click sets the highlight first and then moves the pager to that tab's page.
		select_transporttext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelectTitle(TRANSPORT);
				// Index 2 is the transport page, following the order viewsList is filled in.
				selectcondition_viewpager.setCurrentItem(2);
			}
		});
		
		select_administrationtext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelectTitle(ADMINISTRATION);
				selectcondition_viewpager.setCurrentItem(0);
			}
		});
		
		select_businessAreatext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelectTitle(BUSINESS_AREA);
				selectcondition_viewpager.setCurrentItem(1);
			}
		});
		
		// Inflated without a parent, so these views cannot be found through the activity's
		// findViewById. Each lookup has to go through its page root.
		businessArea = layoutInf.inflate(
				R.layout.selectcondition_list, null);
		businessArea_condition_viwepage_toplinear = (LinearLayout) businessArea.findViewById(R.id.condition_viwepage_toplinear);
		businessArea_select_statustext = (TextView) businessArea.findViewById(R.id.select_statustext);
		businessArea_condition_list = (ListView) businessArea.findViewById(R.id.condition_list);
		businessArea_progress = (ProgressBar) businessArea.findViewById(R.id.progressBar1);
		
		transport = layoutInf.inflate(
				R.layout.selectcondition_list, null);
		transport_condition_viwepage_toplinear = (LinearLayout) transport.findViewById(R.id.condition_viwepage_toplinear);
		transport_select_statustext = (TextView) transport.findViewById(R.id.select_statustext);
		transport_condition_list = (ListView) transport.findViewById(R.id.condition_list);
		transport_progress = (ProgressBar) transport.findViewById(R.id.progressBar1);
		
		administration = layoutInf.inflate(
				R.layout.selectcondition_list, null);
		administration_condition_viwepage_toplinear = (LinearLayout) administration.findViewById(R.id.condition_viwepage_toplinear);
		administration_select_statustext = (TextView) administration.findViewById(R.id.select_statustext);
		administration_condition_list = (ListView) administration.findViewById(R.id.condition_list);
		administration_progress = (ProgressBar) administration.findViewById(R.id.progressBar1);
		
		// This order fixes the page indices: 0 administration, 1 business area, 2 transport.
		viewsList.add(administration);//行政区域
		viewsList.add(businessArea);//商圈
		viewsList.add(transport);//交通
		
		// PromptAdapter receives the pages in the order above, which is what the indices in the
		// click handlers and switches rely on.
		selectcondition_viewpager.setAdapter(new PromptAdapter(viewsList));
		// Returning false leaves the touch unconsumed, so the pager still handles swipes itself.
		selectcondition_viewpager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Keeps the tab highlight in step with swipes. Calling setCurrentItem with the position
		// that is already selected does not change the page.
		selectcondition_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					selectcondition_viewpager.setCurrentItem(0);
					setSelectTitle(ADMINISTRATION);
					break;

				case 1:
					selectcondition_viewpager.setCurrentItem(1);
					setSelectTitle(BUSINESS_AREA);
					break;
					
				case 2:
					selectcondition_viewpager.setCurrentItem(2);
					setSelectTitle(TRANSPORT);
					break;

				default:
					break;
				}
				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		// The back button closes this screen.
		selectcondition_backMain = (ImageButton) findViewById(R.id.selectcondition_backMain);
		selectcondition_backMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectConditionActivity.this.finish();
			}
		});

		// For case 0 the pager is already on item 0, so setCurrentItem changes nothing. The
		// explicit setSelectTitle is what highlights the tab.
		switch (type) {
		case 0:
			selectcondition_viewpager.setCurrentItem(0);
			setSelectTitle(ADMINISTRATION);
			break;
		case 1:
			selectcondition_viewpager.setCurrentItem(1);
			setSelectTitle(BUSINESS_AREA);
			break;
		case 2:
			selectcondition_viewpager.setCurrentItem(2);
			setSelectTitle(TRANSPORT);
			break;
		}
	}
	
	/**
	 * The arrows are hidden in every branch. The chosen tab gets select_color and the other two
	 * turn white. Any title other than TRANSPORT or ADMINISTRATION highlights the business area
	 * tab. The title must not be null.
	 */
	private void setSelectTitle(String title) {
		if (title.equals(TRANSPORT)) {
			select_transportarrow.setVisibility(View.INVISIBLE);
			select_administrationarrow.setVisibility(View.INVISIBLE);
			select_businessAreaarrow.setVisibility(View.INVISIBLE);
			select_transporttext.setBackgroundColor(getResources().getColor(R.color.select_color));
			select_administrationtext.setBackgroundColor(getResources().getColor(R.color.white));
			select_businessAreatext.setBackgroundColor(getResources().getColor(R.color.white));
			
			
		}else if (title.equals(ADMINISTRATION)) {
			select_transportarrow.setVisibility(View.INVISIBLE);
			select_administrationarrow.setVisibility(View.INVISIBLE);
			select_businessAreaarrow.setVisibility(View.INVISIBLE);
			select_transporttext.setBackgroundColor(getResources().getColor(R.color.white));
			select_administrationtext.setBackgroundColor(getResources().getColor(R.color.select_color));
			select_businessAreatext.setBackgroundColor(getResources().getColor(R.color.white));

		}else{
			select_transportarrow.setVisibility(View.INVISIBLE);
			select_administrationarrow.setVisibility(View.INVISIBLE);
			select_businessAreaarrow.setVisibility(View.INVISIBLE);
			select_transporttext.setBackgroundColor(getResources().getColor(R.color.white));
			select_administrationtext.setBackgroundColor(getResources().getColor(R.color.white));
			select_businessAreatext.setBackgroundColor(getResources().getColor(R.color.select_color));
		}
	}
	
}

/*
 * Shows the hotel brands of the current city in one list. onCreate reuses the brand list already
 * in the GetBrandListByCity model when the static cityName matches the current city and the list
 * is non-empty; otherwise it requests brands by city id. Every outcome posts a message to the
 * handler, which shows the list or replaces the spinner with a no-data text.
 */
package com.zennerio.newbingdiankong.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.SelectHotelBrandAdapter;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.GetBrandListByCity;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;

public class SelectHotelBrand extends BaseActivity{

	private final static int GET_HOTELBRAND_SUCCESS = 1002;
	private final static int GET_HOTELBRAND_FAIL = 1003;
	
	ImageButton selectcondition_backMain;//返回按钮
	Context context;
	
    LinearLayout hotelBrand_condition_viwepage_toplinear;
    TextView hotelBrand_select_statustext;
    ListView hotelBrand_condition_list;
    ProgressBar hotelBrand_progress;
    
    GetBrandListByCity brandListModel;
    /**
     * Shared by every instance of this screen. It records the city for which brands were last
     * requested.
     */
    public static String cityName = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecthotelbrand);
		context = this;
		initLayout();
		
    	brandListModel = (GetBrandListByCity) ModelFactory.build(ModelFactory.HHE_GetBrandListByCity);
		// Both conditions must hold to skip the request, so an empty stored list always triggers a
		// new one.
		if (cityName.equals(CommonData.cityModel.geteName()) && brandListModel.getHotelBrandList().size() > 0) {
			handler.sendEmptyMessage(GET_HOTELBRAND_SUCCESS);
		}else {
			// The city is recorded before the reply arrives. A failed request therefore still
			// leaves the name matching, but the empty-list check above makes the next visit
			// request again.
			cityName = CommonData.cityModel.geteName();
			brandListModel.requestGetBrandList(CommonData.cityModel.getId(), new AsyncRequestRunner.RequestListener() {
				@Override
				public void onSuccess(String response) {
					// A successful reply with no brands is shown as a failure.
					if (brandListModel.getHotelBrandList().size() <= 0) {
						handler.sendEmptyMessage(GET_HOTELBRAND_FAIL);
					}else {
						handler.sendEmptyMessage(GET_HOTELBRAND_SUCCESS);
					}
				}
				@Override
				public void onError(Exception e) {
					handler.sendEmptyMessage(GET_HOTELBRAND_FAIL);
				}
			});
		}
		

	}
	
	/**
	 * The views come straight from this activity's layout, unlike the inflated pages of the area
	 * screen.
	 */
	private void initLayout(){
        hotelBrand_condition_viwepage_toplinear = (LinearLayout) findViewById(R.id.condition_viwepage_toplinear);
        hotelBrand_select_statustext = (TextView) findViewById(R.id.select_statustext);
        hotelBrand_condition_list = (ListView) findViewById(R.id.condition_list);
        hotelBrand_progress = (ProgressBar) findViewById(R.id.progressBar1);
        selectcondition_backMain = (ImageButton) findViewById(R.id.selectcondition_backMain);
		selectcondition_backMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectHotelBrand.this.finish();
			}
		});

	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_HOTELBRAND_SUCCESS:
				// The size is checked again here as well, even though the request path posts
				// success only when the list is non-empty.
				if (brandListModel.getHotelBrandList().size() > 0) {
					hotelBrand_condition_list.setAdapter(new SelectHotelBrandAdapter(context, brandListModel.getHotelBrandList()));
					hotelBrand_condition_viwepage_toplinear.setVisibility(View.GONE);
					hotelBrand_condition_list.setVisibility(View.VISIBLE);
				}else {
					hotelBrand_select_statustext.setText("暂时获取不到数据");
					hotelBrand_progress.setVisibility(View.INVISIBLE);
				}
				break;
				
			case GET_HOTELBRAND_FAIL:
	        	hotelBrand_select_statustext.setText("暂时获取不到数据");
	        	hotelBrand_progress.setVisibility(View.INVISIBLE);
				break;
				
			default:
				break;
			}
		};
	};
}

/*
 * Shows the member's order list, fetched through getOrderList, with each result sent as a numbered
 * message to handler, which updates the views. initLayout starts the first load by clicking the
 * loading row, and a failed load turns that row into a retry button. On resume the list is fetched
 * again if OrderDetail.isChangeStatus is set, and a successful result clears that flag. Back
 * closes this screen together with every activity in MainActivity.mainDestroyActivityList.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.OrderListAdapter;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.GetOrderList;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Funtion : 订单列表页
 * 
 */
public class OrderList extends BaseActivity implements View.OnClickListener {
		
	//网络引擎
	GetOrderList getOrderList = (GetOrderList) ModelFactory.build(ModelFactory.HHE_GetOrderList);
	//订单列表显示
	private ListView lv_OrderList;
	//订单适配器
	private OrderListAdapter orderListAdapter;
	//控件
	private Button ibtn_Back , ibtn_Other;
	private TextView tv_Title;
	//加载
	LinearLayout ll_Loading;
	ProgressBar loadingPro;
	TextView tv_LoadingTitle;
	//加载框
	private ProgressDialog progress;
	//管理多开活动
	public static List<Activity> activityList = new ArrayList<Activity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlist_layout);
		initLayout();
		// Registering here lets the back button finish this screen together with the other
		// activities in that list.
		MainActivity.mainDestroyActivityList.add(this);
	}
	
	/**
	 * 初始化布局布局
	 */
	private void initLayout(){
		// Clearing the flag before the first onResume stops that call from sending a second
		// request beside the first load.
		OrderDetail.isChangeStatus=false;
		
		//加载框
		progress = DialogUtil.ProgressDialog(this, "请稍候", false);
		
		// The static list is reset so that it holds only this instance, and any earlier instance
		// is dropped.
		activityList.clear();
		activityList.add(this);
		
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("全部订单");
		ibtn_Back=(Button)findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Back.setBackgroundResource(R.drawable.close);
		ibtn_Other=(Button)findViewById(R.id.otherButton);
		ibtn_Other.setVisibility(View.INVISIBLE);
		
		lv_OrderList=(ListView)findViewById(R.id.myorderlist);
		
		//加载更多数据的布局
		ll_Loading = (LinearLayout)findViewById(R.id.orderlist_Loading);
		ll_Loading.setOnClickListener(this);
		// User taps are blocked until a load fails. The performClick below still runs the
		// listener, because performClick calls it whatever the clickable state.
		ll_Loading.setClickable(false);
		tv_LoadingTitle = (TextView)findViewById(R.id.orderlist_textview);
		loadingPro = (ProgressBar)findViewById(R.id.orderlist_progressbar);
		
		ll_Loading.performClick();
	}
	
	/**
	 * 更新
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases 0 and 1 report the first load or a retry; cases 2 and 3 report a refresh sent
			// from onResume.
			switch (msg.what) {
			//成功
			case 0:
				progress.dismiss();
				if(getOrderList.getOrderDetails().size() == 0){
					// With no orders the row stays as a message with no retry, and no adapter is
					// set.
					ll_Loading.setClickable(false);
					tv_LoadingTitle.setText("从来没用酒店控订过哎，不想尝试一下？");
					loadingPro.setVisibility(View.GONE);
				}else{
					orderListAdapter=new OrderListAdapter(OrderList.this);
					lv_OrderList.setAdapter(orderListAdapter);
					ll_Loading.setVisibility(View.GONE);
					OrderDetail.isChangeStatus = false;
				}
				break;
			//错误
			case 1:
				ll_Loading.setClickable(true);
				DialogUtil.Toast(getOrderList.getErrMsg());
				tv_LoadingTitle.setText("加载失败 点我重新试试吧");
				loadingPro.setVisibility(View.GONE);
				break;
			case 2:
				progress.dismiss();
				
				// On a refresh, an existing adapter is notified; if the first load never built
				// one, one is built here and the row is hidden.
				if(orderListAdapter != null)
					orderListAdapter.notifyDataSetChanged();
				else{
					orderListAdapter = new OrderListAdapter(OrderList.this);
					lv_OrderList.setAdapter(orderListAdapter);
					ll_Loading.setVisibility(View.GONE);
				}
				
				OrderDetail.isChangeStatus = false;
				break;
			case 3:
				progress.dismiss();
				DialogUtil.Toast(getOrderList.getErrMsg());
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//更新数据
		if(OrderDetail.isChangeStatus){
			// onResume also runs right after onCreate, when initLayout has just cleared the flag,
			// so this fires only on later returns to the screen.
			getOrderList.requestGetOrderList(new AsyncRequestRunner.RequestListener() {			
				@Override
				public void onSuccess(String msg) {
					Message msgs = new Message();
					msgs.what = 2;
					handler.sendMessage(msgs);
				}			
				@Override
				public void onError(Exception e) {
					Message msgs = new Message();
					msgs.what = 3;
					handler.sendMessage(msgs);
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backButton:
			getOrderList.abortHttpConn();
			// Every listed activity is finished, including this one, and the list is then emptied
			// so that no finished instance stays in it.
			for (int i = 0; i < MainActivity.mainDestroyActivityList.size(); i++) {
				if(MainActivity.mainDestroyActivityList.get(i) != null){
					MainActivity.mainDestroyActivityList.get(i).finish();
					overridePendingTransition(0, R.anim.intent_down);
				}
			}
			MainActivity.mainDestroyActivityList.clear();
			break;
		case R.id.orderlist_Loading:
			// Off until this request fails, so a tap meanwhile does not send another.
			ll_Loading.setClickable(false);
			// The row is shown again because a successful load hides it.
			ll_Loading.setVisibility(View.VISIBLE);
			tv_LoadingTitle.setText("加载中");
			loadingPro.setVisibility(View.VISIBLE);
			getOrderList.requestGetOrderList(new AsyncRequestRunner.RequestListener() {
				@Override
				public void onSuccess(String msg) {
					Message msgs = new Message();
					msgs.what = 0;
					handler.sendMessage(msgs);
				}
				@Override
				public void onError(Exception e) {
					Message msgs = new Message();
					msgs.what = 1;
					handler.sendMessage(msgs);
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back also clears the refresh flag and then takes the same path as the back button.
			OrderDetail.isChangeStatus=false;
			ibtn_Back.performClick();
		}	
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}

/*
 * Shows the orders from the GetOrderList model, one row per OrderDetailModel, reusing inflated
 * rows through a ViewHolder tag. Each row shows the first room's name, the property name, the
 * creation time, the total price and a status name whose colour depends on its status code.
 * Tapping a row opens OrderDetail with that order's id and a slide transition, which needs the
 * context to be an Activity.
 */
package com.zennerio.newbingdiankong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.activity.OrderDetail;
import com.zennerio.newbingdiankong.down.GetOrderList;
import com.zennerio.newbingdiankong.model.OrderDetailModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;

import java.util.List;

/**
 * 订单列表适配器
 *
 */
public class OrderListAdapter extends BaseAdapter {

	private List<OrderDetailModel> orderDetails;
	private Context context;
	private LayoutInflater li;
	//构造订单列表实例
	private GetOrderList getOrderList = (GetOrderList) ModelFactory.build(ModelFactory.HHE_GetOrderList);
	
	public OrderListAdapter(Context context){
		this.context = context;
		li = LayoutInflater.from(context);
		//获取数据源
		orderDetails = getOrderList.getOrderDetails();
	}
	
	@Override
	public int getCount() {
		return orderDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 单项数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		// Views are looked up only when a row is inflated; recycled rows take their holder from
		// the tag.
		if (convertView == null) {
			convertView = li.inflate(R.layout.orderlist_listitem, null);
			vh = new ViewHolder();
			vh.tv_RoomType = (TextView) convertView.findViewById(R.id.roomType);
			vh.tv_HotelName = (TextView) convertView.findViewById(R.id.hotelName);
			vh.tv_Status = (TextView) convertView.findViewById(R.id.status);
			vh.tv_Time = (TextView) convertView.findViewById(R.id.createDate);
			vh.tv_TotalPrice = (TextView) convertView.findViewById(R.id.totalPrice);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		//设置条目点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OrderDetail.class);
				intent.putExtra("orderId", orderDetails.get(position).getId());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.intent_right, R.anim.intent_left);
				
			}
		});
		
		//添加数据
		vh.tv_RoomType.setText(orderDetails.get(position).getRooms().get(0).getRoomName() + "：");
		vh.tv_HotelName.setText(orderDetails.get(position).getPropName());
		vh.tv_Time.setText(orderDetails.get(position).getCreateTime());
		vh.tv_TotalPrice.setText(orderDetails.get(position).getTotalPrice());
		
		//订单状态颜色改变
		if(orderDetails.get(position).getCode().equals("REQ") || orderDetails.get(position).getCode().equals("HLD") || orderDetails.get(position).getCode().equals("PAI") || orderDetails.get(position).getCode().equals("RFD")){
			vh.tv_Status.setTextColor(Color.rgb(255, 149, 0));
		}else if (orderDetails.get(position).getCode().equals("CNF") || orderDetails.get(position).getCode().equals("RFS")) {
			vh.tv_Status.setTextColor(Color.rgb(2, 177, 80));
		}else {
			vh.tv_Status.setTextColor(Color.rgb(51, 51, 51));
		}
		vh.tv_Status.setText(orderDetails.get(position).getName());
		
		return convertView;
	}
	
	/**
	 * Caches the five TextViews of one inflated row.
	 */
	private class ViewHolder {
		TextView tv_RoomType;
		TextView tv_HotelName;
		TextView tv_Status;
		TextView tv_Time;
		TextView tv_TotalPrice;
	}

}

/*
 * Lists the coupons held by the SearchCoupon instance from ModelFactory, in one of two modes
 * chosen by the static MyCoupon.isFromSet flag. In account mode, built with a status and an
 * instructions view, rows are styled by status. "EXP" greys the text, "VAL" puts a hint bar on the
 * first row that reveals the instructions, and any other status shows order number and use date.
 * In order mode, built with total price and room count, only coupons that fit are clickable. A tap
 * sets or clears FillTheOrder.selectCoupon and closes the screen on a new choice.
 */
package com.zennerio.newbingdiankong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.activity.FillTheOrder;
import com.zennerio.newbingdiankong.activity.MyCoupon;
import com.zennerio.newbingdiankong.down.SearchCoupon;
import com.zennerio.newbingdiankong.model.CouponModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;

import java.util.List;

/**
 * 优惠券列表的适配器
 */
public class CouponAdapter extends BaseAdapter{
	/**
	 * couponList and the size checks in getView both come from this searchCoupon instance.
	 */
	private SearchCoupon searchCoupon = (SearchCoupon) ModelFactory.build(ModelFactory.SearchCoupon);
	private int choose=-1;
	private LayoutInflater li;
	private Context context;
	private List<CouponModel> couponList=null;
	/**
	 * Order total as an integer string; getView runs it through Integer.parseInt, so a non-integer
	 * value throws NumberFormatException.
	 */
	private String totalPrice;
	private int roomNum;
	/**
	 * Set only by the order-mode constructor, so it stays 0 in account mode.
	 */
	private int numberOfDay;
	private String couponStatus;
	private View useIntroduction;
	
	
	public CouponAdapter(Context context,String totalPrice,int roomNum){
		this.context=context;
		this.totalPrice= totalPrice;
		this.roomNum=roomNum;
		// Nights between the CommonData check-in and check-out dates, rounded up to whole days by
		// getDay.
		numberOfDay = getDay(CommonData.date_in.getTimeInMillis(),CommonData.date_out.getTimeInMillis());
		li = LayoutInflater.from(this.context);
		couponList=searchCoupon.getcouponModelList();
	}
	
	public CouponAdapter(Context context,String couponStatus,View useIntroduction){
		this.context=context;
		this.couponStatus=couponStatus;
		this.useIntroduction=useIntroduction;
		li = LayoutInflater.from(this.context);
		couponList=searchCoupon.getcouponModelList();
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public CouponModel getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder vh;
		if (convertView == null) {
			convertView = li.inflate(R.layout.couponlist_item, null);
			vh = new Viewholder();
			vh.tv_Amount = (TextView) convertView.findViewById(R.id.tvAmount);
			vh.tv_condition = (TextView) convertView
					.findViewById(R.id.tvcondition);
			vh.tv_availabletime = (TextView) convertView
					.findViewById(R.id.availabletime);
			vh.tv_description = (TextView) convertView
					.findViewById(R.id.tvcouponname);
			vh.iv_imagesure = (ImageView) convertView.findViewById(R.id.imagesure);
			vh.ll_cannotuse = (LinearLayout) convertView.findViewById(R.id.cannotuse);
			vh.tv_nomorecoupon=(TextView) convertView.findViewById(R.id.nomorecoupon);
			vh.tv_availabletimetag=(TextView) convertView.findViewById(R.id.availabletimetag);
			vh.rl_useinfo=(LinearLayout) convertView.findViewById(R.id.useinfo);

			vh.ll_UsedLayout = (LinearLayout) convertView.findViewById(R.id.couponlist_usedLayout);
			vh.tv_OrderId = (TextView) convertView.findViewById(R.id.couponlist_orderId);
			vh.tv_UseDate = (TextView) convertView.findViewById(R.id.couponlist_useDate);
			convertView.setTag(vh);

		}
		else {
			vh = (Viewholder) convertView.getTag();
		}
		//我的账户里的优惠券
		if (MyCoupon.isFromSet) {
			//已过期的优惠券
			if(couponStatus.equals("EXP")){
				vh.ll_UsedLayout.setVisibility(View.GONE);
				vh.tv_Amount.setTextColor(Color.rgb(152, 150, 146));
				vh.tv_condition.setTextColor(Color.rgb(152, 150, 146));
				vh.tv_availabletime.setTextColor(Color.rgb(152, 150, 146));
				vh.tv_description.setTextColor(Color.rgb(152, 150, 146));
				vh.tv_availabletimetag.setTextColor(Color.rgb(152, 150, 146));
			}
			//未使用的优惠券
			else if(couponStatus.equals("VAL")){
				vh.ll_UsedLayout.setVisibility(View.GONE);
			}
			//已使用的优惠券
			else{
				vh.ll_UsedLayout.setVisibility(View.VISIBLE);
				vh.tv_OrderId.setText("订单号："+couponList.get(position).getOrderId());
				vh.tv_UseDate.setText("使用日期："+couponList.get(position).getUsedTime());
			}
			//第一个未使用的优惠券，显示提示条
			if(position==0&&couponStatus.equals("VAL")){
				vh.rl_useinfo.setVisibility(View.VISIBLE);
				vh.rl_useinfo.setClickable(true);
			}else{
				vh.rl_useinfo.setVisibility(View.GONE);
				vh.rl_useinfo.setClickable(false);
			}
			//点击提示条显示优惠券使用说明
			vh.rl_useinfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					useIntroduction.setVisibility(View.VISIBLE);
				}
			});
			// Account mode is view-only: no "cannot use" overlay and no selection tick.
			vh.ll_cannotuse.setVisibility(View.GONE);
			vh.iv_imagesure.setVisibility(View.GONE);
		}
		//订单填写时选择优惠券
		else {
			// The listener is attached on every bind because a recycled row view serves a new
			// position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				//如果点到的这项不可用 Item点击不会有反应
				if((roomNum>1||numberOfDay>1)&&getItem(position).getCouponType().equals("1")){
					DialogUtil.AlertDialog(CouponAdapter.this.context, "提示", 
							"免房券只能抵扣一个间夜哦，请修改您的房间数后 再继续使用！", "确定", null);
				}
				else{
					// Tapping the selected coupon again clears the choice and keeps the list open.
					// Choosing another coupon stores it and finishes the host, which must be a
					// MyCoupon because context is cast to it.
					if(FillTheOrder.selectCoupon!=null){
						//再次点击已选中的优惠券则取消选择
						if (FillTheOrder.selectCoupon.getCouponId().equals(
								couponList.get(position).getCouponId())) {
							FillTheOrder.selectCoupon=null;
						}else{
							//否则(选中的优惠不是重复选择)
							FillTheOrder.selectCoupon = getItem(position);
							((MyCoupon)context).finish();
						}
					}
					else{
						FillTheOrder.selectCoupon = getItem(position);
						// Compares the item just stored with the same list entry, so with a
						// non-null ID the screen closes right after a first selection.
						if (FillTheOrder.selectCoupon.getCouponId().equals(couponList.get(position).getCouponId())){
							((MyCoupon)context).finish();
						}
					}
					// Redraws the rows so the tick follows the new selection.
					CouponAdapter.this.notifyDataSetChanged();
				}
				}
			});

			// Usable only when getRoomTypeCanUse parses to 1 and the total is strictly above
			// getUseLimit. Total "300" with limit "200" passes; limit "300" does not.
			if (Integer.parseInt(couponList.get(
					position).getRoomTypeCanUse()) == 1
					&& Integer.parseInt(totalPrice) > Integer
							.parseInt(couponList.get(position)
									.getUseLimit())) {
				vh.ll_cannotuse.setVisibility(View.INVISIBLE);
				// setClickable must come after setOnClickListener above, since setOnClickListener
				// makes the view clickable again.
				convertView.setClickable(true);
			} else {
				vh.ll_cannotuse.setVisibility(View.VISIBLE);
				convertView.setClickable(false);
			}
			vh.ll_UsedLayout.setVisibility(View.GONE);
			// The end-of-list notice appears under the last row only once getTotal equals the
			// number loaded, e.g. total 5 with 5 loaded.
			if (position == searchCoupon.getcouponModelList().size() - 1
					&& searchCoupon.getTotal() == searchCoupon
							.getcouponModelList().size()) {
				vh.tv_nomorecoupon.setVisibility(View.VISIBLE);
			} else {
				vh.tv_nomorecoupon.setVisibility(View.GONE);
			}
			if (FillTheOrder.selectCoupon != null
					&& FillTheOrder.selectCoupon.getCouponId().equals(
							couponList.get(position).getCouponId())) {
				vh.iv_imagesure.setVisibility(View.VISIBLE);
			} else {

				vh.iv_imagesure.setVisibility(View.GONE);
			}

		}

			vh.tv_Amount.setText(couponList.get(position).getTitle());

			vh.tv_condition.setText(couponList.get(position).getDescription());
			vh.tv_availabletime.setText(couponList.get(position).getValidityEnd());
			vh.tv_description.setText(couponList.get(position).getActiveName());
			return convertView;

	}
	//按整天数向上取整计算间隔天数
	private int getDay(long start, long end) {
		int day = 0;
		long millis = end - start;
		// With 86400000 ms as one day, 129600000 ms (1.5 days) gives 1 + 1 = 2, 172800000 ms gives
		// exactly 2, and an end before the start gives 0.
		if (millis < 0) {
			day = 0 ;
		} else if (millis%86400000L == 0) {
			day = (int) (millis/86400000L);
		} else {
			day = (int) (millis/86400000L +1);
		}
		return day;
	}
	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class Viewholder {
		LinearLayout rl_useinfo;
		TextView tv_Amount, tv_condition,tv_availabletime,tv_description,tv_nomorecoupon,tv_availabletimetag;
		LinearLayout ll_cannotuse;
		ImageView iv_imagesure;
		LinearLayout ll_UsedLayout;
		TextView tv_OrderId;
		TextView tv_UseDate;
	}
}

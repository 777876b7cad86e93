/*
 * Searches the member's coupons page by page, 30 per page. requestCoupon stores the filters,
 * restarts at page 0 and stamps timeBefore. requestNextCoupon resends those same filters and the
 * same timestamp with the current page, so it needs requestCoupon to have run first. Each
 * successful parseResponse clears the list if it is on page 0, appends that page's coupons,
 * records the server's total and advances the page.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.CouponModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取优惠券
 * 
 */
public class SearchCoupon extends Singleton{

	/**
	 * Accumulates across pages and is cleared only when a page-0 reply succeeds.
	 */
	ArrayList<CouponModel> couponModelList = new ArrayList<CouponModel>();	//优惠券列表
	/**
	 * The server's reported total from the latest successful page.
	 */
	int total = 0;
	/**
	 * Set once per search and sent unchanged with every following page.
	 */
	long timeBefore;								//请求时间
	String memberId;
	String status;									//优惠券状态
	String startDate;
	String endDate;
	String entDocId;
	String subBrand;
	String propertyId;
	String roomTypeId;
	String pageSize;
	/**
	 * Counts successful pages. For example, a new search sends page 0, success makes it 1, the
	 * next call sends 1, and success makes it 2.
	 */
	int page ;										//从0开始
	String totalPrice;


	public void requestCoupon(String memberId, String status, String startDate, String endDate, String entDocId,
			String subBrand, String propertyId, String roomTypeId, String totalPrice, AsyncRequestRunner.RequestListener requestListner){

		this.memberId = memberId;
		this.status = status;
		this.startDate = startDate;
		this.endDate = endDate;
		this.entDocId = entDocId;
		this.subBrand = subBrand;
		this.propertyId = propertyId;
		this.roomTypeId = roomTypeId;
		this.totalPrice = totalPrice;

		page = 0;
		// Epoch milliseconds at the moment the search starts.
		timeBefore =Calendar.getInstance().getTimeInMillis();//时间戳
		Map<String , Object> hParams = new HashMap<String, Object>();//构建参数键值对
		hParams.put("timeBefore", timeBefore);//时间戳
		hParams.put("memberId", this.memberId);



		hParams.put("status",this. status);
		hParams.put("startDate", this.startDate);
		hParams.put("endDate", this.endDate);
		hParams.put("entDocId", this.entDocId);
		hParams.put("subBrand", this.subBrand);
		hParams.put("propertyId", this.propertyId);
		hParams.put("roomTypeId", this.roomTypeId);

		hParams.put("pageSize", 30);
		hParams.put("page", page);
		hParams.put("totalPrice", this.totalPrice);

		run.request(Connection.HHE_SearchCoupon, hParams, this, requestListner);
	}
	public void requestNextCoupon(AsyncRequestRunner.RequestListener requestListner){
		Map<String , Object> hParams = new HashMap<String, Object>();//构建参数键值对
		hParams.put("timeBefore", timeBefore);//时间戳
		hParams.put("memberId", memberId);



		hParams.put("status",status);
		hParams.put("startDate", startDate);
		hParams.put("endDate", endDate);
		hParams.put("entDocId", entDocId);
		hParams.put("subBrand", subBrand);
		hParams.put("propertyId", propertyId);
		hParams.put("roomTypeId", roomTypeId);

		hParams.put("pageSize", 30);
		// page only advances in parseResponse, so after a failed reply the next call asks for the
		// same page again.
		hParams.put("page", page);
		hParams.put("totalPrice", totalPrice);

		run.request(Connection.HHE_SearchCoupon, hParams, this, requestListner);
	}

	@Override

	public boolean parseResponse(String strResult) {
		super.parseResponse(strResult);
		
		JSONObject response;
		try {
			
			if (getIsCorrectReturn()) {
				// A new search starts the list again; a next page is added to it.
				if (page == 0)
					couponModelList.clear();//清空list 
				response = new JSONObject(strResult);
				JSONObject jsonObj = response.getJSONObject("response");//获取优惠券总数
				total = jsonObj.getInt("total");
				JSONArray couponJsonArr = jsonObj.getJSONArray("coupons");
				for (int i = 0; i < couponJsonArr.length(); i++) {
					CouponModel model = new CouponModel();
					JSONObject couponObj = couponJsonArr.getJSONObject(i);
					
					model.setAmount(couponObj.getString("amount"));				//优惠券金额
					model.setCouponId(couponObj.getString("couponId"));				//优惠券id
					model.setDescription(couponObj.getString("description"));		//描述
					// optString gives an empty string when image is missing. Every other field
					// uses getString and throws.
					model.setImage(couponObj.optString("image"));				//图片
					model.setRoomTypeCanUse(couponObj.getString("roomTypeCanUse"));				//可用房型
					model.setStatus(couponObj.getString("status"));		//优惠券状态
					model.setTitle(couponObj.getString("title"));		//标题
					model.setUseLimit(couponObj.getString("useLimit"));		//使用条件
					model.setValidityEnd(couponObj.getString("validityEnd"));		//优惠券失效日期
					model.setValidityStart(couponObj.getString("validityStart"));		//优惠券开始日期
					model.setCouponType(couponObj.getString("couponType"));		//优惠券类型
					model.setActiveName(couponObj.getString("activeName"));		//活动名称
					model.setUsedTime(couponObj.getString("usedTime"));
					model.setOrderId(couponObj.getString("orderId"));		//订单id
					
					couponModelList.add(model);
					
				}
				page++;
				return true;
				
			}else {
				return false;
			}

		} catch (Exception e) {
		}
		// Reached when anything in the try throws. page is not advanced, and coupons already added
		// from this reply stay in the list.
		return false;
	}

	public ArrayList<CouponModel> getcouponModelList() {
		return couponModelList;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}

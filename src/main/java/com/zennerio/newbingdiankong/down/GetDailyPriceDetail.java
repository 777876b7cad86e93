/*
 * Requests the per-day price breakdown for a room type, rate code and stay, and keeps the returned
 * room name, room count and prices. requestPriceDetail clears priceModelList and sends the query
 * through run.request with this object. When getIsCorrectReturn holds, parseResponse rebuilds the
 * list with one map for each unitprices group.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDailyPriceDetail extends Singleton {

	/**
	 * Each entry is a map holding "week" as a String and "price" as a List of maps with the keys
	 * "price", "breakfast" and "date".
	 */
	List<Map<String, Object>> priceModelList = new ArrayList<Map<String, Object>>();// 日期价格列表

	public List<Map<String, Object>> getPriceModelList() {
		return priceModelList;
	}

	public void setPriceModelList(List<Map<String, Object>> priceModelList) {
		this.priceModelList = priceModelList;
	}
	
	String roomName = "";
	/**
	 * Filled from the response, not from the roomNum argument of requestPriceDetail, which only
	 * goes into the request.
	 */
	String roomNum = "";

	

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}

	public void requestPriceDetail(String companyId, String propertyId,
			String roomTypeId, String rateCode, String checkInDate,
			String checkOutDate, String roomNum, String orderId,
			AsyncRequestRunner.RequestListener listener) {
		priceModelList.clear();
		Map<String, Object> params = new HashMap<String, Object>();
		// The operator value is always "android".
		params.put("operator", "android");
		params.put("companyId", companyId);
		params.put("propertyId", propertyId);
		params.put("roomTypeId", roomTypeId);
		params.put("rateCode", rateCode);
		params.put("checkInDate", checkInDate);
		params.put("checkOutDate", checkOutDate);
		params.put("roomNum", roomNum);
		// orderId must be non-null, and an empty string leaves it out of the request.
		if (!orderId.equals("")) {
			params.put("orderId", orderId);
		}
		run.request(Connection.HHE_GetDailyPriceDetail, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		super.parseResponse(response);

		boolean flag = false;
		try {
			// On a false return nothing is parsed and no error text is kept, so the method returns
			// false and leaves the list untouched.
			if (getIsCorrectReturn()) {
				JSONObject json = new JSONObject(response);
				JSONObject res = json.getJSONObject("response");
				roomName = res.getString("roomName");
				roomNum = res.getString("roomNum");
				JSONArray unitprices = res.getJSONArray("unitprices");
				// For example, unitprices [{week:"w", prices:[p1, p2]}] yields one map whose week
				// is "w" and whose price list holds two maps, built from p1 and p2 in that order.
				for(int j = 0; j < unitprices.length(); j++){
					JSONObject unitpricesObject = unitprices.getJSONObject(j);
					Map<String,Object> m = new HashMap<String,Object>();
					m.put("week", unitpricesObject.getString("week"));
					JSONArray prices = unitpricesObject.getJSONArray("prices");
					List<Map<String,String>> priceList = new ArrayList<Map<String,String>>();
					for(int k = 0; k < prices.length(); k++){
						JSONObject p = prices.getJSONObject(k);
						Map<String,String> priceMap = new HashMap<String,String>();
						priceMap.put("price", p.getString("price"));
						priceMap.put("breakfast", p.getString("breakfast"));
						priceMap.put("date", p.getString("date"));
						priceList.add(priceMap);
					}
					m.put("price", priceList);
					priceModelList.add(m);
				}
				flag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
}

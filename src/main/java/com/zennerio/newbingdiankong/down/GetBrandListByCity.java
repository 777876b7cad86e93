/*
 * Looks up the hotel brands of one city and collects them as SelectHistoryBaseModel entries in
 * hotelBrandList. The list is emptied when a request is sent, and parseResponse appends one entry
 * for each element of the response array. Once parsing finishes, the list holds the brands of the
 * latest request.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.SelectHistoryBaseModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店品牌查询（按城市）
 * 
 */
public class GetBrandListByCity extends Singleton {

	/**
	 * 酒店品牌
	 */
	ArrayList<SelectHistoryBaseModel> hotelBrandList = new ArrayList<SelectHistoryBaseModel>();

	/**
	 * 获取城市的酒店品牌
	 * 
	 * @param cityId
	 * @param listener
	 */
	public void requestGetBrandList(String cityId, AsyncRequestRunner.RequestListener listener) {
		hotelBrandList.clear();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cityId", cityId);
		run.request(Connection.HHE_GetBrandListByCity, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		super.parseResponse(response);
		boolean flag = false;
		try {
			JSONObject json = new JSONObject(response);
			// Success here depends only on the response field being a JSON array;
			// getIsCorrectReturn is not consulted.
			JSONArray jsonArr = json.getJSONArray("response");
			for (int i = 0; i < jsonArr.length(); i++) {
				SelectHistoryBaseModel model = new SelectHistoryBaseModel();
				JSONObject obj = jsonArr.getJSONObject(i);
				model.setId(obj.getString("entDocId"));
				model.setName(obj.getString("entDocName"));
				// Every brand entry is given type "1".
				model.setType("1");
				hotelBrandList.add(model);
			}
			// This line is reached only if every element parsed. A JSONException partway leaves
			// the entries already added in the list and returns false.
			flag = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public ArrayList<SelectHistoryBaseModel> getHotelBrandList() {
		return hotelBrandList;
	}

	public void setHotelBrandList(ArrayList<SelectHistoryBaseModel> hotelBrandList) {
		this.hotelBrandList = hotelBrandList;
	}

}

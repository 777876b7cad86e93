/*
 * Loads the districts, business areas and transport options of one city into a GetAreasListModel.
 * parseResponse starts a new model each time and fills each of the three lists only when its key
 * is present in the "response" object. It returns false on any exception and true otherwise,
 * without checking the base class's correct-return flag.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.GetAreasListModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得城市区、商圈、交通
 */
public class GetAreasList extends Singleton {

	/**
	 * Replaced on every parse, so a model fetched through the getter before a new reply keeps the
	 * old data.
	 */
	GetAreasListModel getAreasListModel = new GetAreasListModel();

	public GetAreasListModel getGetAreasListModel() {
		return getAreasListModel;
	}

	public void setGetAreasListModel(GetAreasListModel getAreasListModel) {
		this.getAreasListModel = getAreasListModel;
	}

	public void requestGetAreasList(String cityId,AsyncRequestRunner.RequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cityId", cityId);
		run.request(Connection.HHE_GetAreasList, params, this, listener);
	}
	@Override
	public boolean parseResponse(String responseString) {
		super.parseResponse(responseString);
		// A fresh model means absent keys leave their list empty instead of holding the previous
		// city's entries.
		getAreasListModel = new GetAreasListModel();
		try {
			// A reply without a "response" object throws here and the method returns false with an
			// empty model.
			JSONObject responseObject = new JSONObject(responseString).getJSONObject("response");
			if(responseObject.has("area")){
				// The value is turned into text and parsed again as an array, so a value that is
				// not an array throws and ends parsing.
				JSONArray areaJSonArray = new JSONArray(responseObject.get("area").toString());
				for(int i = 0;i < areaJSonArray.length();i++){
					JSONObject jsonObj = areaJSonArray.getJSONObject(i);
					// Area is an inner class and needs the model instance, which is why it is
					// created through getAreasListModel.new.
					GetAreasListModel.Area area = getAreasListModel.new Area();
					area.setId(jsonObj.getString("id"));
					area.setName(jsonObj.getString("name"));
					getAreasListModel.getArea().add(area);
				}
			}
			
			if(responseObject.has("business")){
				JSONArray businessJsonArray = new JSONArray(responseObject.get("business").toString());
				for(int j = 0;j < businessJsonArray.length();j++){
					JSONObject jsonObj = businessJsonArray.getJSONObject(j);
					GetAreasListModel.Business business = getAreasListModel.new Business();
					business.setId(jsonObj.getString("id"));
					business.setName(jsonObj.getString("name"));
					getAreasListModel.getBusiness().add(business);
				}
			}
			
			if(responseObject.has("transport")){
				JSONArray transportJsonArray = new JSONArray(responseObject.get("transport").toString());
				for(int k = 0;k < transportJsonArray.length();k++){
					JSONObject jsonObj = transportJsonArray.getJSONObject(k);
					GetAreasListModel.Transport transport = getAreasListModel.new Transport();
					transport.setId(jsonObj.getString("id"));
					transport.setName(jsonObj.getString("name"));
					// Transport entries go into getTransportList(), not a getter named like the
					// key.
					getAreasListModel.getTransportList().add(transport);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

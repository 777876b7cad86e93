/*
 * Loads the member's favourite hotels and turns each entry of the response array into a HotelModel
 * in hotelList. requestGetFavhotel resets errMsg and hotelList, then sends the member, stay dates
 * and position taken from the shared CommonData fields. On a correct return parseResponse adds the
 * hotels; otherwise it copies the server's errorMsg.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.HotelModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavHotel extends Singleton {

	private List<HotelModel> hotelList = new ArrayList<HotelModel>();
	/**
	 * Null until the first request, then set to the default network-failure message each time a
	 * request is sent.
	 */
	private String errMsg;

	public void requestGetFavhotel(AsyncRequestRunner.RequestListener listener) {
		errMsg = "亲 您的网络不给力哦~";
		hotelList.clear();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", CommonData.memberId);
		// The stay dates go out as epoch milliseconds, so CommonData.date_in and date_out must be
		// non-null before this call.
		params.put("checkInDate", CommonData.date_in.getTimeInMillis());
		params.put("checkOutDate", CommonData.date_out.getTimeInMillis());
		params.put("lon", CommonData.lon);
		params.put("lat", CommonData.lat);

		run.request(Connection.HHE_GetFavHotel, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		super.parseResponse(response);
		boolean flag = false;
		try {
			JSONObject json = new JSONObject(response);
			if (getIsCorrectReturn()) {
				JSONArray res = json.getJSONArray("response");
				for (int i = 0; i < res.length(); i++) {
					JSONObject prop = (JSONObject) res.get(i);
					HotelModel hotel = new HotelModel();
					hotel.setName(prop.getString("name"));
					hotel.setId(prop.getString("id"));
					hotel.setInstantConfirm(prop.getString("instantConfirm"));
					hotel.setStar(prop.getString("star"));
					hotel.setDistance(prop.getString("distance"));
					hotel.setD(prop.getString("d"));
					hotel.setPrice(prop.getString("price"));
					hotel.setImage(prop.getString("image"));
					hotel.setEntdocLogo(prop.getString("entdocLogo"));
					hotel.setSweet(prop.getString("sweet"));
					hotel.setScore(prop.getString("score"));

					JSONArray jsonTags = prop.getJSONArray("tags");
					// tags and tagcolors are copied into separate arrays, each sized from its own
					// JSON array.
					String[] tag = new String[jsonTags.length()];
					for (int j = 0; j < jsonTags.length(); j++) {
						tag[j] = jsonTags.getString(j);
					}
					hotel.setTags(tag);

					JSONArray jsonTagcolors = prop.getJSONArray("tagcolors");

					String[] tagcolor = new String[jsonTagcolors.length()];
					for (int j = 0; j < jsonTagcolors.length(); j++) {
						tagcolor[j] = jsonTagcolors.getString(j);
					}
					hotel.setTagcolors(tagcolor);
					// A hotel is added only after all of its fields parse. An exception stops the
					// loop, keeps the hotels added earlier and returns false.
					hotelList.add(hotel);

				}
				flag = true;
			} else {
				// A missing errorMsg key throws here and keeps the default message.
				errMsg = json.getString("errorMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public List<HotelModel> getHotelList() {
		return hotelList;
	}

	public void setHotelList(List<HotelModel> hotelList) {
		this.hotelList = hotelList;
	}

}

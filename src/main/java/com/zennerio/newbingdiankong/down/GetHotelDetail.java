/*
 * Loads the full detail of one hotel, identified by propId, and writes it into the shared
 * hotelDetailModel. This covers the basic fields, the service, image and label lists, the GPS
 * position, nearby traffic, guest comments, and rooms with their rate details. setPropId must be
 * called before requestHotelDetail, which sends the id, the member and the stay dates from
 * CommonData through run.request. parseResponse fills the model only on a correct return;
 * otherwise it copies the server's errorMsg into errMsg. The model object is updated in place
 * unless it is replaced through setHotelDetailModel.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.HotelDetailModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotelDetail extends Singleton {

	/**
	 * Created once and reused, so each successful parse overwrites its fields and refills its
	 * lists.
	 */
	private HotelDetailModel hotelDetailModel = new HotelDetailModel();

	private String errMsg;
	
	/**
	 * Null until setPropId is called, and a null id goes into the parameter map as null.
	 */
	private String propId;

	public void requestHotelDetail(AsyncRequestRunner.RequestListener listener) {
		errMsg = "亲 您的网络不给力哦~";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("propId", propId);
		params.put("memberId", CommonData.memberId);
		params.put("checkInDate", CommonData.date_in.getTimeInMillis());
		params.put("checkOutDate", CommonData.date_out.getTimeInMillis());
		run.request(Connection.HHE_GetHotelDetail, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		super.parseResponse(response);
		boolean flag = false;
		try {
			JSONObject json = new JSONObject(response);
			if (getIsCorrectReturn()) {
				JSONObject res = json.getJSONObject("response");
				hotelDetailModel.setOpening(res.getString("opening"));
				// services, images and hotelLable each get a fresh list that is passed to the
				// setter. By contrast, traffics, comment entries and rooms below are cleared and
				// refilled in place.
				List<String> service = new ArrayList<String>();

				JSONArray services = res.getJSONArray("services");
				for (int i = 0; i < services.length(); i++) {
					service.add(services.getString(i));
				}
				hotelDetailModel.setService(service);

				hotelDetailModel.setDecoration(res.getString("decoration"));
				hotelDetailModel.setTel(res.getString("tel"));
				hotelDetailModel.setPropId(res.getString("propId"));
				hotelDetailModel.setName(res.getString("name"));
				hotelDetailModel.setDesc(res.getString("desc"));
				hotelDetailModel.setSpecial(res.getString("special"));
				hotelDetailModel.setStar(res.getString("star"));
				hotelDetailModel
						.setRoomFacilities(res.getString("roomFacilities"));
				hotelDetailModel.setFacilities(res.getString("facilities"));
				hotelDetailModel.setImage(res.getString("image"));

				List<String> imageList = new ArrayList<String>();
				JSONArray images = res.getJSONArray("images");
				for (int i = 0; i < images.length(); i++) {
					imageList.add(images.getString(i));
				}
				hotelDetailModel.setImages(imageList);

				hotelDetailModel.setAddress(res.getString("address"));
				hotelDetailModel.setIntroduction(res.getString("introduction"));

				List<String> hotelLable = new ArrayList<String>();
				JSONArray hotelLables = res.getJSONArray("hotelLable");
				for (int i = 0; i < hotelLables.length(); i++) {
					hotelLable.add(hotelLables.getString(i));
				}

				hotelDetailModel.setHotelLable(hotelLable);
				hotelDetailModel.setIsFavorite(res.getString("isFavorite"));

				// GPS
				JSONObject gps = new JSONObject(res.getString("gps"));
				hotelDetailModel.getGps().setLat(gps.getDouble("lat"));
				hotelDetailModel.getGps().setLon(gps.getDouble("lon"));

				// Traffics
				JSONArray trafficsArr = new JSONArray(res
						.getString("traffics"));
				// Cleared before refilling so that entries from an earlier hotel do not remain. If
				// parsing throws later, the list keeps only what was added so far.
				hotelDetailModel.getTraffics().clear();
				for (int i = 0; i < trafficsArr.length(); i++) {
					JSONObject obj = (JSONObject) trafficsArr.get(i);
					// Traffics is an inner class, so each instance is created on the model object.
					HotelDetailModel.Traffics tra = hotelDetailModel.new Traffics();
					tra.setDistance(obj.getString("distance"));
					tra.setTrafficName(obj.getString("trafficName"));
					hotelDetailModel.getTraffics().add(tra);
				}

				// Comment
				JSONObject comments = new JSONObject(res
						.getString("comments"));
				hotelDetailModel.getComment().setRate(comments.getString("rate"));
				hotelDetailModel.getComment().getCommnts().clear();
				JSONArray commArr = comments.getJSONArray("commnts");
				for (int i = 0; i < commArr.length(); i++) {
					JSONObject obj = commArr.getJSONObject(i);
					// Commnts is an inner class of Comment, so each one is created on the model's
					// comment object.
					HotelDetailModel.Comment.Commnts com = hotelDetailModel.getComment().new Commnts();
					com.setContent(obj.getString("content"));
					com.setIdtxt(obj.getString("idtxt"));
					com.setName(obj.getString("name"));
					com.setSubject(obj.getString("subject"));
					com.setTitle(obj.getString("title"));
					com.setDate(obj.getString("date"));
					hotelDetailModel.getComment().getCommnts().add(com);
				}
				
				//Rooms
				JSONArray rooms = res.getJSONArray("rooms");
				// The rooms are cleared and rebuilt, and each new room collects its own rate
				// details.
				hotelDetailModel.getRooms().clear();
				for(int i = 0;i < rooms.length(); i++){
					JSONObject obj = rooms.getJSONObject(i);
					HotelDetailModel.Rooms room = hotelDetailModel.new Rooms();
					room.setRoomId(obj.getString("roomId"));
					room.setPrice(obj.getString("price"));
					room.setName(obj.getString("name"));
					room.setInventory(obj.getString("inventory"));
					room.setNetwork(obj.getString("network"));
					room.setImage(obj.getString("image"));
					room.setAcreage(obj.getString("acreage"));
					room.setBedType(obj.getString("bedType"));
					room.setFloor(obj.getString("floor"));
					room.setBedTypeCode(obj.getString("bedTypeCode"));
					
					//details
					JSONArray jArr = obj.getJSONArray("details");
					for (int j = 0; j < jArr.length(); j++) {
						// Each detail is created on its room and appended to that room's detail
						// list. For example, details [{rateCode:"A",...},{rateCode:"B",...}] give
						// two Detail entries in that order.
						HotelDetailModel.Rooms.Detail detail = room.new Detail();
						detail.setRateCode(((JSONObject) jArr.get(j)).getString("rateCode"));
						detail.setPrice(((JSONObject) jArr.get(j)).getString("price"));
						detail.setBreakfast(((JSONObject) jArr.get(j)).getString("breakfast"));
						detail.setTitle(((JSONObject) jArr.get(j)).getString("title"));
						detail.setInventory(((JSONObject) jArr.get(j)).getString("inventory"));
						detail.setTotalPrice(((JSONObject) jArr.get(j)).getString("totalPrice"));
						
						// tags
						JSONArray tagArray = ((JSONObject) jArr.get(j)).getJSONArray("tags");
						// tags and tagcolors go into separate arrays, each sized from its own JSON
						// array.
						String[] tags = new String[tagArray.length()];
						for (int k = 0; k < tagArray.length(); k++) {
							tags[k] = tagArray.getString(k);
						}
						detail.setTag(tags);
						
						// tagcolors
						JSONArray tagColorArray = ((JSONObject) jArr.get(j)).getJSONArray("tagcolors");
						String[] tagcolors = new String[tagColorArray.length()];
						for (int k = 0; k < tagColorArray.length(); k++) {
							tagcolors[k] = tagColorArray.getString(k);
						}
						detail.setTagColors(tagcolors);
						
						room.getDetail().add(detail);
					}
					hotelDetailModel.getRooms().add(room);
				}

				// Reached only if every field above parsed. A JSONException at any point returns
				// false and leaves the model partly updated, with old values mixed with new ones.
				flag = true;
			} else {
				// A missing errorMsg key throws here and keeps the default message set by
				// requestHotelDetail.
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

	public HotelDetailModel getHotelDetailModel() {
		return hotelDetailModel;
	}

	public void setHotelDetailModel(HotelDetailModel hotelDetailModel) {
		this.hotelDetailModel = hotelDetailModel;
	}

	public String getPropId() {
		return propId;
	}

	public void setPropId(String propId) {
		this.propId = propId;
	}
}

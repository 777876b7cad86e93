/*
 * Fetches hotel lists from the server 30 at a time, either as a filtered browse list or as a
 * keyword search. The request methods copy the current filters from CommonData into fields, and
 * sendRequest turns those fields into request parameters. parseResponse reads the same fields to
 * pick a branch: an empty key saves the filters to preferences and then fills allHotelModel, and
 * any other key fills keyHotelModel. For a browse, canClean decides whether the list is replaced
 * or a page is appended. errMsg gets a default before each request, and a rejected reply replaces
 * it with the server's errorMsg.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.db.SQLiteUtil;
import com.zennerio.newbingdiankong.model.HotelModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotelList extends Singleton {
	private final String TAG = GetHotelList.class.getSimpleName();

	/**
	 * Holds every browse page loaded so far; requestNextHotelList divides its size by 30 to get
	 * the next page index.
	 */
	private List<HotelModel> allHotelModel = new ArrayList<HotelModel>();
	/**
	 * Holds only the hotels from the latest keyword reply.
	 */
	private List<HotelModel> keyHotelModel = new ArrayList<HotelModel>();
	/**
	 * The server's total as text; it is also saved to preferences so getTotal can fall back to it.
	 */
	private String total;
	private String errMsg;

	// Request Data
	private double lon;
	private double lat;
	private String key;
	private String instantConfirm;
	/**
	 * Page index sent as curNum: 0 for a new request, and raised by one after each browse page is
	 * parsed.
	 */
	private int curNum;
	private String cityId;
	private long checkInDate;
	private long checkOutDate;
	private double lowPrice;
	private double highPrice;
	private String star;
	private String sort;
	private String memberId;
	private String areaId;
	private String brandName;
	private String entDocId;
	private String type;
	
	/**
	 * True for a first request and false for a next page; parseResponse clears allHotelModel only
	 * when it is true.
	 */
	private boolean canClean;

	/**
	 * Starts a new browse at page 0, reading every filter from CommonData at call time; cityModel,
	 * date_in, date_out, selectedModel and hotelBrand must be set, or this throws before any
	 * request goes out.
	 */
	public void requestGetHotelList(AsyncRequestRunner.RequestListener listener) {
		lon = CommonData.lon;
		lat = CommonData.lat;
		// An empty key is what makes parseResponse take the browse branch.
		key = "";
		instantConfirm = "2";// 是否可以及时确认2：是 1：否
		canClean = true;
		curNum = 0;
		memberId = CommonData.memberId;
		cityId = CommonData.cityModel.getId();
		checkInDate = CommonData.date_in.getTimeInMillis();
		checkOutDate = CommonData.date_out.getTimeInMillis();
		lowPrice = CommonData.lowPrice;
		highPrice = CommonData.highPrice;
		star = CommonData.star;
		sort = CommonData.sort;
		areaId = CommonData.selectedModel.getId();
		type = CommonData.selectedModel.getType();

		brandName = CommonData.hotelBrand.getName();
		entDocId = CommonData.hotelBrand.getId();
		sendRequest(listener);
	}
	
	/**
	 * Repeats the last request with the same filters for the page after those in allHotelModel,
	 * appending instead of replacing. Call it only after one of the other request methods, which
	 * set the filters. A keyword search in between leaves the list's pages and key behind, so
	 * both are set back here.
	 */
	public void requestNextHotelList(AsyncRequestRunner.RequestListener listener) {
		key = "";
		// Example: with 60 hotels loaded, 60 / 30 = 2, so page 2 is asked for; a short last page
		// of 65 hotels also gives 2 under integer division.
		curNum = allHotelModel.size() / 30;
		canClean = false;
		sendRequest(listener);
	}

	/**
	 * Uses the same filters as requestGetHotelList, but its reply replaces keyHotelModel and
	 * leaves allHotelModel alone. The key must not be null, since parseResponse calls key.equals;
	 * an empty key is handled as a browse.
	 */
	public void requestGetKeyHotelList(String key, AsyncRequestRunner.RequestListener listener) {
		lon = CommonData.lon;
		lat = CommonData.lat;
		this.key = key;
		instantConfirm = "2";
		canClean = true;
		curNum = 0;
		memberId = CommonData.memberId;
		cityId = CommonData.cityModel.getId();
		checkInDate = CommonData.date_in.getTimeInMillis();
		checkOutDate = CommonData.date_out.getTimeInMillis();
		lowPrice = CommonData.lowPrice;
		highPrice = CommonData.highPrice;
		star = CommonData.star;
		sort = CommonData.sort;
		areaId = CommonData.selectedModel.getId();
		type = CommonData.selectedModel.getType();

		brandName = CommonData.hotelBrand.getName();
		entDocId = CommonData.hotelBrand.getId();
		sendRequest(listener);
	}

	private void sendRequest(AsyncRequestRunner.RequestListener listener) {
		// Default message, kept for the listener unless the server's errorMsg replaces it.
		errMsg = "\u4eb2 \u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u54e6~";
		// 设置请求参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		params.put("cityId", cityId);
		params.put("lon", lon);
		params.put("lat", lat);
		params.put("checkInDate", checkInDate);
		params.put("checkOutDate", checkOutDate);
		params.put("lowPrice", lowPrice);
		params.put("highPrice", highPrice);
		params.put("key", key);
		params.put("star", star);
		params.put("instantConfirm", instantConfirm);
		// The page size must stay equal to the divisor in requestNextHotelList, or the computed
		// page index no longer matches the loaded count.
		params.put("pageSize", 30);
		params.put("curNum", curNum);
		params.put("sort", sort);
		params.put("areaId", areaId);
		params.put("brand", brandName);
		params.put("entDocId", entDocId);
		params.put("type", type);
		run.request(Connection.HHE_GetHotelList, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		// The base class reads the reply first; the checks below then use getIsCorrectReturn.
		super.parseResponse(response);
		// Empty key means a browse request; any other key means a keyword search.
		if (key.equals("")) {
			// These filters are stored before the reply is checked, so they are kept even when the
			// reply is rejected or cannot be parsed.
			PreferencesUtil.saveLongData("checkIn", checkInDate);
			PreferencesUtil.saveLongData("checkOut", checkOutDate);
			// The location is stored as text with its fraction. The price casts drop it: a price of
			// 199.5 is stored as 199.
			PreferencesUtil.saveStringData("lon", String.valueOf(lon));
			PreferencesUtil.saveStringData("lat", String.valueOf(lat));
			PreferencesUtil.saveLongData("lowPrice", (long) lowPrice);
			PreferencesUtil.saveLongData("highPrice", (long) highPrice);
			PreferencesUtil.saveStringData("key", key);
			PreferencesUtil.saveStringData("star", star);
			PreferencesUtil.saveStringData("instantConfirm", instantConfirm);
			PreferencesUtil.saveStringData("sort", sort);
			// Area and brand are read again from CommonData, not from the fields, so values
			// changed after the request are the ones stored.
			PreferencesUtil.saveStringData("type", CommonData.selectedModel.getType());
			PreferencesUtil.saveStringData("areaId", CommonData.selectedModel.getId());
			PreferencesUtil.saveStringData("areaName", CommonData.selectedModel.getName());
			PreferencesUtil.saveStringData("brandId", CommonData.hotelBrand.getId());
			PreferencesUtil.saveStringData("brand", CommonData.hotelBrand.getName());
			try {
				JSONObject json = new JSONObject(response);
				if (!getIsCorrectReturn()) {
					errMsg = json.getString("errorMsg");
					return false;
				}
				if(canClean){
					allHotelModel.clear();//如果是初次请求则将已存储的清零，若是“点击查看更多”则参数为false（代表不再清零）
				}
				JSONObject res = json.getJSONObject("response");
				JSONArray props = res.getJSONArray("props");
				// Each entry needs every key read below, including the tags and tagcolors arrays.
				// A missing key throws, the method returns false, and hotels already added from
				// this reply stay in the list.
				for (int i = 0; i < props.length(); i++) {
					JSONObject prop = props.getJSONObject(i);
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
					// Copied element by element into a plain array; an empty JSON array gives a
					// zero-length array.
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

					allHotelModel.add(hotel);
				}
				total = res.getString("total");
				// Moves to the next page only after a full page has been parsed.
				curNum++;
				// Copies the isNearby flag, which defaults to true, so the stored reply records
				// whether it was a nearby search.
				PreferencesUtil.saveBooleanData("responseIsNearby",
						PreferencesUtil.getBooleanData("isNearby", true));
				PreferencesUtil.saveIntData("cityPosition", CommonData.cityModel.getPosition());
				PreferencesUtil.saveStringData("total", total);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			try {
				JSONObject json = new JSONObject(response);
				if (!getIsCorrectReturn()) {
					errMsg = json.getString("errorMsg");
					return false;
				}
				// A keyword reply always replaces the earlier results; it has no paging.
				keyHotelModel.clear();
				JSONObject res = json.getJSONObject("response");
				JSONArray props = res.getJSONArray("props");
				for (int i = 0; i < props.length(); i++) {
					JSONObject prop = props.getJSONObject(i);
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
					keyHotelModel.add(hotel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Reached only when the whole reply for either branch has been parsed.
		return true;
	}

	/**
	 * Returns the list itself, so a caller's changes affect later appends.
	 */
	public List<HotelModel> getAllHotelModel() {
		return allHotelModel;
	}

	public void setAllHotelModel(List<HotelModel> allHotelModel) {
		this.allHotelModel = allHotelModel;
	}

	/**
	 * With no reply parsed yet, falls back to the saved "total", or "0" when none is saved, and
	 * caches that value.
	 */
	public String getTotal() {
		if (total == null) {
			total = PreferencesUtil.getStringData("total", "0");
		}
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	SQLiteUtil db = new SQLiteUtil();

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public List<HotelModel> getKeyHotelModel() {
		return keyHotelModel;
	}

	public void setKeyHotelModel(List<HotelModel> keyHotelModel) {
		this.keyHotelModel = keyHotelModel;
	}

}

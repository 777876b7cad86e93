/*
 * Loads one order's details by its id and maps the reply into a new GetOrderDetailModel.
 * requestGetOrderDetail sets a default errMsg and sends the orderId; on an accepted reply
 * parseResponse builds the model, and otherwise it stores the server's errorMsg. The model is
 * assigned before its fields are filled, so a JSONException partway through leaves a partly filled
 * model in place and returns false.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.GetOrderDetailModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDetail extends Singleton {
	private String errMsg;
	private GetOrderDetailModel getOrderDetailModel;

	public void requestGetOrderDetail(String orderId, AsyncRequestRunner.RequestListener listener) {
		errMsg = "\u4eb2 \u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u54e6~";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		run.request(Connection.HHE_GetOrderDetail, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		super.parseResponse(response);
		try {
			JSONObject json = new JSONObject(response);
			if (getIsCorrectReturn()) {
				// A new model for each reply, so values from an earlier order do not carry over.
				getOrderDetailModel = new GetOrderDetailModel();
				JSONObject object = json.getJSONObject("response");
				getOrderDetailModel.setId(object.getString("id"));//订单ID
				getOrderDetailModel.setStartDate(object.getString("startDate"));//开始入住日期
				// contactName is optional; the getString calls without a has check throw when
				// their key is missing.
				if (object.has("contactName")) {
					getOrderDetailModel.setContactName(object.getString("contactName"));//联系人姓名
				}
				getOrderDetailModel.setEndDate(object.getString("endDate"));//结束离店日期
				getOrderDetailModel.setPropertyId(object.getString("propertyId"));//酒店ID
				getOrderDetailModel.setHotelName(object.getString("hotelName"));//酒店名称
				getOrderDetailModel.setHotelAddress(object.getString("hotelAddress"));
				getOrderDetailModel.setHotelTel(object.getString("hotelTel"));//酒店联系电话
				getOrderDetailModel.setPassengerName(object.getString("passengerName"));//入住人姓名
				// Kept as the raw JSON text of the array, not parsed.
				getOrderDetailModel.setSubOrders(object.getJSONArray("subOrders").toString());
				
				getOrderDetailModel.setCouponsDesc(object.getString("couponsDesc"));//优惠描述
				String cancelRule = "";
				JSONArray cancelList = object.getJSONArray("cancelRule");
				// Joins the rules with a newline between them and none after the last: ["a", "b"]
				// gives "a\nb", and an empty array gives "".
				for (int i = 0; i < cancelList.length(); i++) {//酒店取消规则，JSON数组
					cancelRule += cancelList.getString(i) + (i != cancelList.length() - 1 ? "\n" : "");
				}
				getOrderDetailModel.setCancelRule(cancelRule);
				
				getOrderDetailModel.setPayMethod(object.getString("payMethod"));//支付方式
				
				// contactPax is optional; when present, both mobile and name are required.
				if (object.has("contactPax")) {
					JSONObject contactpax = object.getJSONObject("contactPax");//订单联系人信息，JSON对象
					getOrderDetailModel.setMobile(contactpax.getString("mobile"));
					getOrderDetailModel.setName(contactpax.getString("name"));
				}
				
				getOrderDetailModel.setTimeleft(object.getString("timeLeft"));//剩余取消时间
				getOrderDetailModel.setTotalprice(object.getString("totalprice"));

				getOrderDetailModel.setStatus(object.getString("status"));

				// gps must be a JSON object. Any other value, JSON null too, throws a JSONException.
				JSONObject gps = object.getJSONObject("gps");
				getOrderDetailModel.setLon(gps.getString("lon"));
				getOrderDetailModel.setLat(gps.getString("lat"));

				getOrderDetailModel.setContactMobile(object
						.getString("contactMobile"));
				// getMemberspc must return a non-null list on a new model; clearing it here keeps
				// it empty before the adds below.
				getOrderDetailModel.getMemberspc().clear();
				getOrderDetailModel.setOrderDate(object.getString("orderDate"));
				if (object.has("memberspc")) {
					JSONArray spc = object.getJSONArray("memberspc");
					for (int i = 0; i < spc.length(); i++) {
						getOrderDetailModel.getMemberspc().add(
								spc.getString(i));
					}
				}

				// statusObj is required and supplies the status name and code.
				JSONObject statusObj = object.getJSONObject("statusObj");
				getOrderDetailModel.setStatusname(statusObj.getString("name"));
				getOrderDetailModel.setCode(statusObj.getString("code"));

				// Each room becomes a map of roomName, roomNum, rateCode and unitprices.
				// unitprices is a list of maps holding week and a "price" entry, and that entry
				// holds a list of price, breakfast and date maps, not a single value.
				if (object.has("rooms")) {
					JSONArray rooms = object.getJSONArray("rooms");
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < rooms.length(); i++) {
						JSONObject roomObj = rooms.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("roomName", roomObj.getString("roomName"));
						map.put("roomNum", roomObj.getString("roomNum"));
						map.put("rateCode", roomObj.getString("rateCode"));
						
						JSONArray unitprices = roomObj.getJSONArray("unitprices");
						List<Map<String, Object>> unitPriceList = new ArrayList<Map<String, Object>>();
						for(int j=0; j < unitprices.length(); j++){
							JSONObject unitpricesObject = unitprices.getJSONObject(j);
							Map<String, Object> unitPriceMap = new HashMap<String,Object>();
							unitPriceMap.put("week", unitpricesObject.getString("week"));
							
							JSONArray prices = unitpricesObject.getJSONArray("prices");
							List<Map<String, String>> priceList = new ArrayList<Map<String, String>>();
							for(int k=0; k < prices.length(); k++){
								JSONObject priceObj = prices.getJSONObject(k);
								Map<String, String> priceMap = new HashMap<String, String>();
								priceMap.put("price", priceObj.getString("price"));
								priceMap.put("breakfast", priceObj.getString("breakfast"));
								priceMap.put("date", priceObj.getString("date"));
								priceList.add(priceMap);
							}
							unitPriceMap.put("price", priceList);
							unitPriceList.add(unitPriceMap);
						}
						map.put("unitprices", unitPriceList);
						list.add(map);
					}
					getOrderDetailModel.setRooms(list);

					// The invoice is read only when rooms is present, and in that case it is
					// required.
					JSONObject invoicemodel = object.getJSONObject("invoice");
					getOrderDetailModel.setInvoicetype(invoicemodel
							.getString("type"));
					getOrderDetailModel.setInvoicetitle(invoicemodel
							.getString("title"));
					getOrderDetailModel.setInvoiceaddress(invoicemodel
							.getString("address"));

				}
			} else {
				errMsg = json.getString("errorMsg");
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public GetOrderDetailModel getGetOrderDetailModel() {
		return getOrderDetailModel;
	}

	public void setGetOrderDetailModel(GetOrderDetailModel getOrderDetailModel) {
		this.getOrderDetailModel = getOrderDetailModel;
	}

}

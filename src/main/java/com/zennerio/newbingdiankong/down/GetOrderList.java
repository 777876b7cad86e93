/*
 * Fetches the orders of the member in CommonData.memberId and rebuilds orderDetails from the
 * reply's response array. Each order takes its status code and name from the nested statusObj, and
 * its rooms become Room objects. parseResponse returns true only after a full parse; a rejected
 * reply stores the server's errorMsg, and a JSONException returns false with any orders parsed so
 * far left in the list.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.OrderDetailModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderList extends Singleton {

	private List<OrderDetailModel> orderDetails = new ArrayList<OrderDetailModel>();
	private String errMsg;

	public void requestGetOrderList(AsyncRequestRunner.RequestListener listener) {
		errMsg = "\u4eb2 \u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u54e6~";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", CommonData.memberId);
		run.request(Connection.HHE_GetOrderList, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		super.parseResponse(response);
		try {
			JSONObject json = new JSONObject(response);
			if (getIsCorrectReturn()) {
				// Cleared only after the reply is accepted, so a rejected reply keeps the previous
				// list.
				orderDetails.clear();
				JSONArray orderList = json.getJSONArray("response");
				for (int i = 0; i < orderList.length(); i++) {
					JSONObject order = orderList.getJSONObject(i);
					OrderDetailModel detail = new OrderDetailModel();
					detail.setId(order.getString("id"));
					detail.setTotalPrice(order.getString("totalprice"));
					detail.setPropName(order.getString("propName"));
					detail.setCreateTime(order.getString("createTime"));
					detail.setType(order.getString("type"));
					detail.setCode(order.getJSONObject("statusObj").getString("code"));
					detail.setName(order.getJSONObject("statusObj").getString("name"));
					detail.setStatus(order.getString("status"));
					
					JSONArray roomList = order.getJSONArray("rooms");
					List<OrderDetailModel.Room> rooms = new ArrayList<OrderDetailModel.Room>();
					for(int j = 0; j < roomList.length(); j++){
						JSONObject roomInfo = roomList.getJSONObject(j);
						// Room is an inner class, so each one is created through, and bound to,
						// its own order.
						OrderDetailModel.Room room = detail.new Room();
						room.setBedType(roomInfo.getString("bedType"));
						room.setRoomName(roomInfo.getString("roomName"));
						room.setRoomNum(roomInfo.getString("roomNum"));
						rooms.add(room);
					}
					detail.setRooms(rooms);
					orderDetails.add(detail);
				}
				return true;
			} else {
				errMsg = json.getString("errorMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for a rejected reply or a JSONException.
		return false;

	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public List<OrderDetailModel> getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(List<OrderDetailModel> orderDetails) {
		this.orderDetails = orderDetails;
	}
}

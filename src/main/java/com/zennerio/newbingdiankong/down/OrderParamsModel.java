/*
 * Places a hotel order and keeps the server's answer for later steps. requestOrder stores part of
 * the selection in fields and builds one room entry and a passenger list. It then sends them with
 * the member id and stay dates taken from CommonData. parseResponse copies the order id, hotel
 * name and total price into orderModel and replaces subOrderId with the server's array. On failure
 * it stores the server's errorMsg. The getters and setters expose this state to the screens that
 * follow.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.OrderModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.modelutils.Singleton;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单
 * 
 */
public class OrderParamsModel extends Singleton{
	private String contactName;//联系人名字
	private String bedType;//床型
	private String invoiceId;//发票关联id
	private String hasInvoice;//是否有发票
	private String roomName;//房型名字
	//订单信息
	private OrderModel orderModel;//OrderModel实体
	private String roomtypeId;//房型id
	private String roomNum;//房间数
	private String rateCode;//房价码
	private String propertyId;//酒店id
	private String contactMobile;
	/**
	 * Holds the sub-order ids from the latest successful order reply.
	 */
	private JSONArray subOrderId;//子订单
	private boolean isInstantConfirm;//是否是及时确认单
	
	
	public String errorMsg;//errormsg
	
	UserLogin userLogin = (UserLogin)ModelFactory.build(ModelFactory.Hc2_UserLogin);
	/**
	 * Both JSON objects are created once per instance and refilled on every requestOrder call
	 * rather than rebuilt.
	 */
	private  JSONArray rooms = new JSONArray();//构建json数据
	private JSONObject room = new JSONObject();//构建json数据
	
	/**
	 * subOrderId and orderModel start non-null, so callers can read them before any order
	 * succeeds.
	 */
	public OrderParamsModel(){
		subOrderId =  new JSONArray();
		errorMsg = "亲 您的网络不给力哦~";
		orderModel = new OrderModel();
	}

	
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getBedType() {
		return bedType;
	}
	public void setBedType(String bedType) {
		this.bedType = bedType;
	}
	public String getInvoiceId() {
		return invoiceId;
	}
	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}
	public String getHasInvoice() {
		return hasInvoice;
	}
	public void setHasInvoice(String hasInvoice) {
		this.hasInvoice = hasInvoice;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public OrderModel getOrderModel() {
		return orderModel;
	}
	public void setOrderModel(OrderModel orderModel) {
		this.orderModel = orderModel;
	}
	public String getRoomtypeId() {
		return roomtypeId;
	}
	public void setRoomtypeId(String roomtypeId) {
		this.roomtypeId = roomtypeId;
	}
	public String getRoomNum() {
		return roomNum;
	}
	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}
	public String getRateCode() {
		return rateCode;
	}
	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}
	public String getPropertyId() {
		return propertyId;
	}
	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}
	public String getContactMobile() {
		return contactMobile;
	}
	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}
	public JSONArray getSubOrderId() {
		return subOrderId;
	}
	public void setSubOrderId(JSONArray subOrderId) {
		this.subOrderId = subOrderId;
	}
	public boolean isInstantConfirm() {
		return isInstantConfirm;
	}
	public void setInstantConfirm(boolean isInstantConfirm) {
		this.isInstantConfirm = isInstantConfirm;
	}
	public void requestOrder(String contactName, String contactMobile,
			boolean isInstantConfirm, String couponId, String propertyId, String[] guestNames, String roomTypeId, 
			String roomNum, String rateCode, String bedType, String invoiceId, String hasInvoice, AsyncRequestRunner.RequestListener requestListner) {
		// Only these six fields are stored. contactName, contactMobile, roomNum and hasInvoice go
		// into the request but keep whatever earlier values or setter values they had.
		this.isInstantConfirm = isInstantConfirm;
		this.propertyId = propertyId;
		this.roomtypeId = roomTypeId;
		this.rateCode = rateCode;
		this.bedType = bedType;
		this.invoiceId = invoiceId;
		errorMsg = "亲 您的网络不给力哦~";
		try {
			// put replaces each key's old value, so no field from a previous call survives in the
			// reused room.
			room.put("roomtypeId",roomTypeId);
			room.put("roomNum",roomNum);
			room.put("rateCode",rateCode);
			room.put("bedType",bedType);//床型  房间数
			// Index 0 is overwritten, so rooms always holds exactly one room. The same room object
			// is refilled on each call, and roomNum is the count for that one room type.
			rooms.put(0,room);//不用循环
			
			JSONArray passengers = new JSONArray();
			// One passenger object is made per guest name, in array order. An empty array sends an
			// empty list. A null array throws NullPointerException, which the JSONException catch
			// does not handle.
			for (String passengerName : guestNames) {
				JSONObject passenger = new JSONObject();
				passenger.put("name",passengerName);
				passengers.put(passenger);
			}
			
			Map<String , Object> hParams = new HashMap<String, Object>();//构建参数键值对
			hParams.put("operator","android");
			// The member and dates come from the shared CommonData, not from parameters. The dates
			// are sent as epoch milliseconds.
			hParams.put("memberId", CommonData.memberId);//会员id
			hParams.put("checkInDate",CommonData.date_in.getTimeInMillis());
			hParams.put("checkOutDate",CommonData.date_out.getTimeInMillis());
			hParams.put("contactMobile",contactMobile);//电话号码
			hParams.put("contactName",contactName);//联系人姓名
			hParams.put("propertyId",propertyId);
			hParams.put("rooms", rooms);
			hParams.put("passengers", passengers);
			hParams.put("invoiceId", invoiceId);
			hParams.put("hasInvoice", hasInvoice);
			hParams.put("couponId", couponId);
			
			// Reached only if every put succeeded. A JSONException above skips the request, so
			// this code never calls the listener.
			run.request(Connection.HHE_SaveOrder, hParams, this, requestListner);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean parseResponse(String strResult) {
		boolean isSuccess = false;
		super.parseResponse(strResult); 
		JSONObject response;
		try {
			response = new JSONObject(strResult);
			if(getIsCorrectReturn()){
				JSONObject object = response.getJSONObject("response");
				// Each getString throws when its key is missing. In that case parseResponse
				// returns false, and any order fields set before the missing key keep their new
				// values.
				orderModel.setId(object.getString("id"));//订单ID
				orderModel.setPropName(object.getString("propName"));//订单propName
				orderModel.setTotalprice(object.getString("totalprice"));//订单总价
				subOrderId =  new JSONArray();
				// subOrderId is emptied first, so a reply without it leaves no sub-order ids, not
				// the previous order's.
				subOrderId = object.getJSONArray("subOrderId");//子订单
				isSuccess = true;//解析成功
			}else {
				// If the failed reply has no errorMsg, this throws, and the network message set in
				// requestOrder stays.
				errorMsg= response.getString("errorMsg");
				isSuccess = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isSuccess;
	}


}

/*
 * Requests a refund for an order. requestRefund sends the order id, amount, reason and refund
 * method through the inherited runner. On a correct reply, parseResponse stores the server's note.
 * Otherwise it stores the server's errorMsg for the caller to read.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款
 * 
 */



public class Refund extends Singleton{
	private String errMsg;
	private String note;
	
	public void requestRefund(String orderId, String refPrice, 
			String reason, String refMethod, AsyncRequestRunner.RequestListener requestListner) {
		// Both are reset per request, so values from an earlier refund never appear with this one.
		errMsg = "亲 您的网络不给力哦~";
		note = "";
		Map<String , Object> hParams = new HashMap<String, Object>();//构建参数键值对
		hParams.put("orderId", orderId);//订单id
		hParams.put("refPrice", refPrice);//退款金额
		hParams.put("reason", reason);//退款原因
		hParams.put("refMethod", refMethod);//退款方式
		
		run.request(Connection.HHE_Refund, hParams, this, requestListner);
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
				// A correct reply without note throws, and the method returns false with errMsg
				// still the network message.
				note = object.getString("note");
				
					isSuccess = true;//解析成功
			}else {
				// A failed reply without errorMsg throws, and the network message remains.
				errMsg= response.getString("errorMsg");
					isSuccess = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isSuccess;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}

}

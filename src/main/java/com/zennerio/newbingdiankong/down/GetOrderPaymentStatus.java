/*
 * Asks the server whether an order is paid and keeps response.paid as text. paid keeps its last
 * value when a reply is rejected or cannot be parsed, and no error message is stored.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderPaymentStatus extends Singleton {
	
	/**
	 * Stays empty until the first accepted reply.
	 */
	String paid = "";
	
	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public void requestOrderStatus(String orderId, AsyncRequestRunner.RequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		run.request(Connection.HHE_GetOrderPaymentStatus, params, this, listener);
	}
	
	@Override
	public boolean parseResponse(String response) {
		super.parseResponse(response);
		try {
			JSONObject res = new JSONObject(response);
			if(!getIsCorrectReturn()){
				return false;
			}else{
				JSONObject content = res.getJSONObject("response");
				paid = content.getString("paid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
}

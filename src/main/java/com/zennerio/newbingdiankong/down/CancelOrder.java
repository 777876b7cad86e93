/*
 * Sends a cancel-order request for one order ID through the shared request runner, and this
 * object's parseResponse reads the server's reply. errMsg begins as a network-failure message on
 * each request and is replaced by the server's "errorMsg" only when the reply is parsed and marked
 * not correct. parseResponse returns true only when the base class reports a correct return.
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
 * 客户端取消订单应答
 */
public class CancelOrder extends Singleton {
	private String  errMsg ;
	
	public void requestCancelOrder(String orderId,AsyncRequestRunner.RequestListener listener){
		// Set before the request, so if no reply is parsed the network message stays as the error
		// shown.
		errMsg = "亲 您的网络不给力哦~";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		run.request(Connection.HHE_CancelOrder, params, this, listener);
	}
	
	@Override
	public boolean parseResponse(String responseString) {
		boolean isSuccess = false;
		// The base parse runs first, and getIsCorrectReturn is read only after it.
		super.parseResponse(responseString);
		try {
			JSONObject res = new JSONObject(responseString);
			if(!this.getIsCorrectReturn()){
				// When getIsCorrectReturn is false and the reply lacks "errorMsg", the
				// JSONException is caught and the result stays false.
				errMsg = res.getString("errorMsg");
			}else{
				isSuccess = true;
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		return isSuccess;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}

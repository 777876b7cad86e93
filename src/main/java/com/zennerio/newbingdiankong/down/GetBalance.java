/*
 * Fetches a member's balance from the server and keeps the last parsed balance, monthAmout and
 * consumed strings, plus an error text, for callers to read. requestBalance passes the parameters,
 * this object and the listener to run.request. parseResponse then fills the fields or the error
 * text and reports whether parsing succeeded.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBalance extends Singleton{

	String balance = "";
	public String monthAmout= "";
	public String consumed="";
	
	String errMSG = "亲 您的网络不给力哦~";

	public String getBalance() {
		return balance;
	}

	public void requestBalance(String memberId, String orderId,
			AsyncRequestRunner.RequestListener listener) {
		// Restores the default message so that a server error from an earlier call does not carry
		// over.
		errMSG = "亲 您的网络不给力哦~";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		// orderId must be non-null, and an empty string leaves it out of the request.
		if (!orderId.equals("")) {
			params.put("orderId", orderId);
		}
		run.request(Connection.HHE_GetBalance, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		boolean flag = false;
		super.parseResponse(response);
		try {
			JSONObject json = new JSONObject(response);
			if (getIsCorrectReturn()) {
				JSONObject res = json.getJSONObject("response");
				balance = res.getString("balance");
				monthAmout = res.getString("monthAmout");
				consumed = res.getString("consumed");
				flag = true;
			} else {
				// A missing errorMsg key throws and keeps the default message, and an empty one is
				// ignored.
				if (!json.getString("errorMsg").equals("")) {
					errMSG = json.getString("errorMsg");
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public String getErrMSG() {
		return errMSG;
	}

	public void setErrMSG(String errMSG) {
		this.errMSG = errMSG;
	}
}

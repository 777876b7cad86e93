/*
 * Requests the refPrice of an order. The request resets refPrice to empty and errMsg to a default;
 * parseResponse stores response.refPrice for an accepted reply, or the server's errorMsg
 * otherwise.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRefMoney extends Singleton {

	private String errMsg;
	private String refPrice;

	public void requestGetRefMoney(String orderId, AsyncRequestRunner.RequestListener listener) {
		errMsg = "\u4eb2 \u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u54e6~";
		// Cleared so that a failed request does not show the amount from an earlier order.
		refPrice = "";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		run.request(Connection.HHE_GetRefMoney, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		super.parseResponse(response);
		try {
			JSONObject json = new JSONObject(response);
			if (getIsCorrectReturn()) {
				JSONObject res = json.getJSONObject("response");
				refPrice = res.getString("refPrice");
				return true;
			} else {
				errMsg = json.getString("errorMsg");
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, which leaves errMsg at its default and refPrice
		// empty.
		return false;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getRefPrice() {
		return refPrice;
	}

	public void setRefPrice(String refPrice) {
		this.refPrice = refPrice;
	}

}

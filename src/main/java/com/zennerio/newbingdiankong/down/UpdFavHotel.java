/*
 * Sends a request that changes a hotel's favourite status for the logged-in member, and records
 * the server's error text when the call fails. The member id is read from the shared CommonData
 * value, not passed in, so it must be set before a request is made.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdFavHotel extends Singleton{
	/**
	 * Stays null until the first request sets the default message.
	 */
	private String errMsg;

	public void requestUpdFavHotel(String propertyId, String setStatus,
			AsyncRequestRunner.RequestListener listener) {
		errMsg="亲 您的网络不给力哦~";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("propertyId", propertyId);
		params.put("memberId", CommonData.memberId);
		params.put("setStatus", setStatus);

		run.request(Connection.HHE_UpdFavHotel, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		super.parseResponse(response);
		// The reply is parsed as JSON before the success check, so a body that is not JSON returns
		// false even when the inherited check would pass.
		JSONObject jobject;
		try {
			jobject = new JSONObject(response);
			if (getIsCorrectReturn()) {
				return true;
			} else {
				errMsg = jobject.getString("errorMsg");
				return false;
			}

		} catch (JSONException e) {
			// On a parse error or a missing errorMsg, errMsg keeps the default set by the request.
			e.printStackTrace();
		}
		return false;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}

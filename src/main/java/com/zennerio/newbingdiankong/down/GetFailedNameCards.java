/*
 * Asks the server which name cards failed for this device and stores the failed card strings and a
 * message. The device is identified by its telephony device id. requestGetFailedNameCards clears
 * msg and sends the query. When getIsCorrectReturn holds, parseResponse replaces failedCards and
 * msg with the values from the response.
 */
package com.zennerio.newbingdiankong.down;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFailedNameCards extends Singleton {

	/**
	 * Obtained once, when the object is built, from the telephony service of the application
	 * instance.
	 */
	private TelephonyManager tm = (TelephonyManager) BravaNorApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	private List<String> failedCards = new ArrayList<String>();
	private String msg = "";
	
	public void requestGetFailedNameCards(AsyncRequestRunner.RequestListener listener){
		msg = "";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("operator", "android");
		// The deviceToken sent is the value getDeviceId() returns at the moment of the request.
		params.put("deviceToken", tm.getDeviceId());
		run.request(Connection.HHE_GetFailedNameCards, params, this, listener);
	}
	
	@Override
	public boolean parseResponse(String response) {
		boolean flag = false;
		super.parseResponse(response);
		try {
			JSONObject json = new JSONObject(response);
			if(getIsCorrectReturn()){
				// The list is cleared only on a correct return, so a failed call leaves the
				// previous cards in place. A JSONException after this line can leave the list
				// partly filled.
				failedCards.clear();
				JSONObject res = json.getJSONObject("response");
				JSONArray array = res.getJSONArray("failedCards");
				for(int i = 0;i < array.length(); i++ ){
					failedCards.add(array.getString(i));
				}
				msg = res.getString("msg");
				flag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return flag;
	}

	public List<String> getFailedCards() {
		return failedCards;
	}

	public void setFailedCards(List<String> failedCards) {
		this.failedCards = failedCards;
	}

	public TelephonyManager getTm() {
		return tm;
	}

	public void setTm(TelephonyManager tm) {
		this.tm = tm;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

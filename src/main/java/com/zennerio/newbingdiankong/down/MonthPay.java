/*
 * Pays an order by monthly settlement. requestMonthPay sends the member, order, company, code,
 * monthly password and a fixed source of "android". Unlike most classes here, parseResponse judges
 * success only by whether the reply has an errorMsg key, not by getIsCorrectReturn.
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
 * 月结支付
 * 
 */
public class MonthPay extends Singleton{

	String errMsg;//errormsg

	public String getErrMsg() {
		return errMsg;
	}


	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}


	public void requestMonthPay(String memberId, String orderId, String companyId, String code, String monthPwd,  AsyncRequestRunner.RequestListener requestListner) {
		// Cleared per request so a previous failure's message does not carry over.
		errMsg = "";

		Map<String , Object> hParams = new HashMap<String, Object>();//构建参数键值对
		hParams.put("memberId", memberId);
		hParams.put("orderId", orderId);
		hParams.put("companyId", companyId);
		hParams.put("code", code);
		hParams.put("source", "android");
		hParams.put("monthPwd", monthPwd);


		run.request(Connection.HHE_MonthPay, hParams, this, requestListner);
	}

	@Override
	public boolean parseResponse(String strResult) {
		boolean isSuccess = false;
		super.parseResponse(strResult); 
		JSONObject response;
		try {
			response = new JSONObject(strResult);
			// For example, {"errorMsg":""} is a failure with an empty message, and a body without
			// that key is a success.
			if(response.has("errorMsg")){
				setErrMsg(response.getString("errorMsg"));
			} else{
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A body that is not valid JSON returns false with errMsg still empty.
		return isSuccess;
	}

}

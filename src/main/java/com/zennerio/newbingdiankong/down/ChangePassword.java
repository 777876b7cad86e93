/*
 * Asks the server to reset a password from a mobile number, a new password and a verification
 * code. parseResponse reports success when the base class marks the return correct; otherwise it
 * saves the server's "errorMsg". getErrMSG replaces a still-empty message with a network hint, so
 * callers always get some text.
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
 * 通过验证码修改密码应答
 */
public class ChangePassword extends Singleton {
	/**
	 * Not cleared by requestChangePassword, so after a failure it keeps the last server message
	 * until set again.
	 */
	String errMSG = "";
	
	public void requestChangePassword(String mobile, String password, String code,AsyncRequestRunner.RequestListener listener){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("code", code);
		run.request(Connection.HHE_ChangePassword, params, this, listener);
	}
	
	@Override
	public boolean parseResponse(String responseString) {
		boolean isSuccess = false;
		super.parseResponse(responseString);
		try {
			// The JSON is parsed only on the failure path; a correct return never reads the body
			// here.
			if(!this.getIsCorrectReturn()){
				JSONObject res = new JSONObject(responseString);
				errMSG = res.getString("errorMsg");
			}else{
				isSuccess = true;
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		return isSuccess;
	}
	
	public String getErrMSG() {
		// An empty message means no server error was recorded, for example after a reply that
		// could not be parsed, so the network hint is stored and returned.
		if(errMSG.equals("")){
			errMSG = "请检查您的网络";
		}
		return errMSG;
	}

	public void setErrMSG(String errMSG) {
		this.errMSG = errMSG;
	}
	
}

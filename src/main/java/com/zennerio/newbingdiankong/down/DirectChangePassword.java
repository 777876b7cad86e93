/*
 * Changes a member's password with the old and new password. parseResponse returns true on a
 * correct return and otherwise saves the server's "errorMsg" for getErrorMsg.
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
 * 通过旧密码修改密码应答
 */
public class DirectChangePassword extends Singleton {
	/**
	 * Stays "" when no failure has been parsed; unlike the code-based change, the getter adds no
	 * default text.
	 */
	String errorMsg = "";

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void requestChangePassword(String memberId, String oldpassword, String newpassword,AsyncRequestRunner.RequestListener listener){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		params.put("oldpassword", oldpassword);
		params.put("newpassword", newpassword);
		run.request(Connection.HHE_DirectChangePassword, params, this, listener);
	}
	
	@Override
	public boolean parseResponse(String responseString) {
		boolean isSuccess = false;
		super.parseResponse(responseString);
		try {
			// Parsed before the success check, so a body that is not JSON returns false even if
			// the base class marked it correct, and leaves errorMsg unchanged.
			JSONObject res =  new JSONObject(responseString);
			if(!this.getIsCorrectReturn()){
				errorMsg = res.getString("errorMsg");
			}else{
				isSuccess = true;
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		return isSuccess;
	}
}

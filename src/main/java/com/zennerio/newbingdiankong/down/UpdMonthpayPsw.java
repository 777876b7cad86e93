/*
 * Sends a member's old and new monthly payment passwords to change the password, and turns the
 * reply into a success flag. On failure the server's errorMsg replaces the public errMsg.
 * Otherwise errMsg keeps the network default set when the request was made.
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
 * 修改月付密码接口
 *
 */

public class UpdMonthpayPsw extends Singleton{
	public String errMsg="设置密码失败 请检查网络";

	public void requestUpdMonthPayPsw(String memberId,String oldMonthPwd,String newMonthPwd,AsyncRequestRunner.RequestListener listener){
		// Reset on each call so a message from an earlier failure does not carry over.
		errMsg="设置密码失败 请检查网络";
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("oldMonthPwd", oldMonthPwd);
		params.put("newMonthPwd", newMonthPwd);
		params.put("memberId", memberId);

		run.request(Connection.HHE_UpdMonthPwd, params, this, listener);
	}

	@Override
	public boolean parseResponse(String response) {
		super.parseResponse(response);
		if (!getIsCorrectReturn()){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				errMsg=jsonObject.getString("errorMsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}
}

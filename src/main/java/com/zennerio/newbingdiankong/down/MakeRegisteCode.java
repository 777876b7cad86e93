/*
 * Asks the server to make a registration code for a member. requestMakeRegisteCode sends the
 * member id and type through the inherited runner, and parseResponse reports whether the reply was
 * correct. On failure, parseResponse keeps a readable error in errString.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeRegisteCode extends Singleton{
	
	/**
	 * Default text, also restored when the server sends an empty errorMsg. It is not reset per
	 * request, so a later call keeps the last failure's text until another failure replaces it.
	 */
	private String errString = "获取数据失败，请检查您的网络环境";

	
	public String getErrString() {
		return errString;
	}

	public void setErrString(String errString) {
		this.errString = errString;
	}

	public void requestMakeRegisteCode(String memberId, String type,
			AsyncRequestRunner.RequestListener requestListner) {
		
		Map<String , Object> hParams = new HashMap<String, Object>();//构建参数键值对
		hParams.put("memberId", memberId);
		hParams.put("type", type);
		run.request(Connection.HHE_MakeRegisteCode, hParams, this, requestListner);
	}
	
	@Override
	public boolean parseResponse(String strResult) {
		super.parseResponse(strResult); 
		JSONObject response;
		boolean isSuccess = false;
		try {
			// Success needs nothing from the body, so the reply is only parsed as JSON on the
			// failure path.
			if(getIsCorrectReturn()){
				isSuccess = true;//解析成功
				
			}else {
				response = new JSONObject(strResult);
				errString = response.getString("errorMsg");
				if(errString.equals("")){
					errString = "获取数据失败，请检查您的网络环境";
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return isSuccess;
	}

}

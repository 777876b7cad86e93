/*
 * Submits user feedback text along with the logged-in user's email and mobile number, taken from
 * the shared login model. parseResponse returns true on a correct return and otherwise stores the
 * server's "errorMsg"; errMsg is reset to a generic failure text before each request.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈应答
 */
public class FeedBack extends Singleton {
	private String errMsg;
	/**
	 * Built once when this object is created; requestFeedBack reads its user model and mobile at
	 * call time.
	 */
	private UserLogin userLogin = (UserLogin) ModelFactory.build(ModelFactory.Hc2_UserLogin);
	public void requestFeedBack(String content,AsyncRequestRunner.RequestListener listener){
		// Set before sending, so it stays as the error text when the reply is never parsed or has
		// no "errorMsg".
		errMsg = "提交失败";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		// getUserModel() must return a model here, or the request cannot be built.
		params.put("email", userLogin.getUserModel().getEmail());
		params.put("mobile", userLogin.getMobile());
		run.request(Connection.HHE_FeedBack, params, this, listener);
	}
	
	@Override
	public boolean parseResponse(String responseString) {
		boolean isSuccess = false;
		super.parseResponse(responseString);
		try {
			JSONObject res =  new JSONObject(responseString);
			if(!this.getIsCorrectReturn()){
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

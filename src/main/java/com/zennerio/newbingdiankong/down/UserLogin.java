/*
 * Logs a member in with a mobile number, password and device token, then fills a UserModel from
 * the reply and saves some fields to preferences. requestUserLogin remembers the credentials and
 * starts the call. parseResponse then either stores an error message or copies the response object
 * into the model. The model object is created once and reused, so fields from an earlier login
 * remain unless they are overwritten.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.UserModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;
import com.zennerio.newbingdiankong.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLogin extends Singleton {
	/**
	 * Kept from the last request so callers can read back what was submitted.
	 */
	String mobile;
	String password;
	String errMSG="亲 您的网络不给力哦~";
	UserModel userModel=new UserModel();
	public UserModel getUserModel(){
		return userModel;
	}
	public void requestUserLogin(String mobile, String password,String devicetoken,AsyncRequestRunner.RequestListener listener){
		// Reset on each call so an earlier server error does not outlive a new attempt.
		errMSG="亲 您的网络不给力哦~";
		Map<String, Object> params=new HashMap<String, Object>();
		this.mobile=mobile;
		this.password=password;
		params.put("mobile", mobile);
		params.put("password", password);
        params.put("devicetoken", devicetoken);
		
	    run.request(Connection.HHE_UserLogin, params, this, listener);
	 }

	public String getErrMSG() {
		return errMSG;
	}
	public String getMobile() {
		return mobile;
	}
	public String getPassword() {
		return password;
	}
	
	@Override
    public boolean parseResponse(String response) {
		super.parseResponse(response);
        try {
        	JSONObject jobject=new JSONObject(response);
            if (!getIsCorrectReturn()){
            	// An empty errorMsg keeps the default message. A missing errorMsg key throws, and
            	// the catch below turns that into a false result with the default kept.
            	if(!jobject.getString("errorMsg").equals("")){
            		errMSG=jobject.getString("errorMsg");
            	}
            	return false;
            }else {
				
	            // Fields guarded by has() are optional. id, name and isMonthPay are also written
	            // to preferences so they last beyond this object.
	            JSONObject res=jobject.getJSONObject("response");
	            if(res.has("id")){
	            	userModel.setId(res.getString("id"));
					PreferencesUtil.saveStringData("memberId",res.getString("id"));
	            }
	            if (res.has("gender")){
	                userModel.setGender(res.getString("gender")); 
	            }
	            if (res.has("idCard")){
	                userModel.setIdCard(res.getString("idCard")); 
	            }
	            if (res.has("email")){
	                userModel.setEmail(res.getString("email")); 
	            }
	            if (res.has("name")){
	                userModel.setName(res.getString("name")); 
	                PreferencesUtil.saveStringData("name", res.getString("name"));
	            }
	            if (res.has("postAddress")){
	                userModel.setPostAddress(res.getString("postAddress")); 
	            }
	            if (res.has("isMonthPay")){
	                userModel.setIsMonthPay(res.getString("isMonthPay")); 
					PreferencesUtil.saveStringData("isMonthPay",res.getString("isMonthPay"));
	            }
	            if(res.has("companyId")){
	            	userModel.setCompanyId(res.getString("companyId"));
	            }
				// From here on every key is required. Any missing one throws, and the catch
				// returns false after the earlier fields and preference writes have already
				// happened.
				userModel.setBalance(res.getString("balance"));
				userModel.setAddress(res.getString("address"));
				userModel.setMobile(res.getString("mobile"));
				userModel.setPhone(res.getString("phone"));
				userModel.setFax(res.getString("fax"));
				userModel.setTitle(res.getString("title"));
				userModel.setWebsite(res.getString("website"));
				// Overwrites the optional email set above; without this key the email is empty.
				userModel.setEmail(res.optString("email"));
				userModel.setCompany(res.getString("companyName"));
	            //是否代理人
				userModel.setIsAgent(res.getString("isAgent"));
				//代理人登陆的url
				userModel.setAgentLoginUrl(res.getString("agentLoginUrl"));
				//判断是否需要设置月付密码
				userModel.setNeedSetMonthPwd(res.getString("needSetMonthPwd"));
	            return true;
            }
        } catch (Exception e) {
            // Any exception, including a body that is not JSON, ends in a false return.
            e.printStackTrace();        
        }
        return false;
    }


}

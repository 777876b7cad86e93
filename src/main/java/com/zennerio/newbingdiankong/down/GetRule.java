/*
 * Fetches the booking and cancellation rules for one hotel rate and keeps them in a single
 * RuleModel. requestGetRule sends the hotel id and rate code through the inherited runner, passing
 * this object along with the listener. On a correct reply, parseResponse fills the model.
 * Otherwise it stores the server's errorMsg. Callers read getRuleModel or getErrMsg once the
 * listener is told the outcome.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.RuleModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取规则
 * 
 */
public class GetRule extends Singleton{

	private String errMsg;//errormsg
	
	/**
	 * One model is kept for the life of this object, and each successful parse replaces both of
	 * its rule arrays.
	 */
	RuleModel ruleModel = new RuleModel();//构建ruleModel
	
	/**
	 * 取规则
	 * @param requestListner
	 */
	public void requestGetRule(String propertyId, String rateCode, AsyncRequestRunner.RequestListener requestListner) {
		// Reset before every request, so a reply that fails to parse leaves this network message
		// in place.
		errMsg = "亲 您的网络不给力哦~";
		
		Map<String , Object> hParams = new HashMap<String, Object>();//构建参数键值对
		hParams.put("propertyId", propertyId);//酒店id
		hParams.put("rateCode", rateCode);//房价码
		run.request(Connection.HHE_GetRule, hParams, this, requestListner);
		
	}
	@Override
	public boolean parseResponse(String strResult) {
		boolean isSuccess = false;
		super.parseResponse(strResult); 
		try {
			JSONObject response = new JSONObject(strResult);
			if(getIsCorrectReturn() ){	
				JSONObject object = response.getJSONObject("response");
				JSONArray jsonArray = object.getJSONArray("bookRules");
				// Sized from the JSON array, so an empty bookRules list gives an empty String[],
				// not null.
				String[] str = new String[jsonArray.length()];
				for(int i = 0 ;i <jsonArray.length();i++){
					str[i] = jsonArray.getString(i);
				}
				ruleModel.setBookRules(str);
				
				// If this key is missing, the book rules are already stored, the cancel rules keep
				// their earlier value, and the method returns false.
				JSONArray jsonArrays = object.getJSONArray("cancelRules");
				String[] strs = new String[jsonArrays.length()];
				for(int i = 0 ;i <jsonArrays.length();i++){
					strs[i] = jsonArrays.getString(i);
				}
				ruleModel.setCancelRules(strs);
				isSuccess = true;//解析成功
			} else {
				// A failed reply that has no errorMsg key throws here, and the network message set
				// in requestGetRule remains.
				errMsg= response.getString("errorMsg");
				isSuccess = false;
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return isSuccess;
	}
	public RuleModel getRuleModel() {
		return ruleModel;
	}
	public String getErrMsg() {
		return errMsg;
	}
	

}

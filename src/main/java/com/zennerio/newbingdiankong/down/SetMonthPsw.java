/*
 * Sends a request to set a member's monthly payment password and turns the reply into a success
 * flag plus an error message for the user. A caller invokes requestSetMonthPayPsw. The boolean
 * from parseResponse then gives the outcome, and any server error text is left in the public
 * errMsg field.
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
 * 设置月付密码
 *
 */

public class SetMonthPsw extends Singleton {
    public String errMsg="修改支付密码失败 请检查网络";
    public void requestSetMonthPayPsw(String memberId,String monthPwd,AsyncRequestRunner.RequestListener listener){
        // Resetting to the default on each call keeps a server message from an earlier failure
        // from showing for this one.
        errMsg="修改支付密码失败 请检查网络";
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("monthPwd", monthPwd);
        params.put("memberId", memberId);

        run.request(Connection.HHE_SetMonthPwd, params, this, listener);
    }

    @Override
    public boolean parseResponse(String response) {
        super.parseResponse(response);
        if (!getIsCorrectReturn()){
        	try {
				JSONObject object=new JSONObject(response);
				errMsg=object.getString("errorMsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	return false;
        }
        return true;
    }
}

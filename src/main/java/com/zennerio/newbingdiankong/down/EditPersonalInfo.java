/*
 * Posts a member's edited profile fields to EditPersonalInfo through the inherited runner, and
 * reports success only when getIsCorrectReturn passes after the base parse.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改会员的个人资料；参数名与登录应答中的键相同
 *
 */

public class EditPersonalInfo extends Singleton {

    public void requestPersonInfo(String memberId,String company,String name,String mobile,String phone,String fax,
            String email,String title,String address,String website,AsyncRequestRunner.RequestListener listener){
        // Arguments left null are dropped by AsyncRequestRunner, so that field is not sent at all
        // rather than sent empty.
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("companyName", company);
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("phone", phone);
        params.put("fax", fax);
        params.put("email", email);
        params.put("title", title);
        params.put("address", address);
        params.put("website", website);
        run.request(Connection.HHE_EditPersonalInfo, params, this, listener);
    }

    @Override
    public boolean parseResponse(String response) {
        // A false return makes the runner call onError(null) instead of onSuccess.
        super.parseResponse(response);
        return getIsCorrectReturn();
    }
}

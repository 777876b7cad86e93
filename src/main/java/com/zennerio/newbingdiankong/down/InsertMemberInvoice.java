/*
 * Posts a new invoice title for a member and, on a correct reply, keeps the new title's id from
 * response.id for getId.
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
 * 新增会员的发票抬头，新抬头成为选中的一个
 *
 */

public class InsertMemberInvoice extends Singleton {
    private String id;

    public void requestInsertInvoice(String memberId,String type,String title,String address,AsyncRequestRunner.RequestListener listener){
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("type", type);
        params.put("title", title);
        params.put("address", address);
        run.request(Connection.HHE_InsertMemberInvoice, params, this, listener);
    }

    @Override
    public boolean parseResponse(String response) {
        super.parseResponse(response);
        try {
            if (getIsCorrectReturn()) {
                // A correct reply missing response.id throws JSONException, which lands in the
                // catch and returns false, so the runner reports onError(null).
                id = new JSONObject(response).getJSONObject("response").getString("id");
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 新抬头的id
     */
    public String getId() {
        // Set only after a successful parse; a failed insert leaves the id from any earlier
        // insert, or null.
        return id;
    }
}

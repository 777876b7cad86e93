/*
 * Submits a member's invoice header fields (id, type, title and address) to the update endpoint.
 * Success is reported only through the inherited return check. No error message is kept, so
 * callers get just a boolean and the listener callback.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新会员的发票抬头信息
 *
 */

public class UpdateMemberInvoice extends Singleton{

    /**
     * All four values are sent as given, and null arguments go into the map unchanged.
     */
    public void requestUpdateMemberInvoice(String invoiceId,String type,String title,String address,AsyncRequestRunner.RequestListener listener){
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("invoiceId", invoiceId);
        params.put("type", type);
        params.put("title", title);
        params.put("address", address);
        run.request(Connection.UpdateMemberInvoice, params, this, listener);
    }

    @Override
    public boolean parseResponse(String response) {
        super.parseResponse(response);
        return getIsCorrectReturn();
    }
}

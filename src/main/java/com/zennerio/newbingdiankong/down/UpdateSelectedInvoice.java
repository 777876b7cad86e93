/*
 * Marks one of a member's saved invoice headers as the selected one by sending the member id and
 * invoice id. The outcome comes from the inherited return check, and no response fields or error
 * text are pulled out.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择指定发票抬头
 *
 */

public class UpdateSelectedInvoice extends Singleton {

    public void updateSelectedInvoice(String memberId,String invoiceId,AsyncRequestRunner.RequestListener listener){
        Map<String, Object>params=new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("invoiceId", invoiceId);
        run.request(Connection.HHE_UpdateSelectedInvoice, params, this, listener);
    }

    @Override
    public boolean parseResponse(String response) {
        super.parseResponse(response);
        // True only when the inherited check accepts the reply, and the body is not otherwise
        // read.
        return getIsCorrectReturn();
    }
}

/*
 * Sends an order id and an invoice id to the invoice-update endpoint. Success comes only from the
 * inherited return check, and no error text of its own is kept. Callers learn the outcome through
 * the listener and the boolean from parseResponse.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改订单发票信息
 */

public class UpdInvoiceInfo extends Singleton{

    public void requestUpdInvoiceInfo(String orderId,String invoiceId,AsyncRequestRunner.RequestListener listener){
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("orderId", orderId);
        params.put("invoiceId", invoiceId);
        run.request(Connection.HHE_UpdInvoiceInfo, params, this, listener);
    }

    @Override
    public boolean parseResponse(String response) {
        super.parseResponse(response);
        // The result depends only on the inherited check, and the body is not read here.
        return getIsCorrectReturn();
    }

}

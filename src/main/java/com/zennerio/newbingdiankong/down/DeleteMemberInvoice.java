/*
 * Sends a delete request for one invoice ID and reports success as the base class's correct-return
 * flag, with no error text kept.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

public class DeleteMemberInvoice extends Singleton{
	
	public void deleteInvoice(String invoiceId, AsyncRequestRunner.RequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("invoiceId", invoiceId);
		run.request(Connection.HHE_DeleteMemberInvoice, params, this, listener);
	}
	
	@Override
	public boolean parseResponse(String response) {
		// Nothing else in the body is read; the result comes only from the base parse.
		super.parseResponse(response);
		return this.getIsCorrectReturn();
	}
}

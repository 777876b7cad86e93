/*
 * Loads every invoice of a member into a list kept on this object. requestAllMemberInvoices sets
 * the pending flag to 1 and clears the list before sending; parseResponse sets the flag to 0 and,
 * on a correct return, adds one InvoiceModel per entry of the "response" array. Callers can poll
 * getIsPending and then read getInvoiceList.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.model.InvoiceModel;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllMemberInvoices extends Singleton{
	
	/**
	 * The getter hands out this same list, so a caller's reference is cleared and refilled by the
	 * next request.
	 */
	ArrayList<InvoiceModel> invoiceList = new ArrayList<InvoiceModel>();
	
	/**
	 * Stays 0 after any parsed reply, including a failed one, so 0 does not mean success.
	 */
	private int isPending = 1;//请求发出时为1，收到应答后为0

	public ArrayList<InvoiceModel> getInvoiceList() {
		return invoiceList;
	}

	public void setInvoiceList(ArrayList<InvoiceModel> invoiceList) {
		this.invoiceList = invoiceList;
	}

	public int getIsPending() {
		return isPending;
	}

	public void setIsPending(int isPending) {
		this.isPending = isPending;
	}

	public void requestAllMemberInvoices(String memberId,AsyncRequestRunner.RequestListener listener){
		this.setIsPending(1);
		// Cleared before sending so entries from an earlier member do not mix with the new reply.
		invoiceList.clear();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		run.request(Connection.HHE_GetAllMemberInvoices, params, this, listener);
	}
	
	@Override
	public boolean parseResponse(String response) {
		boolean isSuccess = false;
		super.parseResponse(response);
		// Set before parsing, so a JSON error still leaves the flag at 0.
		this.setIsPending(0);
		try {
			JSONObject jsonObj = new JSONObject(response);
			if(this.getIsCorrectReturn()){
				JSONArray jsonarray = jsonObj.getJSONArray("response");
				// For example, an array of two objects adds two invoices; a missing field in the
				// second leaves the first added and returns false.
				for(int i = 0; i < jsonarray.length(); i++){
					JSONObject obj =(JSONObject) jsonarray.get(i);
					InvoiceModel invoice = new InvoiceModel();
					invoice.setId(obj.getString("id"));
					invoice.setType(obj.getString("type"));
					invoice.setAddress(obj.getString("address"));
					invoice.setTitle(obj.getString("title"));
					invoice.setStatus(obj.getString("status"));
					invoiceList.add(invoice);
				}
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
}

/*
 * Pays an order by splitting the amount between the member's account balance and a third-party
 * method. requestPayWithBalance sends the amounts, mobile number and sub-order ids. On success,
 * parseResponse keeps the order status, the payment status text and an optional payLogId. On
 * failure it keeps a readable error message.
 */
package com.zennerio.newbingdiankong.down;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.modelutils.Singleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付接口
 * 
 *
 */
public class PayOrderWithBalance extends Singleton{
	private String errMSG;//errormsg
	private String orderStatus;//订单状态
	private String priceStatusText;//priceStatusText 支付状态
	/**
	 * Starts empty and is overwritten only when a reply carries payLogId. It is not reset per
	 * request, so a later reply without it leaves the previous id.
	 */
	private String payLogId = "";

	
	
	/**
	 * Defaults let the getters return usable strings before any reply. errMSG is not reset per
	 * request.
	 */
	public PayOrderWithBalance() {
		errMSG = "亲 您的网络不给力哦~";
		orderStatus = "";
		priceStatusText = "";


	}


	public String getErrMsg() {
		return errMSG;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public String getPriceStatusText() {
		return priceStatusText;
	}
	public String getPayLogId() {
		return payLogId;
	}


	/**
	 * 余额支付方法
	 * @param memberId 会员id
	 * @param orderId 订单id
	 * @param balanceAmount 余额支付金额
	 * @param thirdpartyAmount 第三方支付金额
	 * @param thirdpartyMethod 第三方支付方式
	 * @param ivrMobile 手机号
	 * @param subOrderIdList 子订单
	 * @param requestListener 异步监听
	 */
	public void requestPayWithBalance(String memberId,String orderId,String balanceAmount,
			String thirdpartyAmount,String thirdpartyMethod,String ivrMobile,JSONArray subOrderIdList,AsyncRequestRunner.RequestListener requestListener){
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("operator", "android");//android
		params.put("memberId", memberId);//会员id
		params.put("orderId", orderId);//订单id
		params.put("balanceAmount", balanceAmount);//余额支付金额
		params.put("thirdpartyAmount", thirdpartyAmount);//第三方支付金额
		params.put("thirdpartyMethod", thirdpartyMethod);//第三方支付方式
		params.put("ivrMobile", ivrMobile);//手机号	
		// Sent as the array's JSON text, for example ["a","b"]. A null list throws
		// NullPointerException before anything is sent.
		params.put("subOrderIdList", subOrderIdList.toString());//子订单
		run.request(Connection.HHE_PayOrderWithBalance, params, this, requestListener);
	}

	@Override
	public boolean parseResponse(String strResult) {
		boolean isSuccess = false;
		super.parseResponse(strResult); 
		JSONObject response;
		try {
			if(getIsCorrectReturn()){
				response = new JSONObject(strResult);
				JSONObject res = response.getJSONObject("response");
				orderStatus = res.getString("orderStatus");
				priceStatusText = res.getString("priceStatusText");
				// Optional in the reply, while orderStatus and priceStatusText are required and
				// throw if missing.
				if(res.has("payLogId")){
					payLogId = res.getString("payLogId");
				}
				isSuccess = true;
			}else {
				response = new JSONObject(strResult);
				errMSG = response.getString("errorMsg");
				// An empty server message is replaced so the user always sees some text.
				if(errMSG.equals("")){
					errMSG = "亲 您的网络不给力哦~";
				}
			}
		} catch (JSONException e) {
			// Any parse error, including a missing required key, falls back to the network message
			// and returns false.
			errMSG = "亲 您的网络不给力哦~";
			e.printStackTrace();
		}
		return isSuccess;
	}







}

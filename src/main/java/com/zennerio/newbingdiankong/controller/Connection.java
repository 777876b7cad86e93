/*
 * Builds every server address once, when the class first loads, by appending an interface name to
 * the host read from the string resource server_host. Loading needs BravaNorApp.getInstance to be
 * set, which holds once the application's onCreate has run, and touching the class earlier fails
 * its initialization. The host is joined as is, so it must end with whatever separator the paths
 * need. CardHost ends with "?" so callers append the card-pay parameters straight after it.
 */
package com.zennerio.newbingdiankong.controller;

import com.bravanor.zennerio.R;

/**
 * Addresses of the server's interfaces, all under the app's setting R.string.server_host.
 */
public class Connection {
	/**
	 * Read once per process, so a changed host setting takes effect only after the process
	 * restarts.
	 */
	public static final String HOST = BravaNorApp.getInstance().getString(R.string.server_host);

	public static final String HHE_UserLogin = HOST + "UserLogin";
	public static final String HHE_MakeRegisteCode = HOST + "MakeRegisteCode";
	public static final String HHE_ChangePassword = HOST + "ChangePassword";
	public static final String HHE_DirectChangePassword = HOST + "DirectChangePassword";
	public static final String HHE_GetHotelList = HOST + "GetHotelList";
	public static final String HHE_GetAreasList = HOST + "GetAreasList";
	public static final String HHE_GetBrandListByCity = HOST + "GetBrandListByCity";
	public static final String HHE_GetHotelDetail = HOST + "GetHotelDetail";
	public static final String HHE_GetRule = HOST + "GetRule";
	public static final String HHE_GetDailyPriceDetail = HOST + "GetDailyPriceDetail";
	public static final String HHE_GetFavHotel = HOST + "GetFavHotel";
	public static final String HHE_UpdFavHotel = HOST + "UpdFavHotel";
	public static final String HHE_SaveOrder = HOST + "SaveOrder";
	public static final String HHE_GetOrderList = HOST + "GetOrderList";
	public static final String HHE_GetOrderDetail = HOST + "GetOrderDetail";
	public static final String HHE_CancelOrder = HOST + "CancelOrder";
	public static final String HHE_GetRefMoney = HOST + "GetRefMoney";
	public static final String HHE_Refund = HOST + "Refund";
	public static final String HHE_GetOrderPaymentStatus = HOST + "GetOrderPaymentStatus";
	public static final String HHE_GetBalance = HOST + "GetBalance";
	public static final String HHE_PayOrderWithBalance = HOST + "PayOrderWithBalance";
	public static final String HHE_MonthPay = HOST + "MonthPay";
	public static final String HHE_SetMonthPwd = HOST + "SetMonthPwd";
	public static final String HHE_UpdMonthPwd = HOST + "UpdMonthPwd";
	public static final String HHE_SearchCoupon = HOST + "SearchCoupon";
	public static final String HHE_GetAllMemberInvoices = HOST + "GetAllMemberInvoices";
	public static final String UpdateMemberInvoice = HOST + "UpdateMemberInvoice";
	public static final String HHE_InsertMemberInvoice = HOST + "InsertMemberInvoice";
	public static final String HHE_DeleteMemberInvoice = HOST + "DeleteMemberInvoice";
	public static final String HHE_UpdateSelectedInvoice = HOST + "UpdateSelectedInvoice";
	public static final String HHE_UpdInvoiceInfo = HOST + "UpdInvoiceInfo";
	public static final String HHE_FeedBack = HOST + "FeedBack";
	public static final String HHE_EditPersonalInfo = HOST + "EditPersonalInfo";
	/**
	 * Each constant is HOST followed directly by the interface name, such as HOST + "GetBalance";
	 * renaming one changes the address requested.
	 */
	public static final String HHE_GetFailedNameCards = HOST + "GetFailedNameCards";

	/** 手机支付 */
	public static final String PhonePayHost = HOST + "PhonePay";
	/** 银行卡支付页面，参数接在后面 */
	public static final String CardHost = HOST + "CardPay?";
	/** 名片上传 */
	public static final String UpPic = HOST + "UpPic";
}

/*
 * Exercises PayWayActivity for each way to pay, with the stub server recreated before every test.
 * Each test logs a member in, saves an order through the app's own order model, fetches the
 * balance and builds the pay screen. It then checks what the screen shows and what the server
 * recorded: order status, balance, consumption, pay logs or phone requests. PayWayActivity keeps
 * static fields such as totalPrice and orderId, which the asserts read and one test sets directly.
 * Member 0 is read in the balance cases and member 1 in the month-pay case.
 */
package com.zennerio.newbingdiankong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.down.GetBalance;
import com.zennerio.newbingdiankong.down.OrderParamsModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.HotelServer;

/** Paying an order on PayWayActivity: month account, balance, and balance with Alipay, card or phone. */
@RunWith(RobolectricTestRunner.class)
public class PayWayActivityTest {
	private HotelServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTesting.server();
		// This is a static flag, reset here so one test's value cannot carry into the next.
		PayWayActivity.isComeFromSetMonthPay = false;
	}

	@Test
	public void aMonthPayMemberPaysFromTheCompanyAccountAfterAWrongPasswordIsTold() throws Exception {
		// Before login, the member record gets a month password and needSetMonthPwd 0; the screen
		// then offers month pay.
		member(1).put("monthPwd", "135790").put("needSetMonthPwd", "0");
		AppTesting.login(AppTesting.MONTH_PAY_MEMBER);
		String orderId = save("H1002-R1", 1);
		PayWayActivity pay = Robolectric.buildActivity(PayWayActivity.class).setup().get();
		assertEquals("月结", text(pay, R.id.payWay));

		type(pay, R.id.code_Edit, "000000");
		pay.findViewById(R.id.pay_sure).performClick();
		// 000000 is not the stored 135790, so the error toast appears; the corrected code then
		// pays.
		AppTesting.until(() -> "月结密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(pay, R.id.code_Edit, "135790");
		pay.findViewById(R.id.pay_sure).performClick();

		PaySuccessActivity done = AppTesting.started(PaySuccessActivity.class);
		assertEquals(orderId, text(done, R.id.payshow_id));
		assertEquals("CNF", server.orderStatus(orderId));
		// Month pay adds the order's price to the member's consumed figure.
		assertEquals(String.valueOf(PayWayActivity.totalPrice), member(1).getString("consumed"));
	}

	@Test
	public void theBalancePaysTheWholePrice() throws Exception {
		AppTesting.login(AppTesting.MEMBER);
		String orderId = save("H1002-R1", 1);
		PayWayActivity pay = open(null);
		// The balance is 500, and the H1002-R1 order costs no more than that. Nothing is left for
		// a third party, so that section stays hidden.
		assertEquals("500", text(pay, R.id.canUseMoneyText));
		assertEquals("0", text(pay, R.id.leftmoneytext));
		assertFalse(pay.findViewById(R.id.thirdPay).isShown());

		pay.findViewById(R.id.pay_sure).performClick();

		PaySuccessActivity done = AppTesting.started(PaySuccessActivity.class);
		assertEquals(PayWayActivity.totalPrice + "元", text(done, R.id.payshow_price));
		assertEquals("CNF", server.orderStatus(orderId));
		// The balance drops by the price; for example, a price of 300 would leave 200.
		assertEquals(String.valueOf(500 - PayWayActivity.totalPrice), member(0).getString("balance"));
	}

	@Test
	public void theRestByAlipayOrCardStaysUnpaid() throws Exception {
		AppTesting.login(AppTesting.MEMBER);
		String orderId = save("H1003-R1", 1);
		PayWayActivity pay = open(null);
		// H1003-R1 costs more than the 500 balance, so the remainder is the total minus 500.
		int rest = PayWayActivity.totalPrice - 500;
		assertEquals(String.valueOf(rest), text(pay, R.id.leftmoneytext));
		assertTrue(pay.findViewById(R.id.alipay_layout_gou).isShown());

		pay.findViewById(R.id.pay_sure).performClick();
		PayResultActivity result = AppTesting.started(PayResultActivity.class);
		// The result screen must end showing failure, not success.
		AppTesting.until(() -> result.findViewById(R.id.payresult_fail).isShown());
		assertFalse(result.findViewById(R.id.payresult_success).isShown());

		// Choosing the card method and paying again opens a web page whose URL carries the id of
		// the newest pay log.
		pay.findViewById(R.id.credit_layout).performClick();
		pay.findViewById(R.id.pay_sure).performClick();
		WebPayActivity card = AppTesting.started(WebPayActivity.class);
		JSONObject log = payLogs().getJSONObject(payLogs().length() - 1);
		String url = shadowOf((WebView) card.findViewById(R.id.alipayweb)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Connection.CardHost) && url.contains("orderId=" + log.getString("payLogId")));
		// Method 2 is logged with the remainder as its amount, while the order stays PAI and the
		// balance untouched at 500.
		assertEquals("2", log.getString("thirdpartyMethod"));
		assertEquals(rest, log.getInt("thirdpartyAmount"));
		assertEquals("PAI", server.orderStatus(orderId));
		assertEquals("500", member(0).getString("balance"));
	}

	@Test
	public void aStatusReplyWithoutThePaidStateShowsNoPayment() throws Exception {
		AppTesting.login(AppTesting.MEMBER);
		String orderId = save("H1003-R1", 1);
		open(null).findViewById(R.id.pay_sure).performClick();
		AppTesting.until(() -> shadowOf(BravaNorApp.getInstance()).peekNextStartedActivity() != null);
		// Marking the order paid on the server while the result screen is checking lets that
		// screen end on success.
		server.markPaid(orderId);
		PayResultActivity paid = AppTesting.next(PayResultActivity.class);
		AppTesting.until(() -> paid.findViewById(R.id.payresult_success).isShown());

		// PayWayActivity.orderId is static and set directly, so the second result screen checks
		// this new order.
		PayWayActivity.orderId = save("H1002-R1", 1);
		// The second order's record loses its paid field, and a status reply without it must show
		// failure.
		server.data.getJSONArray("orders").getJSONObject(1).remove("paid");
		PayResultActivity unknown = Robolectric.buildActivity(PayResultActivity.class).setup().get();
		AppTesting.until(() -> unknown.findViewById(R.id.payresult_fail).isShown());
	}

	@Test
	public void byPhoneTheMobileIsSentToCallAndTheResultShowsUnpaid() throws Exception {
		AppTesting.login(AppTesting.MEMBER);
		String orderId = save("H1003-R1", 1);
		PayWayActivity pay = open(null);
		pay.findViewById(R.id.phone_layout).performClick();
		pay.findViewById(R.id.pay_sure).performClick();

		PhonePayActivity phone = AppTesting.next(PhonePayActivity.class);
		assertEquals(AppTesting.MEMBER, text(phone, R.id.pay_moile));
		phone.findViewById(R.id.otherButton).performClick();
		// ProgressDialog is a subclass of AlertDialog, so it is excluded; the wait then ends on
		// the confirm dialog, not a spinner.
		AppTesting.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		PayResultActivity result = AppTesting.started(PayResultActivity.class);
		AppTesting.until(() -> result.findViewById(R.id.payresult_fail).isShown());
		JSONObject call = server.data.getJSONArray("phonePays").getJSONObject(0);
		assertEquals(AppTesting.MEMBER, call.getString("mobile"));
		// The phone request carries the member's mobile and the remainder above the 500 balance.
		assertEquals(String.valueOf(PayWayActivity.totalPrice - 500), call.getString("totalPrice"));
		assertEquals("PAI", server.orderStatus(orderId));
	}

	@Test
	public void theDailyPricesAreThoseOfTheOrderOnTheScreen() throws Exception {
		AppTesting.login(AppTesting.MEMBER);
		// Two orders are saved: the intent names the first, two-night one, while the later
		// one-night order is the one the order model holds.
		String twoNights = save("H1002-R1", 2);
		save("H1002-R1", 1);
		Intent fromOrderDetail = new Intent(BravaNorApp.getInstance(), PayWayActivity.class).putExtra("source", 1)
				.putExtra("hotelName", "悦途酒店(王府井店)").putExtra("status", "待支付").putExtra("orderId", twoNights)
				.putExtra("totalPrice", String.valueOf(server.data.getJSONArray("orders").getJSONObject(0).getInt("total"))).putExtra("subOrders", "[\"" + twoNights + "-1\"]");
		PayWayActivity pay = open(fromOrderDetail);

		pay.findViewById(R.id.orderDetail).performClick();

		AppTesting.until(() -> pay.findViewById(R.id.selectpayway_everydaypriceLayout).isShown());
		// 共2晚 shows the prices came from the intent's order and not from the last one saved.
		assertEquals("共2晚", text(pay, R.id.everydayprice_totalday));
	}

	/** Saves an order of one room from today as FillTheOrder does; the app's order model keeps it. */
	private static String save(String room, int nights) throws Exception {
		// Check-out is nights days after the current time. substring(0, 5) takes the hotel id from
		// the room id, e.g. H1002 from H1002-R1.
		CommonData.date_in = Calendar.getInstance();
		CommonData.date_out = (Calendar) CommonData.date_in.clone();
		CommonData.date_out.add(Calendar.DATE, nights);
		OrderParamsModel order = (OrderParamsModel) ModelFactory.build(ModelFactory.OrderParamsModel);
		AppTesting.call(l -> order.requestOrder("张伟", AppTesting.MEMBER, true, "", room.substring(0, 5), new String[] {"张伟"},
				room, "1", "BAR", "", "-1", "N", l));
		// The model's own flag must show the server accepted the order before its id is used.
		assertTrue(order.getIsCorrectReturn());
		return order.getOrderModel().getId();
	}

	/** The pay screen as FillTheOrder or OrderDetail opens it, after the balance for the order. */
	private static PayWayActivity open(Intent intent) throws Exception {
		// Without an intent, the id comes from a freshly built order model, as after FillTheOrder;
		// with one, it comes from the orderId extra, as from OrderDetail.
		String orderId = intent == null ? ((OrderParamsModel) ModelFactory.build(ModelFactory.OrderParamsModel)).getOrderModel().getId()
				: intent.getStringExtra("orderId");
		// The balance for that order is fetched first, and the screen is built right after.
		AppTesting.call(l -> ((GetBalance) ModelFactory.build(ModelFactory.GetBalance)).requestBalance(CommonData.memberId, orderId, l));
		return Robolectric.buildActivity(PayWayActivity.class, intent).setup().get();
	}

	private JSONObject member(int index) throws Exception {
		return server.data.getJSONArray("members").getJSONObject(index);
	}

	private JSONArray payLogs() throws Exception {
		return server.data.getJSONArray("payLogs");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}

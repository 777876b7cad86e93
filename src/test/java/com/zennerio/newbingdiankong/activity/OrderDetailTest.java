/*
 * Covers a member's order from the list to its detail. Each test saves a one-night order through
 * the app's own order model against the stub server and, if asked, pays it from the balance. It
 * then opens OrderList, taps the first row and works on the OrderDetail that opens. The fields
 * link these steps: saveOrder sets server, and tapFirstOrder sets list and rows, which the cancel
 * test reuses to bring the paused list back. Started screens and intents are read from the
 * application's shadow in the order the app started them, so each read consumes one.
 */
package com.zennerio.newbingdiankong.activity;

import static com.zennerio.newbingdiankong.AppTesting.MEMBER;
import static com.zennerio.newbingdiankong.AppTesting.login;
import static com.zennerio.newbingdiankong.AppTesting.next;
import static com.zennerio.newbingdiankong.AppTesting.server;
import static com.zennerio.newbingdiankong.AppTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.down.OrderParamsModel;
import com.zennerio.newbingdiankong.down.PayOrderWithBalance;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.HotelServer;

/** The member's orders: the list, one order's detail, cancel, refund and share. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
	/**
	 * Text colour expected on the status of an order awaiting payment.
	 */
	private static final int ORANGE = Color.rgb(255, 149, 0);
	private HotelServer server;
	/**
	 * Set by tapFirstOrder, which leaves it paused and stopped, so a test can restart it or check
	 * that it finished.
	 */
	private ActivityController<OrderList> list;
	private ListView rows;

	@Test
	public void theListOpensAnOrderWhoseDetailShowsItAndLeadsToItsHotelAndPayment() throws Exception {
		String orderId = saveOrder(false);
		OrderDetail detail = openFromList();
		JSONObject order = server.data.getJSONArray("orders").getJSONObject(0);
		assertEquals("订单状态：待支付 !", text(detail, R.id.orderdetail_status));
		assertEquals(ORANGE, ((TextView) detail.findViewById(R.id.orderdetail_status)).getCurrentTextColor());
		assertEquals(orderId, text(detail, R.id.orderdetail_orderNum));
		// The check-in date is the midnight set in saveOrder, formatted as the detail shows it.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(CommonData.date_in.getTime()),
				text(detail, R.id.orderdetail_dateIn));
		assertEquals("　共1晚", text(detail, R.id.orderdetail_nightNum));
		assertEquals(String.valueOf(order.getInt("total")), text(detail, R.id.orderdetail_totalPrice));
		assertEquals("张三", text(detail, R.id.orderdetail_customerName));
		assertEquals("悦途酒店(王府井店)", text(detail, R.id.orderdetail_hotelName));
		assertTrue(text(detail, R.id.orderdetail_cancelRule).startsWith("待支付的订单可随时取消"));
		// The payment countdown starts at 29 minutes, and idling the main looper for one minute
		// runs its timer down to 28. The trailing space is part of the shown text.
		assertEquals("29 ", text(detail, R.id.orderdetail_minute));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals("28 ", text(detail, R.id.orderdetail_minute));

		detail.findViewById(R.id.orderdetail_everydayPrice).performClick();
		assertTrue(detail.findViewById(R.id.orderdetail_everydaypriceLayout).isShown());
		assertEquals("共1晚", text(detail, R.id.everydayprice_totalday));
		ExpandableListView prices = (ExpandableListView) detail.findViewById(R.id.pricelist);
		// The first child of the first group in the per-day price list is a map whose price equals
		// the whole total, since the order is one night.
		assertEquals(String.valueOf(order.getInt("total")),
				((java.util.Map<?, ?>) prices.getExpandableListAdapter().getChild(0, 0)).get("price"));
		detail.findViewById(R.id.orderdetail_hotelTel).performClick();
		// Each tap starts one intent, and started consumes it, so the following tap's intent is
		// the one checked next.
		assertEquals(Uri.parse("tel:010-65000002"), started(Intent.ACTION_DIAL).getData());
		detail.findViewById(R.id.orderdetail_callService).performClick();
		assertEquals(Uri.parse("tel:4000000000"), started(Intent.ACTION_DIAL).getData());
		detail.findViewById(R.id.orderdetail_Map).performClick();
		HotelDetailMap map = next(HotelDetailMap.class);
		// The map screen gets the hotel latitude as an extra; the 0.1 tolerance accepts 39.8 to
		// 40.0.
		assertEquals(39.9, map.getIntent().getDoubleExtra("latitude", 0), 0.1);
		assertEquals("悦途酒店(王府井店)", text(map, R.id.location_hotelName));
		detail.findViewById(R.id.orderdetail_hotelDetail).performClick();
		final HotelDetail hotel = next(HotelDetail.class);
		// The hotel page fills in after loading, so the name view may be missing at first.
		until(() -> hotel.findViewById(R.id.hoteldetail_name) != null);
		assertEquals("悦途酒店(王府井店)", text(hotel, R.id.hoteldetail_name));

		detail.findViewById(R.id.orderdetail_pay).performClick();
		// Peeking leaves the intent queued for started to take; passing a null action there
		// accepts any action.
		until(() -> shadowOf(BravaNorApp.getInstance()).peekNextStartedActivity() != null);
		Intent pay = started(null);
		assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(orderId, pay.getStringExtra("orderId"));
		assertEquals(1, pay.getIntExtra("source", 0));
		assertEquals(String.valueOf(order.getInt("total")), pay.getStringExtra("totalPrice"));
		// Sub-orders travel as a JSON array holding one id: the order id with -1 appended.
		assertEquals("[\"" + orderId + "-1\"]", pay.getStringExtra("subOrders"));
	}

	@Test
	public void aCancelledOrderShowsItsNewStatusAndTheListFollows() throws Exception {
		String orderId = saveOrder(false);
		final OrderDetail detail = openFromList();
		detail.findViewById(R.id.orderdetail_cancelOrder).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，您确定要取消订单吗？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast marks that the cancel request has returned; the status and the hidden pay bar
		// are checked only after it.
		until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("订单状态：已取消 !", text(detail, R.id.orderdetail_status));
		assertEquals(View.GONE, detail.findViewById(R.id.orderdetail_PayLable).getVisibility());
		assertEquals("CAN", server.orderStatus(orderId));

		detail.findViewById(R.id.backButton).performClick();
		// The list was paused and stopped when the row was tapped, and restarting and resuming it
		// must bring the new status. populateItems is repeated inside the wait so each try lays
		// out fresh rows.
		list.restart().resume();
		until(() -> {
			shadowOf(rows).populateItems();
			return text(rows.getChildAt(0), R.id.status).equals("已取消");
		});
	}

	@Test
	public void aPaidOrderIsRefundedToTheBalanceWithTheServersNote() throws Exception {
		String orderId = saveOrder(true);
		OrderDetail detail = openFromList();
		int total = server.data.getJSONArray("orders").getJSONObject(0).getInt("total");
		// Paying from a 500 balance left 500 minus the total; after the refund it must be 500
		// again.
		assertEquals(String.valueOf(500 - total), server.data.getJSONArray("members").getJSONObject(0).getString("balance"));
		detail.findViewById(R.id.orderdetail_replyReturn).performClick();
		until(() -> shadowOf(BravaNorApp.getInstance()).peekNextStartedActivity() != null);
		ReplyReturn reply = next(ReplyReturn.class);
		assertEquals(total + ".0", text(reply, R.id.replyreturn_returnPrice));
		reply.findViewById(R.id.replyreturn_replyReturn).performClick();
		// Submitting without a chosen reason is refused with a toast.
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		reply.findViewById(R.id.replyreturn_ChioceReasonLable).performClick();
		reply.findViewById(R.id.replyreturn_JourneyCancel).performClick();
		((EditText) reply.findViewById(R.id.replyreturn_edit)).setText("改期");
		// The bank option is tapped and then the app option, leaving the refund going to the
		// balance, as the note and the restored 500 confirm.
		reply.findViewById(R.id.replyreturn_toBank).performClick();
		reply.findViewById(R.id.replyreturn_toApp).performClick();
		reply.findViewById(R.id.replyreturn_replyReturn).performClick();
		until(() -> shadowOf(BravaNorApp.getInstance()).peekNextStartedActivity() != null);

		RefundInfo info = next(RefundInfo.class);
		assertEquals("退款" + total + "元已退回您的账户余额", text(info, R.id.refundinfo_note));
		assertEquals("RFS", server.orderStatus(orderId));
		assertEquals("500", server.data.getJSONArray("members").getJSONObject(0).getString("balance"));
		// The stored reason is the chosen reason and the typed text joined by a newline.
		assertEquals("行程取消\n改期", server.data.getJSONArray("orders").getJSONObject(0).getJSONObject("refund")
				.getString("reason"));
		info.findViewById(R.id.otherButton).performClick();
		// The done button finishes the refund info, the detail and the list together.
		assertTrue(info.isFinishing() && detail.isFinishing() && list.get().isFinishing());
	}

	@Test
	public void anOrderPastItsCheckInDayHasNothingRefundableAndIsTold() throws Exception {
		saveOrder(true);
		JSONObject order = server.data.getJSONArray("orders").getJSONObject(0);
		// Two days are 2 × 86,400,000 ms = 172,800,000 ms, so check-in moves back to two days
		// before today's midnight, a day already past.
		order.put("checkIn", order.getLong("checkIn") - 2 * 86400000L);
		OrderDetail detail = openFromList();
		detail.findViewById(R.id.orderdetail_replyReturn).performClick();
		until(() -> "此订单不能进行退款,详情参见退款规则!".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing was started, so no refund screen opened.
		assertEquals(null, shadowOf(BravaNorApp.getInstance()).getNextStartedActivity());
	}

	@Test
	public void anOrderOfAHotelWithNoPlaceIsToldAsNotLoaded() throws Exception {
		saveOrder(false);
		// The hotel at index 1 loses its gps value. tapFirstOrder is used here instead of
		// openFromList because this detail is expected to fail rather than finish loading.
		server.data.getJSONArray("hotels").getJSONObject(1).put("gps", JSONObject.NULL);
		OrderDetail detail = tapFirstOrder();
		until(() -> text(detail, R.id.orderdetail_textview).equals("加载失败 点我重新试试吧"));
		assertEquals("亲 您的网络不给力哦~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaidOrderIsSharedToAFriendAsTextAndToMomentsWithAPicture() throws Exception {
		String orderId = saveOrder(true);
		OrderDetail detail = openFromList();
		ResolveInfo weChat = new ResolveInfo();
		weChat.activityInfo = new ActivityInfo();
		weChat.activityInfo.packageName = "com.tencent.mm";
		weChat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
		// Registering the same activity for plain text and for images lets the package manager
		// resolve both kinds of ACTION_SEND, so both share buttons find a target.
		for (String type : new String[] { "text/plain", "image/*" }) {
			shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type),
					weChat);
		}
		detail.findViewById(R.id.otherButton).performClick();
		assertTrue(detail.findViewById(R.id.orderdetail_share).isShown());
		detail.findViewById(R.id.wechat).performClick();
		// Sharing goes through a chooser, and the intent actually shared rides in its
		// EXTRA_INTENT.
		Intent text = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("您预订的悦途酒店(王府井店)已预订成功,请凭入住人:张三身份证或订单号:"
				+ orderId));

		detail.findViewById(R.id.otherButton).performClick();
		detail.findViewById(R.id.friend).performClick();
		Intent moments = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("订票成功", moments.getStringExtra(Intent.EXTRA_TEXT));
		Uri picture = moments.getParcelableExtra(Intent.EXTRA_STREAM);
		// The picture URI is opened through the content resolver and must decode to a bitmap.
		try (InputStream in = detail.getContentResolver().openInputStream(picture)) {
			assertNotNull(BitmapFactory.decodeStream(in));
		}
	}

	/**
	 * The member logged in, and an order of one night saved through the app's own order model, paid
	 * from the balance when asked.
	 */
	private String saveOrder(boolean paid) throws Exception {
		server = server();
		login(MEMBER);
		// Check-in is today at 00:00:00.000 and check-out one day later. The order is therefore
		// exactly one night, and its date formats predictably.
		CommonData.date_in = new GregorianCalendar();
		CommonData.date_in.set(Calendar.HOUR_OF_DAY, 0);
		CommonData.date_in.set(Calendar.MINUTE, 0);
		CommonData.date_in.set(Calendar.SECOND, 0);
		CommonData.date_in.set(Calendar.MILLISECOND, 0);
		CommonData.date_out = (Calendar) CommonData.date_in.clone();
		CommonData.date_out.add(Calendar.DATE, 1);
		OrderParamsModel order = (OrderParamsModel) ModelFactory.build(ModelFactory.OrderParamsModel);
		CountDownLatch saved = new CountDownLatch(1);
		// The listener releases the latch on success and on error alike, and 20 seconds is the
		// most the test waits for it.
		order.requestOrder("张三", MEMBER, true, "", "H1002", new String[] { "张三" }, "H1002-R1", "1", "BAR", "双床", "",
				"N", done(saved));
		assertTrue(saved.await(20, TimeUnit.SECONDS));
		String id = order.getOrderModel().getId();
		// Paying spends the order's total from the balance, with the sub-order ids taken from the
		// same order model.
		if (paid) {
			PayOrderWithBalance pay = (PayOrderWithBalance) ModelFactory.build(ModelFactory.PayOrderWithBalance);
			CountDownLatch payed = new CountDownLatch(1);
			pay.requestPayWithBalance(CommonData.memberId, id, order.getOrderModel().getTotalprice(), "0", "0", "",
					order.getSubOrderId(), done(payed));
			assertTrue(payed.await(20, TimeUnit.SECONDS));
		}
		return id;
	}

	/** OrderList as the app opens it, its first row tapped, and the detail it opens once loaded. */
	private OrderDetail openFromList() throws Exception {
		final OrderDetail detail = tapFirstOrder();
		// The detail's loading view turns GONE once the order is loaded, so callers get a filled
		// screen.
		until(() -> detail.findViewById(R.id.orderdetail_Loading).getVisibility() == View.GONE);
		return detail;
	}

	/** OrderList as the app opens it, its first row tapped, and the detail it opens. */
	private OrderDetail tapFirstOrder() throws Exception {
		list = Robolectric.buildActivity(OrderList.class).setup();
		rows = (ListView) list.get().findViewById(R.id.myorderlist);
		until(() -> rows.getAdapter() != null);
		// Row views exist only after populateItems lays out the list.
		shadowOf(rows).populateItems();
		assertEquals("悦途酒店(王府井店)", text(rows.getChildAt(0), R.id.hotelName));
		rows.getChildAt(0).performClick();
		// The list is paused and stopped as it would be when covered, which leaves the controller
		// ready for restart().resume() later.
		list.pause().stop();
		return next(OrderDetail.class);
	}

	/**
	 * Takes the next started intent off the queue and checks its action; a null action accepts
	 * any. It fails if nothing was started.
	 */
	private static Intent started(String action) {
		Intent intent = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertTrue(intent.toString(), action == null || action.equals(intent.getAction()));
		return intent;
	}

	/**
	 * Accepts a View, such as a list row, or an Activity; anything else fails with a
	 * ClassCastException.
	 */
	private static String text(Object in, int id) {
		View view = in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/**
	 * A listener that only releases the latch. Because errors count down too, a failed request
	 * ends the wait at once and shows up in the asserts that follow.
	 */
	private static AsyncRequestRunner.RequestListener done(final CountDownLatch latch) {
		return new AsyncRequestRunner.RequestListener() {
			public void onSuccess(String response) {
				latch.countDown();
			}

			public void onError(Exception e) {
				latch.countDown();
			}
		};
	}
}

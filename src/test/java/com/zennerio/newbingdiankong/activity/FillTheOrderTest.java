package com.zennerio.newbingdiankong.activity;

import static com.zennerio.newbingdiankong.AppTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.down.GetAllMemberInvoices;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.down.GetRule;
import com.zennerio.newbingdiankong.down.OrderParamsModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class FillTheOrderTest {

	/**
	 * The member logged in for next Monday to Wednesday (two weekday nights), the hotel and the
	 * rate's rules loaded through their models as HotelDetail loads them, then the order form as
	 * HotelDetail opens it for that rate.
	 */
	static ActivityController<FillTheOrder> openOrder(String propId, int group, int child) throws Exception {
		AppTesting.login(AppTesting.MEMBER);
		Calendar in = Calendar.getInstance();
		// The time is cleared to midnight today so that dates compare by day only.
		in.set(in.get(Calendar.YEAR), in.get(Calendar.MONTH), in.get(Calendar.DATE), 0, 0, 0);
		in.set(Calendar.MILLISECOND, 0);
		// The do-while always moves at least one day, so the stay starts on a Monday strictly
		// after today. When today is a Monday, that is the Monday a week ahead.
		do {
			in.add(Calendar.DATE, 1);
		} while (in.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		CommonData.date_in = in;
		// date_out is a clone, so adding days to it leaves date_in untouched. Monday plus 2 gives
		// Wednesday, which is two nights.
		CommonData.date_out = (Calendar) in.clone();
		CommonData.date_out.add(Calendar.DATE, 2);
		GetHotelDetail detail = (GetHotelDetail) ModelFactory.build(ModelFactory.HHE_GetHotelDetail);
		detail.setPropId(propId);
		answer(detail::requestHotelDetail);
		// The rate code comes from the loaded hotel's room group and that room's rate at the given
		// positions, so the hotel detail must already be loaded at this point.
		answer(l -> ((GetRule) ModelFactory.build(ModelFactory.HHE_GetRule)).requestGetRule(propId,
				detail.getHotelDetailModel().getRooms().get(group).getDetail().get(child).getRateCode(), l));
		Intent intent = new Intent(BravaNorApp.getInstance(), FillTheOrder.class);
		// The screen receives only these positions; it reads the hotel and the rule from the
		// models filled above.
		intent.putExtra("groupPosition", group);
		intent.putExtra("childPosition", child);
		return Robolectric.buildActivity(FillTheOrder.class, intent).setup();
	}

	/** Sends a model's request and waits for its success. */
	static void answer(Consumer<AsyncRequestRunner.RequestListener> request) throws Exception {
		// An AtomicBoolean is used because the listener may run on another thread than the one
		// polling in until.
		final AtomicBoolean done = new AtomicBoolean();
		request.accept(new AsyncRequestRunner.RequestListener() {
			public void onSuccess(String response) {
				done.set(true);
			}

			// Errors are ignored, so a failing request shows up only as until timing out after 20
			// seconds.
			public void onError(Exception e) {
			}
		});
		until(done::get);
	}

	/** The member's invoices fetched again, as on the first visit to the invoice list. */
	static GetAllMemberInvoices invoices() throws Exception {
		GetAllMemberInvoices invoices = (GetAllMemberInvoices) ModelFactory.build(ModelFactory.GetAllMemberInvoices);
		answer(l -> invoices.requestAllMemberInvoices(CommonData.memberId, l));
		return invoices;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void guest(Activity order, int row, String name) {
		LinearLayout guests = (LinearLayout) order.findViewById(R.id.filltheorder_customerLable);
		((EditText) guests.getChildAt(row).findViewById(R.id.filltheorder_contactName)).setText(name);
	}

	/** Taps Pay and waits for the payment screen; gives the order the stand-in now holds. */
	static JSONObject pay(Activity order, HotelServer server) throws Exception {
		order.findViewById(R.id.filltheorder_pay).performClick();
		// peek leaves the intent in place for the getNextStartedActivity call on the next line.
		until(() -> shadowOf(BravaNorApp.getInstance()).peekNextStartedActivity() != null);
		Intent next = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		assertEquals(PayWayActivity.class.getName(), next.getComponent().getClassName());
		// The id is read from the model the factory returns, which has to be the one the screen
		// filled when it saved the order.
		String id = ((OrderParamsModel) ModelFactory.build(ModelFactory.OrderParamsModel)).getOrderModel().getId();
		JSONArray orders = server.data.getJSONArray("orders");
		JSONObject saved = orders.getJSONObject(orders.length() - 1);
		assertEquals(id, saved.getString("id"));
		return saved;
	}

	@Test
	public void theOrderIsCheckedThenSavedAndPaymentOpensForIt() throws Exception {
		HotelServer server = AppTesting.server();
		FillTheOrder order = openOrder("H1002", 1, 0).get();

		assertEquals("悦途酒店(王府井店)", text(order, R.id.filltheorder_hotelname));
		assertEquals("大床房", text(order, R.id.filltheorder_roomName));
		assertEquals("大床", text(order, R.id.filltheorder_FirBed));
		assertEquals("双床", text(order, R.id.filltheorder_SecBed));
		assertEquals("张伟", text(order, R.id.filltheorder_contactName1));
		assertEquals("13800000001", text(order, R.id.filltheorder_contactMobile));
		// The total is two nights at 248 each, 2 × 248 = 496. The nightly breakdown below shows
		// the 248.
		assertEquals("496", text(order, R.id.filltheorder_totalPrice));

		order.findViewById(R.id.filltheorder_everydayPrice).performClick();
		View prices = order.findViewById(R.id.filltheorder_everydaypriceLayout);
		until(() -> prices.getVisibility() == View.VISIBLE);
		assertEquals("共2晚", text(order, R.id.everydayprice_totalday));
		ExpandableListView nights = (ExpandableListView) order.findViewById(R.id.pricelist);
		View night = nights.getExpandableListAdapter().getChildView(0, 1, true, null, nights);
		assertEquals("¥248", ((TextView) night.findViewById(R.id.pricelable_price)).getText().toString());
		prices.performClick();

		guest(order, 0, "王芳");
		order.findViewById(R.id.filltheorder_plusRoom).performClick();
		assertEquals("2间", text(order, R.id.filltheorder_roomNum));
		// A second room doubles the total, 2 × 496 = 992, and adds a second guest row.
		assertEquals("992", text(order, R.id.filltheorder_totalPrice));
		order.findViewById(R.id.filltheorder_pay).performClick();
		// The second guest row is still empty, so Pay is refused with a toast.
		assertEquals("请填写正确入住人信息", ShadowToast.getTextOfLatestToast());
		guest(order, 1, "Li Lei");
		((EditText) order.findViewById(R.id.filltheorder_contactMobile)).setText("1390000");
		order.findViewById(R.id.filltheorder_pay).performClick();
		assertEquals("请填写正确联系人手机", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.filltheorder_contactMobile)).setText("13900000009");
		// The first bed choice is selected, so the saved order carries 大床 as its bed type.
		order.findViewById(R.id.filltheorder_FirBed).performClick();

		JSONObject saved = pay(order, server);
		assertEquals("H1002-R2", saved.getString("roomId"));
		assertEquals(2, saved.getInt("roomNum"));
		assertEquals("[\"王芳\",\"Li Lei\"]", saved.getJSONArray("passengers").toString());
		assertEquals("大床", saved.getString("bedType"));
		assertEquals("13900000009", saved.getString("contactMobile"));
		assertEquals(992, saved.getInt("total"));
	}

	@Test
	public void anInvoiceChosenFromTheOrderIsShownAndSent() throws Exception {
		HotelServer server = AppTesting.server();
		ActivityController<FillTheOrder> screen = openOrder("H1002", 1, 0);
		FillTheOrder order = screen.get();
		// The member's invoices are fetched before the invoice list is opened.
		invoices();

		order.findViewById(R.id.filltheorder_invoiceLable).performClick();
		// The order screen is paused before the list opens and resumed after it closes, so the
		// order screen picks up the choice on resume.
		screen.pause();
		InvoiceList list = AppTesting.next(InvoiceList.class);
		ListView rows = (ListView) list.findViewById(R.id.invoicelist_list);
		assertEquals("张伟", ((TextView) rows.getChildAt(2).findViewById(R.id.invoicechioce_text)).getText().toString());
		rows.getChildAt(2).findViewById(R.id.invoicechioce_useButton).performClick();
		until(list::isFinishing);
		assertEquals("1", server.data.getJSONArray("invoices").getJSONObject(1).getString("status"));
		assertEquals("0", server.data.getJSONArray("invoices").getJSONObject(0).getString("status"));
		screen.resume();
		assertEquals("发票(个人)：   ", text(order, R.id.enterprisehotelorder_invoice));
		assertEquals("张伟", text(order, R.id.enterprisehotelorder_invoiceInfo));

		guest(order, 0, "王芳");
		assertEquals("张伟", pay(order, server).getJSONObject("invoice").getString("title"));
	}

	/** Scrolls to the end of the list and drags it up, as a person asks for more. */
	static void pullUp(ListView list) throws Exception {
		// The list first scrolls to its last entry, so the drag lands at the bottom of the list.
		list.setSelection(list.getCount() - 1);
		until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		// The drag has one down event at y 400, moves every 20 px up to 100, and ends with an up
		// event at 100: 300 px upwards in 17 events.
		for (int y = 400; y >= 100; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** Taps the order's coupon line and gives the coupon list it opens, once loaded. */
	static MyCoupon coupons(ActivityController<FillTheOrder> screen) throws Exception {
		screen.get().findViewById(R.id.filltheorder_couponLable).performClick();
		screen.pause();
		MyCoupon choice = AppTesting.next(MyCoupon.class);
		// The list's adapter is set only once the coupons have loaded.
		until(() -> ((ListView) choice.findViewById(R.id.couponlist)).getAdapter() != null);
		return choice;
	}

	@Test
	public void aCouponPickedFromTwoPagesIsShownAndSentWithTheOrder() throws Exception {
		HotelServer server = AppTesting.server();
		JSONArray coupons = server.data.getJSONArray("coupons");
		// Thirty copies of the first seed coupon are added, with ids CPX0 to CPX29, so the coupons
		// fill more than one page.
		for (int i = 0; i < 30; i++) {
			coupons.put(new JSONObject(coupons.getJSONObject(0).toString()).put("couponId", "CPX" + i));
		}
		ActivityController<FillTheOrder> screen = openOrder("H1002", 1, 0);
		FillTheOrder order = screen.get();
		MyCoupon choice = coupons(screen);
		ListView list = (ListView) choice.findViewById(R.id.couponlist);
		// The first page shows 30 coupons plus two more list entries; pulling up loads the next
		// page and raises the count by two.
		assertEquals(30 + 2, list.getCount());
		pullUp(list);
		until(() -> list.getCount() == 32 + 2);

		list.setSelection(0);
		until(() -> list.getFirstVisiblePosition() == 0);
		// Row 2 is marked as unusable, while row 1 is the 50-yuan coupon CP01.
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.cannotuse).getVisibility());
		assertEquals("50元优惠券", text(choice, R.id.tvAmount));
		list.getChildAt(1).performClick();
		assertTrue(choice.isFinishing());
		screen.resume();
		assertEquals("50元优惠券", text(order, R.id.filltheorder_couponname));
		assertEquals("(已抵扣50元)", text(order, R.id.filltheorder_discount));
		// The coupon takes 50 off the two-night total, 496 − 50 = 446.
		assertEquals("446", text(order, R.id.filltheorder_totalPrice));

		guest(order, 0, "王芳");
		JSONObject saved = pay(order, server);
		assertEquals("CP01", saved.getString("couponId"));
		assertEquals(446, saved.getInt("total"));
		assertEquals(saved.getString("id"), coupons.getJSONObject(0).getString("orderId"));
	}

	@Test
	public void aFreeNightCouponForTwoNightsAndASoldOutRoomAreTold() throws Exception {
		HotelServer server = AppTesting.server();
		// This is the first room group's first rate, at 536 for the two nights.
		ActivityController<FillTheOrder> screen = openOrder("H1002", 0, 0);
		FillTheOrder order = screen.get();
		MyCoupon choice = coupons(screen);
		ListView list = (ListView) choice.findViewById(R.id.couponlist);
		until(() -> list.getChildCount() > 2);
		assertEquals("免房券", ((TextView) list.getChildAt(2).findViewById(R.id.tvAmount)).getText().toString());
		// The stay has two nights, so the free-night coupon is refused with a dialog and the
		// picker stays open until back is pressed.
		list.getChildAt(2).performClick();
		assertEquals("免房券只能抵扣一个间夜哦，请修改您的房间数后 再继续使用！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(choice.isFinishing());
		choice.findViewById(R.id.backButton).performClick();
		screen.resume();
		assertEquals("536", text(order, R.id.filltheorder_totalPrice));

		server.data.getJSONArray("hotels").getJSONObject(1).getJSONArray("rooms").getJSONObject(0).put("inventory", 0);
		guest(order, 0, "王芳");
		order.findViewById(R.id.filltheorder_pay).performClick();
		until(() -> "该房型已订满，请选择其他房型".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(BravaNorApp.getInstance()).getNextStartedActivity());
	}
}

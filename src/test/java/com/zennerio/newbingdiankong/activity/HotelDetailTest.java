package com.zennerio.newbingdiankong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.down.GetRule;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.GetLocationInfo;
import com.zennerio.newbingdiankong.widget.AsyncImageView;
import com.zennerio.newbingdiankong.widget.DateWidgetDayCell;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.HotelServer;

/** A screen tall enough that the hotel's head, its rooms and their rates all lie out at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HotelDetailTest {

	@Test
	public void aRowOfTheListShowsTheHotelItsRoomsReloadedForNewDatesAndARateOpensTheOrder() throws Exception {
		AppTesting.server();
		AppTesting.login(AppTesting.MEMBER);
		// The stay is today to tomorrow, both at midnight.
		CommonData.date_in = day(0);
		CommonData.date_out = day(1);
		HelloActivity.isCompleteLocation = true;
		GetLocationInfo.cityModelOfLocation = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView hotels = (ListView) main.findViewById(R.id.main_HotelList);
		// The test waits for more than two adapter entries; row 1 is 栖云国际酒店.
		AppTesting.until(() -> hotels.getAdapter().getCount() > 2);
		assertEquals("栖云国际酒店", text(hotels.getChildAt(1), R.id.main_listitem_hotelname));
		hotels.getChildAt(1).performClick();
		// Idling runs what the click posted, so the detail screen's start is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		assertEquals(HotelDetail.class.getName(), started.getComponent().getClassName());
		ActivityController<HotelDetail> screen = Robolectric.buildActivity(HotelDetail.class, started).setup();
		HotelDetail detail = loaded(screen.get());

		assertEquals("栖云国际酒店", text(detail, R.id.hoteldetail_name));
		assertEquals(5, ((RatingBar) detail.findViewById(R.id.hoteldetail_star)).getRating(), 0);
		final AsyncImageView image = (AsyncImageView) detail.findViewById(R.id.hoteldetail_image);
		AppTesting.until(() -> image.getView().getDrawable() != null);
		final ExpandableListView rooms = (ExpandableListView) detail.findViewById(R.id.hoteldetail_DetailList);
		// Rows appear in layout order: 1 is a room group, 2 and 3 are its standard and breakfast
		// rates, and 4 is the next group.
		assertEquals("豪华大床房", text(rooms.getChildAt(1), R.id.hoteldetail_roomName));
		assertEquals("Wifi免费、大床、45平、10-25层", text(rooms.getChildAt(2), R.id.hoteldetail_roomIntroduce));
		assertEquals("标准价", text(rooms.getChildAt(2), R.id.hoteldetail_roomBreakfast));
		assertEquals("含早价", text(rooms.getChildAt(3), R.id.hoteldetail_roomBreakfast));
		assertEquals("行政套房", text(rooms.getChildAt(4), R.id.hoteldetail_roomName));

		// A Friday and a Saturday night, picked on the calendar: the rooms come back at weekend rates.
		detail.findViewById(R.id.hoteldetail_date).performClick();
		screen.pause();
		// Calendar here is the app's activity class, which is why the date type is written as
		// java.util.Calendar throughout.
		Calendar calendar = AppTesting.next(Calendar.class);
		// The search starts tomorrow and takes the first Friday; when tomorrow is itself a Friday,
		// that day is used.
		java.util.Calendar friday = day(1);
		while (friday.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.FRIDAY) {
			friday.add(java.util.Calendar.DATE, 1);
		}
		java.util.Calendar sunday = (java.util.Calendar) friday.clone();
		// Check-out on Sunday gives the Friday and Saturday nights. Clicking the check-in cell and
		// then the check-out cell closes the calendar.
		sunday.add(java.util.Calendar.DATE, 2);
		cell(calendar.getWindow().getDecorView(), friday).performClick();
		cell(calendar.getWindow().getDecorView(), sunday).performClick();
		assertTrue(calendar.isFinishing());
		screen.resume();
		// After the reload, row 1 shows the weekend price of 1100.
		AppTesting.until(() -> "1100".equals(text(rooms.getChildAt(1), R.id.hoteldetail_price)));
		assertTrue(text(detail, R.id.hoteldetail_checkIn).endsWith("日/周五 "));
		assertTrue(text(detail, R.id.hoteldetail_checkOut).endsWith("日/周日 "));

		// Clicking the group row changes the expanded rows; the test waits until more than four
		// are laid out, then taps the order button of row 3.
		rooms.performItemClick(rooms.getChildAt(1), 1, 0);
		AppTesting.until(() -> rooms.getChildCount() > 4);
		rooms.getChildAt(3).findViewById(R.id.hoteldetail_order).performClick();
		AppTesting.until(() -> shadowOf(BravaNorApp.getInstance()).peekNextStartedActivity() != null);
		Intent order = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		assertEquals(FillTheOrder.class.getName(), order.getComponent().getClassName());
		// The order screen gets only the positions, group 0 and child 1, of the rate tapped.
		assertEquals(0, order.getIntExtra("groupPosition", -1));
		assertEquals(1, order.getIntExtra("childPosition", -1));
		// The rules checked here are the ones the factory's GetRule model holds after the screen's
		// request.
		GetRule rule = (GetRule) ModelFactory.build(ModelFactory.HHE_GetRule);
		assertEquals("请于入住当日14:00后办理入住", rule.getRuleModel().getBookRules()[0]);
		assertEquals(2, rule.getRuleModel().getCancelRules().length);
	}

	@Test
	public void theImageOpensTheHotelsPicturesPagedAndLoadedFromTheServer() throws Exception {
		AppTesting.server();
		HotelDetail detail = loaded(open("H1001"));
		detail.findViewById(R.id.hoteldetail_image).performClick();
		final ShowImages images = AppTesting.next(ShowImages.class);
		ViewPager pager = (ViewPager) images.findViewById(R.id.showImages);
		ProgressBar bar = (ProgressBar) images.findViewById(R.id.showhotelimages_progress);
		assertEquals(3, pager.getAdapter().getCount());
		// One of three pictures has been seen so far, and 1/3 as a whole percentage is 33.
		assertEquals(33, bar.getProgress());
		AppTesting.until(() -> {
			for (View page : images.views) {
				if (((AsyncImageView) page).getView().getDrawable() == null) {
					return false;
				}
			}
			return true;
		});

		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		// The pager moves to the third page, and a second of looper time lets the change settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View shown = images.getWindow().getDecorView();
		// The window is drawn onto a bitmap the size of its decor view before the bar is read; on
		// the third of three pages it reaches 100.
		shown.draw(new Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(100, bar.getProgress());
		images.findViewById(R.id.showhotelimages_close).performClick();
		assertTrue(images.isFinishing());
	}

	@Test
	public void theIntroductionShowsTheDetailsCallsTheHotelAndShowsItOnTheMap() throws Exception {
		AppTesting.server();
		loaded(open("H1001")).findViewById(R.id.hoteldetail_introduce).performClick();
		HoteldetailIntroduce introduce = AppTesting.next(HoteldetailIntroduce.class);
		assertEquals("010-65000001", text(introduce, R.id.hoteldetailintro_Tel));
		assertEquals("北京市朝阳区建国门外大街1号", text(introduce, R.id.hoteldetailintro_Address));
		assertEquals("免费WiFi, 行李寄存, 叫醒服务", text(introduce, R.id.hoteldetailintro_HotelService));
		assertEquals("餐厅、停车场、会议室", text(introduce, R.id.hoteldetailintro_PublicFacility));

		introduce.findViewById(R.id.hoteldetailintro_Call).performClick();
		// The dial intent carries the hotel's number as a tel: URI and does not place the call.
		Intent dial = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65000001", dial.getDataString());

		introduce.findViewById(R.id.hoteldetailintro_Map).performClick();
		HotelDetailMap map = AppTesting.next(HotelDetailMap.class);
		assertTrue(map.findViewById(R.id.location_hotelName).isShown());
		assertEquals("栖云国际酒店", text(map, R.id.location_hotelName));
		assertEquals("北京市朝阳区建国门外大街1号", text(map, R.id.location_hotelAddress));
	}

	@Test
	public void theShareSheetHandsTheTextToTheSmsAppAndCancelRemovesIt() throws Exception {
		AppTesting.server();
		HotelDetail detail = loaded(open("H1001"));
		// The code hides the button that opens the sheet; its own click adds the sheet.
		detail.findViewById(R.id.otherButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detail.findViewById(R.id.hoteldetail_sendMsg).isShown());

		detail.findViewById(R.id.hoteldetail_sendMsg).performClick();
		Intent sms = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		// The SMS app is addressed by type, and the message ends with the share link.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://share.example/app"));

		detail.findViewById(R.id.hoteldetail_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After cancel, the sheet's views and its fragment are both gone.
		assertNull(detail.findViewById(R.id.hoteldetail_sendMsg));
		assertNull(detail.getSupportFragmentManager().findFragmentById(R.id.hoteldetail_fragment));
	}

	@Test
	public void aFailedLoadOffersARetryAndAHotelWithoutStarsOrFreeRoomsSaysSo() throws Exception {
		HotelServer server = AppTesting.server();
		JSONArray hotels = server.data.getJSONArray("hotels");
		server.data.put("hotels", new JSONArray());
		final HotelDetail detail = open("H1002");
		AppTesting.until(() -> "加载失败 点我重新试试吧".equals(text(detail, R.id.hoteldetail_textview)));
		assertEquals("没有找到id H1002", ShadowToast.getTextOfLatestToast());

		server.data.put("hotels", hotels);
		// The real list is restored, and the first room of H1002 gets zero inventory before the
		// retry.
		hotels.getJSONObject(1).getJSONArray("rooms").getJSONObject(0).put("inventory", 0);
		// Tapping the loading area retries the load.
		detail.findViewById(R.id.hoteldetail_Loading).performClick();
		loaded(detail);
		assertEquals("悦途酒店(王府井店)", text(detail, R.id.hoteldetail_name));
		assertTrue(detail.findViewById(R.id.hoteldetail_zeroStar).isShown());
		assertFalse(detail.findViewById(R.id.hoteldetail_star).isShown());
		View soldOut = ((ViewGroup) detail.findViewById(R.id.hoteldetail_DetailList)).getChildAt(2)
				.findViewById(R.id.hoteldetail_order);
		// A room with no inventory shows the can't-order drawable, and tapping it starts nothing.
		assertEquals(R.drawable.hoteldetail_canotorder, shadowOf(soldOut.getBackground()).getCreatedFromResId());
		soldOut.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(BravaNorApp.getInstance()).getNextStartedActivity());
	}

	/** The detail of a hotel, opened as the list and the favourites do: its id set, no extras. */
	static HotelDetail open(String hotelId) {
		((GetHotelDetail) ModelFactory.build(ModelFactory.HHE_GetHotelDetail)).setPropId(hotelId);
		// No extras are passed; the screen reads the hotel id from the factory's model set just
		// above.
		return Robolectric.buildActivity(HotelDetail.class).setup().get();
	}

	static HotelDetail loaded(final HotelDetail detail) throws Exception {
		// The loading area reaches GONE only once the detail has loaded, so a failed load makes
		// this time out.
		AppTesting.until(() -> detail.findViewById(R.id.hoteldetail_Loading).getVisibility() == View.GONE);
		return detail;
	}

	static String text(Object screen, int id) {
		// An activity is searched from its window's decor view, so views outside the content area
		// can be found as well.
		View view = screen instanceof View ? (View) screen : ((android.app.Activity) screen).getWindow().getDecorView();
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static java.util.Calendar day(int fromToday) {
		java.util.Calendar day = java.util.Calendar.getInstance();
		// The time fields are cleared so the result is midnight, which cell needs in order to
		// match dates by exact milliseconds.
		for (int field : Arrays.asList(java.util.Calendar.HOUR_OF_DAY, java.util.Calendar.MINUTE,
				java.util.Calendar.SECOND, java.util.Calendar.MILLISECOND)) {
			day.set(field, 0);
		}
		day.add(java.util.Calendar.DATE, fromToday);
		return day;
	}

	/** The calendar's cell of a day. */
	private static View cell(View view, java.util.Calendar day) {
		// The search is depth-first through the view tree: it returns the first day cell whose
		// date has the same milliseconds, and null when none matches. Cells without a date are
		// skipped.
		if (view instanceof DateWidgetDayCell && ((DateWidgetDayCell) view).getDate() != null
				&& ((DateWidgetDayCell) view).getDate().getTimeInMillis() == day.getTimeInMillis()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = cell(((ViewGroup) view).getChildAt(i), day);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

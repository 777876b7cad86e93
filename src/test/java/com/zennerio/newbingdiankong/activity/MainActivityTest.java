/*
 * Drives MainActivity's hotel list and the screens that set its search. It runs with a logged-in
 * member, a GPS fix simulated at 39.908, 116.46, and the stub HotelServer's data, which tests
 * extend before opening. The search fields of CommonData are static, so the @Before method resets
 * them for every test. open builds the main screen and waits until the list has more than two rows
 * and the progress dialog is gone. next and started pause the controller while another screen is
 * used, and back resumes it and waits for the reload. Rows are read by calling the adapter's
 * getView for every position, not only the visible children.
 */
package com.zennerio.newbingdiankong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.adapter.SelectTransportAdapter;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.db.SQLiteUtil;
import com.zennerio.newbingdiankong.model.CityModel;
import com.zennerio.newbingdiankong.model.HotelModel;
import com.zennerio.newbingdiankong.model.SelectHistoryBaseModel;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.GetLocationInfo;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.widget.DateWidgetDayCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.HotelServer;

/** The main screen's hotel list and the screens that set its search: dates, city, filters. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private HotelServer server;
	/**
	 * open replaces the controller, activity and list each time, so the helpers always act on the
	 * newest main screen.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ListView list;

	/** A member logged in, the device by the 国贸 subway station in 北京, a search not yet narrowed. */
	@Before
	public void loggedInNearGuomao() throws Exception {
		server = AppTesting.server();
		AppTesting.login(AppTesting.MEMBER);
		// These statics are set back to empty because an earlier test may have set them.
		HelloActivity.isCompleteLocation = false;
		GetLocationInfo.cityModelOfLocation = null;
		// Check-in today and check-out tomorrow, both at local midnight from midnight, the same
		// instants that day compares against calendar cells.
		CommonData.date_in = midnight(0);
		CommonData.date_out = midnight(1);
		CommonData.star = "";
		CommonData.lowPrice = 150;
		CommonData.highPrice = -1;
		CommonData.hotelBrand = new SelectHistoryBaseModel();
		CommonData.selectedModel = new SelectHistoryBaseModel();
		LocationManager locations = (LocationManager) BravaNorApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.908);
		here.setLongitude(116.46);
		// The provider is enabled before simulateLocation, so the fix is reported for an enabled
		// GPS provider.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(here);
	}

	@Test
	public void theListNearTheDeviceLoadsMorePagesAndSortsFromThePopup() throws Exception {
		moreHotelsInBeijing();
		// The first hotel's first rate gets two tags and two colours, so the test can check that
		// both arrays survive into the SQLite copy of the list.
		server.data.getJSONArray("hotels").getJSONObject(0).getJSONArray("rooms").getJSONObject(0).getJSONArray("rates")
				.getJSONObject(0).put("tags", new JSONArray("[\"即时确认\", \"特价\"]"))
				.put("tagcolors", new JSONArray("[\"176464\", \"16749824\"]"));
		open();
		assertEquals("附近", text(main, R.id.main_cityName));
		// Position 1 holds the first hotel, as the filter test's single hotel read at position 1
		// shows; names skips the row at position 0.
		assertEquals("距您0.2km", text(list.getAdapter().getView(1, null, list), R.id.main_listitem_distance));
		// The first page holds 30 hotels. The 4 stub hotels plus the 30 added make 34 once pullUp
		// has loaded the rest.
		assertEquals(30, hotels().size());
		assertEquals("116.46", PreferencesUtil.getStringData("lon", ""));
		assertEquals("39.908", PreferencesUtil.getStringData("lat", ""));
		// queryHotelModelData returns the list the main screen saved, with H1001 first and its
		// tags kept in order.
		HotelModel kept = new SQLiteUtil().queryHotelModelData().get(0);
		assertEquals("H1001", kept.getId());
		assertEquals(Arrays.asList("即时确认", "特价"), Arrays.asList(kept.getTags()));
		assertEquals(Arrays.asList("176464", "16749824"), Arrays.asList(kept.getTagcolors()));

		pullUp();
		assertEquals(34, hotels().size());

		sort(R.id.sort_price);
		// Each sort reloads the list. Only the leading names are compared, since they are enough
		// to tell the three orders apart.
		assertEquals(Arrays.asList("悦途酒店(王府井店)", "君庭精品酒店"), hotels().subList(0, 2));
		sort(R.id.sort_default);
		assertEquals(Arrays.asList("栖云国际酒店", "悦途酒店(王府井店)", "海棠商务酒店"), hotels().subList(0, 3));
		sort(R.id.sort_distance);
		assertEquals(Arrays.asList("栖云国际酒店", "君庭精品酒店", "悦途酒店(王府井店)"), hotels().subList(0, 3));
	}

	@Test
	public void aKeywordSearchShowsItsHotelsAndIsOfferedAgain() throws Exception {
		moreHotelsInBeijing();
		open();
		EditText box = (EditText) main.findViewById(R.id.main_searchbox);
		box.performClick();
		box.setText("朝阳");
		// onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView found = (ListView) main.findViewById(R.id.main_searchHotelList);
		AppTesting.until(() -> found.isShown());
		assertEquals(Arrays.asList("栖云国际酒店", "君庭精品酒店"), names(found));

		// Cancelling the search returns to the main list, whose paging must still work afterwards.
		main.findViewById(R.id.main_cancelBtn).performClick();
		pullUp();
		assertEquals(34, hotels().size());

		main.findViewById(R.id.main_searchbox).performClick();
		// A tap on the box shows the history list. Its last row, the clear-history entry, is
		// itself a TextView, which is why names reads it.
		AppTesting.until(() -> true);
		ListView history = (ListView) main.findViewById(R.id.main_searchList);
		assertTrue(history.isShown());
		assertEquals(Arrays.asList("朝阳", "清空历史记录"), names(history));
		// Tapping a history entry puts it back in the box and runs that search again.
		history.getChildAt(0).performClick();
		assertEquals("朝阳", box.getText().toString());
		AppTesting.until(() -> found.isShown());
		assertEquals(Arrays.asList("栖云国际酒店", "君庭精品酒店"), names(found));
	}

	@Test
	public void theCalendarSetsTheStayAndKeepsAWrongOneOpen() throws Exception {
		open();
		assertEquals("今晚", text(main, R.id.main_datenigth));
		// Tapping day 3, then day 5, sets check-in and check-out and closes the calendar.
		Calendar calendar = next(R.id.main_date, Calendar.class);
		day(calendar, 3).performClick();
		day(calendar, 5).performClick();
		assertTrue(calendar.isFinishing());
		back();
		assertEquals(stay("住:", 3), text(main, R.id.main_dateIn));
		assertEquals(stay("离:", 5), text(main, R.id.main_dateOut));

		// A new check-in drops the check-out chosen before, even one still after it.
		calendar = next(R.id.main_date, Calendar.class);
		// Only a new check-in has been picked, so backButton refuses with a toast and keeps the
		// calendar open until day 8 is chosen as check-out.
		day(calendar, 4).performClick();
		calendar.findViewById(R.id.backButton).performClick();
		assertEquals("请选择正确的日期！！！", ShadowToast.getTextOfLatestToast());
		assertFalse(calendar.isFinishing());
		day(calendar, 8).performClick();
		assertTrue(calendar.isFinishing());
		back();
		assertEquals(stay("住:", 4), text(main, R.id.main_dateIn));
		assertEquals(stay("离:", 8), text(main, R.id.main_dateOut));

		// A main screen opened anew in this run, as after logging in again, loads its own list.
		moreHotelsInBeijing();
		// This second MainActivity must fetch its own first page of 30, even with the dates
		// changed above.
		open();
		AppTesting.until(() -> hotels().size() == 30);
	}

	@Test
	public void theCityComesFromTheHotListOrTheLetterIndexOrThePosition() throws Exception {
		open();
		City city = next(R.id.main_nearby, City.class);
		ListView cities = (ListView) city.findViewById(R.id.citylist);
		assertEquals("热门城市", text(cities.getChildAt(0), R.id.header));
		assertEquals("北京", text(cities.getChildAt(0), R.id.city_name));

		View index = city.findViewById(R.id.city_rightwidget);
		// The index is treated as 27 equal bands. A y of 19.5/27 of its height falls in the middle
		// of the band with index 19, counting from 0, which the test expects to bring up the S
		// header.
		touch(index, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 19.5f / 27);
		AppTesting.until(() -> true);
		assertEquals("S", text(cities.getChildAt(0), R.id.header));
		assertEquals("三亚", text(cities.getChildAt(0), R.id.city_name));
		assertEquals("上海", text(cities.getChildAt(1), R.id.city_name));
		// performItemClick wants the adapter position, so the visible row's offset is added to
		// getFirstVisiblePosition.
		cities.performItemClick(cities.getChildAt(1), cities.getFirstVisiblePosition() + 1, 0);
		assertTrue(city.isFinishing());
		back();
		assertEquals("上海", text(main, R.id.main_cityName));
		assertEquals(Arrays.asList("栖云外滩酒店", "悦途酒店(陆家嘴店)", "海棠酒店(人民广场店)"), hotels());
		// For a chosen city the distance is measured from its centre, not from the device.
		assertEquals("距市中心1.9km", text(list.getAdapter().getView(1, null, list), R.id.main_listitem_distance));

		city = next(R.id.main_nearby, City.class);
		cities = (ListView) city.findViewById(R.id.citylist);
		// Choosing 成都 gives no hotels, and the stored copy of the list is emptied too.
		assertEquals("成都", text(cities.getChildAt(1), R.id.city_name));
		cities.performItemClick(cities.getChildAt(1), cities.getFirstVisiblePosition() + 1, 0);
		back();
		assertTrue(main.findViewById(R.id.main_nohotel).isShown());
		assertEquals(0, hotels().size());
		assertEquals(0, new SQLiteUtil().queryHotelModelData().size());

		city = next(R.id.main_nearby, City.class);
		// The location row switches back to 附近 and to distances from the device.
		city.findViewById(R.id.city_locationLayout).performClick();
		back();
		assertEquals("附近", text(main, R.id.main_cityName));
		assertEquals("栖云国际酒店", hotels().get(0));
		assertEquals("距您0.2km", text(list.getAdapter().getView(1, null, list), R.id.main_listitem_distance));
	}

	@Test
	public void theFiltersLeaveOnlyTheHotelsThatFit() throws Exception {
		open();
		assertEquals(4, hotels().size());
		// FilterCondition is built from the intent the tap started, so the test holds its
		// controller and can pause and resume it around the choice screens.
		ActivityController<FilterCondition> filters = Robolectric.buildActivity(FilterCondition.class,
				started(R.id.main_filtercondition)).setup();
		FilterCondition filter = filters.get();
		filter.findViewById(R.id.filtercondition_threeStar).performClick();
		// A thumb taken by its right side moves one stop per 50 px that the finger slides from
		// there: the low one 90 px on, the high one 100 px back.
		View prices = filter.findViewById(R.id.filtercondition_process);
		for (String thumb : Arrays.asList("lowLocation", "highLocation")) {
			// from is the thumb's stored position plus 20, a grab point to its right. way is +90
			// for the low thumb and -100 for the high one, sent as MOVE events every 10 px before
			// an UP.
			int from = (Integer) ReflectionHelpers.getField(prices, thumb) + 20, way = thumb.startsWith("low") ? 90 : -100;
			touch(prices, MotionEvent.ACTION_DOWN, from, 70);
			for (int x = 10; x <= Math.abs(way); x += 10) {
				touch(prices, MotionEvent.ACTION_MOVE, from + Integer.signum(way) * x, 70);
			}
			touch(prices, MotionEvent.ACTION_UP, 0, 70);
		}
		// Compared with the double overload of assertEquals and zero tolerance.
		assertEquals(300, CommonData.lowPrice, 0);
		assertEquals(600, CommonData.highPrice, 0);

		SelectHotelBrand brand = open(filters, R.id.filtercondition_BrandLable, SelectHotelBrand.class);
		ListView brands = (ListView) brand.findViewById(R.id.condition_list);
		assertEquals(Arrays.asList("不限", "栖云", "悦途", "海棠", "君庭"), choices(brands));
		// Row 4 is 君庭, because row 0 is 不限.
		choose(filters, brands.getChildAt(4));
		assertEquals("君庭", text(filter, R.id.filtercondition_brand));

		SelectConditionActivity where = open(filters, R.id.filtercondition_PositionLable, SelectConditionActivity.class);
		where.findViewById(R.id.select_transporttext).performClick();
		AppTesting.until(() -> true);
		ListView stops = null;
		// The position screen keeps its lists in pages. The loop picks the page whose adapter is a
		// SelectTransportAdapter, which holds the transport stops.
		ViewGroup pages = (ViewGroup) where.findViewById(R.id.selectcondition_viewpager);
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView page = (ListView) pages.getChildAt(i).findViewById(R.id.condition_list);
			stops = page.getAdapter() instanceof SelectTransportAdapter ? page : stops;
		}
		assertEquals(Arrays.asList("不限交通位置", "国贸地铁站", "王府井地铁站", "北京南站", "首都机场"), choices(stops));
		choose(filters, stops.getChildAt(1));
		assertEquals("国贸地铁站", text(filter, R.id.filtercondition_Position));

		filter.findViewById(R.id.filtercondition_success).performClick();
		assertTrue(filter.isFinishing());
		back();
		// Three-star, 300 to 600, 君庭 and 国贸地铁站 together leave one hotel, priced 399.
		assertEquals(Arrays.asList("君庭精品酒店"), hotels());
		assertEquals("399", text(list.getAdapter().getView(1, null, list), R.id.main_listitem_price));
	}

	@Test
	public void theAreasOfACityAreAskedAgainWhenItsFirstRequestFailed() throws Exception {
		// SelectConditionActivity lists the areas of the city in CommonData.cityModel.
		CommonData.cityModel = hotCity("北京");
		assertEquals("国贸地铁站", choices(where().transport_condition_list).get(1));

		CommonData.cityModel = hotCity("上海");
		JSONObject cities = server.data.getJSONObject("cities");
		// Without cities in the stub, the 上海 request fails and the status text shows instead of
		// the list. After restoring the data, a new screen must ask again instead of keeping the
		// failure.
		server.data.remove("cities");
		SelectConditionActivity failed = where();
		assertEquals("暂时获取不到数据", failed.transport_select_statustext.getText().toString());
		assertFalse(failed.transport_condition_list.isShown());
		server.data.put("cities", cities);
		assertEquals("人民广场地铁站", choices(where().transport_condition_list).get(1));
	}

	/** The position choices of the city being searched, once they or their failure have come. */
	private static SelectConditionActivity where() throws Exception {
		final SelectConditionActivity where = Robolectric.buildActivity(SelectConditionActivity.class).setup().get();
		// The wait ends when the list is visible or the progress has stopped, so it covers both
		// success and failure.
		AppTesting.until(() -> where.transport_condition_list.getVisibility() == View.VISIBLE
				|| where.transport_progress.getVisibility() != View.VISIBLE);
		return where;
	}

	private static CityModel hotCity(String name) {
		for (CityModel city : CommonData.cityListHot) {
			if (city.getName().equals(name)) {
				return city;
			}
		}
		// Reached only when no hot city has that name.
		throw new AssertionError("no hot city " + name);
	}

	/** 30 more hotels in 北京, north of the others in 顺义, so that the list has two pages. */
	private void moreHotelsInBeijing() throws Exception {
		JSONArray hotels = server.data.getJSONArray("hotels");
		for (int i = 0; i < 30; i++) {
			// Each copy reparses hotel 3's JSON, so edits never touch the original. The ids run
			// H190 to H1929, and the latitude runs from 39.95 to 39.979 for i = 29.
			JSONObject copy = new JSONObject(hotels.getJSONObject(3).toString()).put("id", "H19" + i)
					.put("name", "君庭分店" + i).put("address", "北京市顺义区" + i + "号");
			copy.getJSONObject("gps").put("lat", 39.95 + i * 0.001);
			hotels.put(copy);
		}
	}

	/** The main screen as after login, once its location and first list have come. */
	private void open() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		list = (ListView) main.findViewById(R.id.main_HotelList);
		AppTesting.until(() -> list.getAdapter().getCount() > 2 && !loading());
	}

	/** Opens the list of choices that a label of the filters starts, once the choices have come. */
	private static <T extends Activity> T open(ActivityController<FilterCondition> filters, int label, Class<T> screen)
			throws Exception {
		filters.get().findViewById(label).performClick();
		// The filters are paused before the choice screen is taken; choose resumes them.
		filters.pause();
		final T choices = AppTesting.next(screen);
		AppTesting.until(() -> choices.findViewById(R.id.condition_list).isShown());
		return choices;
	}

	/** Taps a choice, which closes its list and goes back to the filters. */
	private static void choose(ActivityController<FilterCondition> filters, View choice) {
		choice.performClick();
		// The choice's context is its list activity, which must finish on the tap.
		assertTrue(((Activity) choice.getContext()).isFinishing());
		filters.resume();
	}

	/** Opens the screen that a tap on the main screen starts, with the main screen paused under it. */
	private <T extends Activity> T next(int id, Class<T> screen) {
		main.findViewById(id).performClick();
		controller.pause();
		return AppTesting.next(screen);
	}

	private Intent started(int id) {
		main.findViewById(id).performClick();
		controller.pause();
		// Hands back the intent without building the activity, for callers that build it with
		// their own controller.
		return shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
	}

	/** Back on the main screen, once the list it asks for has come. */
	private void back() throws Exception {
		controller.resume();
		AppTesting.until(() -> !loading());
	}

	private boolean loading() {
		// Reads MainActivity's progress field by reflection; the screen counts as loading while
		// that dialog shows.
		return ((ProgressDialog) ReflectionHelpers.getField(main, "progress")).isShowing();
	}

	/** Drags the bottom of the list up past its foot and lets go. */
	private void pullUp() throws Exception {
		// Selecting the last row first brings the list's foot on screen. The drag then goes from y
		// 300 to 100 in 10 px steps past it.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppTesting.until(() -> true);
		touch(list, MotionEvent.ACTION_DOWN, 100, 300);
		for (int y = 290; y > 100; y -= 10) {
			touch(list, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(list, MotionEvent.ACTION_UP, 100, 100);
		// The count is taken after the release, and the wait ends once another page has added
		// rows.
		final int before = hotels().size();
		AppTesting.until(() -> hotels().size() > before);
	}

	private void sort(int button) throws Exception {
		main.findViewById(R.id.main_sort).performClick();
		// The popup must show the button after the sort tap, and its window must be closed after
		// the choice.
		assertTrue(main.sortView.findViewById(button).isShown());
		main.sortView.findViewById(button).performClick();
		assertFalse(main.sortWindow.isShowing());
		AppTesting.until(() -> !loading());
	}

	/** The hotel names of the main list, as its rows show them. */
	private List<String> hotels() {
		return names(list);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			View name = row.findViewById(R.id.main_listitem_hotelname);
			// Rows without a hotel name are skipped unless the row is itself a TextView, as
			// history entries are.
			if (name != null || row instanceof TextView) {
				names.add(((TextView) (name == null ? row : name)).getText().toString());
			}
		}
		return names;
	}

	private static List<String> choices(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.select_header_text));
		}
		return names;
	}

	private static String text(Object view, int id) {
		// An Activity is searched from its decor view, so the same helper reads both screens and
		// row views.
		View root = view instanceof Activity ? ((Activity) view).getWindow().getDecorView() : (View) view;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// x and y are relative to the view that receives the event.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The calendar's cell of the day so many days from today. */
	private static DateWidgetDayCell day(Activity calendar, int fromToday) {
		// A breadth-first walk: children are appended to the list being iterated, so the whole
		// tree is searched. A cell matches when its date equals that day's midnight in
		// milliseconds.
		List<View> views = new ArrayList<View>(Arrays.asList(calendar.getWindow().getDecorView()));
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			if (view instanceof DateWidgetDayCell && ((DateWidgetDayCell) view).getDate().getTimeInMillis() == midnight(fromToday).getTimeInMillis()) {
				return (DateWidgetDayCell) view;
			}
			for (int child = 0; view instanceof ViewGroup && child < ((ViewGroup) view).getChildCount(); child++) {
				views.add(((ViewGroup) view).getChildAt(child));
			}
		}
		throw new AssertionError("no day " + fromToday);
	}

	private static java.util.Calendar midnight(int fromToday) {
		java.util.Calendar now = java.util.Calendar.getInstance(), day = java.util.Calendar.getInstance();
		// clear() drops every field, so only year, month and date are set, which gives local
		// midnight. add then rolls over months, so 31 January plus 1 gives 1 February.
		day.clear();
		day.set(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), now.get(java.util.Calendar.DATE));
		day.add(java.util.Calendar.DATE, fromToday);
		return day;
	}

	private static String stay(String title, int fromToday) {
		java.util.Calendar day = midnight(fromToday);
		// MONTH counts from zero, hence the +1; 7 March with title 住: gives 住:03月07日.
		return String.format("%s%02d月%02d日", title, day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.DATE));
	}
}

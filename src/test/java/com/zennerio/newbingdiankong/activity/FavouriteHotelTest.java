package com.zennerio.newbingdiankong.activity;

import static com.zennerio.newbingdiankong.activity.HotelDetailTest.loaded;
import static com.zennerio.newbingdiankong.activity.HotelDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class FavouriteHotelTest {

	@Test
	public void theDetailsToggleRemovesAndAddsAndTheListRemovesOne() throws Exception {
		HotelServer server = AppTesting.server();
		AppTesting.login(AppTesting.MEMBER);
		JSONArray kept = server.data.getJSONArray("members").getJSONObject(0).getJSONArray("favourites");
		final FavouriteHotel favourites = Robolectric.buildActivity(FavouriteHotel.class).setup().get();
		final ListView list = (ListView) favourites.findViewById(R.id.favouritehotel_HotelList);
		AppTesting.until(() -> list.getChildCount() == 1);
		assertEquals("海棠商务酒店", text(list.getChildAt(0), R.id.main_listitem_hotelname));

		list.getChildAt(0).performClick();
		HotelDetail detail = loaded(AppTesting.next(HotelDetail.class));
		assertEquals("海棠商务酒店", text(detail, R.id.hoteldetail_name));
		Button toggle = (Button) detail.findViewById(R.id.hoteldetail_favourite);
		// The background's resource id shows the state: hoteldetail_collect while the hotel is a
		// favourite, hoteldetail_nocollect once it is removed.
		assertEquals(R.drawable.hoteldetail_collect, shadowOf(toggle.getBackground()).getCreatedFromResId());
		toggle.performClick();
		AppTesting.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.hoteldetail_nocollect, shadowOf(toggle.getBackground()).getCreatedFromResId());
		assertEquals(0, kept.length());
		toggle.performClick();
		AppTesting.until(() -> "酒店收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.hoteldetail_collect, shadowOf(toggle.getBackground()).getCreatedFromResId());
		// Re-adding leaves exactly the one id, H1003, so the remove and the add each changed the
		// array once.
		assertEquals("[\"H1003\"]", kept.toString());

		// otherButton switches the list into edit mode; its text changes to 完成 and each row shows
		// its delete button.
		Button edit = (Button) favourites.findViewById(R.id.otherButton);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		AppTesting.until(() -> list.getChildAt(0).findViewById(R.id.favourite_delete).isShown());
		list.getChildAt(0).findViewById(R.id.favourite_delete).performClick();
		AppTesting.until(() -> list.getChildCount() == 0);
		assertEquals(0, kept.length());
		// With no rows left, the loading area is shown again and carries the empty-list message.
		assertTrue(favourites.findViewById(R.id.favouritehotel_Loading).getVisibility() == View.VISIBLE);
		assertEquals("暂无收藏酒店", text(favourites, R.id.favouritehotel_textview));
	}
}

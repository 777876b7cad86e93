/*
 * Wraps a StandardArrayAdapter of SectionListItem rows for a PinnedHeaderListView of cities.
 * getView reuses the wrapped adapter's row and shows its header only where a section starts.
 * onScroll asks the list to reconfigure the pinned header for the top visible row. onItemClick
 * marks the tapped city, stores it in CommonData and preferences, and finishes the activity. The
 * constructor forwards the wrapped adapter's change notices and registers itself as the list's
 * click listener, and the context must be a City activity.
 */
package com.zennerio.newbingdiankong.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.activity.City;
import com.zennerio.newbingdiankong.model.CityModel;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.widget.PinnedHeaderListView;
import com.zennerio.newbingdiankong.widget.SectionListItem;
import com.zennerio.newbingdiankong.widget.StandardArrayAdapter;

/**
 * 城市列表：在每个分组的第一行显示分组名，列表顶部固定显示当前分组；点击城市即选定它并返回
 */
public class SectionListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, PinnedHeaderListView.PinnedHeaderAdapter {
	private final Context context;
	private final StandardArrayAdapter linkedAdapter;
	private final PinnedHeaderListView list;

	public SectionListAdapter(Context context, LayoutInflater inflater, StandardArrayAdapter linkedAdapter,
			PinnedHeaderListView list) {
		this.context = context;
		this.linkedAdapter = linkedAdapter;
		this.list = list;
		// Passes the wrapped adapter's change notices on to whatever observes this adapter.
		linkedAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
		list.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		return linkedAdapter.getCount();
	}

	@Override
	public SectionListItem getItem(int position) {
		return linkedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = linkedAdapter.getView(position, convertView, parent);
		TextView header = (TextView) view.findViewById(R.id.header);
		// A header shows when the row's section differs from the row above; for sections A, A, B
		// the headers show on rows 0 and 2.
		boolean first = position == 0 || !getItem(position).section.equals(getItem(position - 1).section);
		header.setVisibility(first ? View.VISIBLE : View.GONE);
		header.setText(getItem(position).section);
		return view;
	}

	@Override
	public boolean configurePinnedHeader(View header, int position) {
		((TextView) header.findViewById(R.id.header_text)).setText(getItem(position).section);
		// True only when the next row starts a new section, that is, when position is the last row
		// of its section; the final row of the whole list returns false.
		return position + 1 < getCount() && !getItem(position).section.equals(getItem(position + 1).section);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		list.configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** 选定点击的城市，保存后返回 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears every row's state before setting the tapped one to 1, so exactly one row is
		// marked.
		for (int i = 0; i < getCount(); i++) {
			getItem(i).state = 0;
		}
		getItem(position).state = 1;
		linkedAdapter.notifyDataSetChanged();
		((City) context).getIv_LocationOk().setVisibility(View.INVISIBLE);

		CityModel city = (CityModel) getItem(position).item;
		PreferencesUtil.saveBooleanData("isNearby", false);
		CommonData.cityModel = city;
		// lat and lon are strings in CityModel; Double.valueOf throws if either is not a number.
		CommonData.lat = Double.valueOf(city.getLat());
		CommonData.lon = Double.valueOf(city.getLon());
		PreferencesUtil.saveIntData("cityPosition", city.getPosition());
		PreferencesUtil.saveStringData("cityName", city.getName());
		PreferencesUtil.saveStringData("cityEName", city.geteName());
		PreferencesUtil.saveStringData("cityFirstLetter", city.getFirstletter());
		PreferencesUtil.saveStringData("cityId", city.getId());
		PreferencesUtil.saveStringData("cityLat", city.getLat());
		PreferencesUtil.saveStringData("cityLon", city.getLon());
		// Set only after CommonData and the preferences already hold the new city.
		City.isBackFromCity = true;

		((Activity) context).finish();
		((Activity) context).overridePendingTransition(0, R.anim.intent_down);
	}
}

/*
 * Feeds an ExpandableListView from a list of week maps. Each week's "week" value labels a group
 * row, and its "price" value, a List of night maps, gives the child rows with date, breakfast and
 * price. The constructor keeps the caller's list itself, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package com.zennerio.newbingdiankong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bravanor.zennerio.R;

import java.util.List;
import java.util.Map;

/**
 * 每日房价：每组是一周（"week"），组内每行是一晚（"price"列表中的date、breakfast、price）
 */
public class EveryDayPriceAdapter extends BaseExpandableListAdapter {
	private final List<Map<String, Object>> weeks;
	private final LayoutInflater inflater;

	public EveryDayPriceAdapter(List<Map<String, Object>> weeks, Context context) {
		this.weeks = weeks;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return weeks.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each week must hold a List under "price"; without it getPrices returns null.
		return getPrices(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return weeks.get(groupPosition);
	}

	@Override
	public Map<?, ?> getChild(int groupPosition, int childPosition) {
		return (Map<?, ?>) getPrices(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions and hasStableIds is false, so the list does not rely on them
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.everyprice_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.pricelable)).setText(String.valueOf(weeks.get(groupPosition).get("week")));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.everydayprice_item, parent, false);
		}
		Map<?, ?> night = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.pricelable)).setText(String.valueOf(night.get("date")));
		((TextView) convertView.findViewById(R.id.pricelable_breakfast)).setText(String.valueOf(night.get("breakfast")));
		((TextView) convertView.findViewById(R.id.pricelable_price)).setText("¥" + night.get("price"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are for display only and can't be selected.
		return false;
	}

	private List<?> getPrices(int groupPosition) {
		return (List<?>) weeks.get(groupPosition).get("price");
	}
}

/*
 * An ArrayAdapter over SectionListItem rows. getView inflates city_listitem itself and shows each
 * item's toString, with a check mark when the item's state is 1.
 */
package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravanor.zennerio.R;

/**
 * 城市列表的行：城市名，选中的城市打勾
 */
public class StandardArrayAdapter extends ArrayAdapter<SectionListItem> {

	public StandardArrayAdapter(Context context, int resource, SectionListItem[] items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. Both the text and the check visibility are set on
		// every call, so a reused row never keeps the previous item's check.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.city_listitem, parent, false);
		}
		SectionListItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.city_name)).setText(item.toString());
		convertView.findViewById(R.id.city_ok).setVisibility(item.state == 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}

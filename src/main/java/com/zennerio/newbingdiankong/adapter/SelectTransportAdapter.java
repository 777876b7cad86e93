/*
 * Puts a "no limit" row at position 0 ahead of the given transport places, so positions are one
 * ahead of list indexes. A row's tick shows when its name matches CommonData.selectedModel.
 * Tapping a row writes the choice into CommonData.selectedModel and finishes the context, which
 * must be an Activity.
 */
package com.zennerio.newbingdiankong.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.model.GetAreasListModel;
import com.zennerio.newbingdiankong.model.SelectHistoryBaseModel;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.List;

/**
 * 选择交通位置页面的listview适配器：第一行不限，其余每行一个交通位置，点击即选定并返回
 */
public class SelectTransportAdapter extends BaseAdapter {
	private final Context context;
	private final List<GetAreasListModel.Transport> list;

	public SelectTransportAdapter(Context context, List<GetAreasListModel.Transport> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public GetAreasListModel.Transport getItem(int position) {
		// Position 0 is the no-limit row and has no item; position 3 maps to list index 2.
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.selectlistcontent, parent, false);
		}
		final GetAreasListModel.Transport transport = getItem(position);
		((TextView) convertView.findViewById(R.id.select_header_text))
				.setText(transport == null ? "不限交通位置" : transport.getName());
		convertView.findViewById(R.id.content_ok).setVisibility(
				transport != null && transport.getName().equals(CommonData.selectedModel.getName()) ? View.VISIBLE
						: View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (transport == null) {
					// Choosing no limit replaces the shared selection with a new
					// SelectHistoryBaseModel instead of editing the old one.
					CommonData.selectedModel = new SelectHistoryBaseModel();
				} else {
					// Otherwise the existing shared model is edited in place, so anyone holding it
					// sees the new transport.
					CommonData.selectedModel.setType("transport");
					CommonData.selectedModel.setId(transport.getId());
					CommonData.selectedModel.setName(transport.getName());
				}
				((Activity) context).finish();
			}
		});
		return convertView;
	}
}

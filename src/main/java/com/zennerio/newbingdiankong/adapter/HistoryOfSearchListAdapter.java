/*
 * Shows search history strings and treats the last entry of the caller's list as a clear-history
 * row. Tapping any other row copies its text into the search field and clicks the search button.
 * Tapping the last row deletes the stored history through SQLiteUtil, hides the ListView, empties
 * the shared list and refreshes.
 */
package com.zennerio.newbingdiankong.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.db.SQLiteUtil;

import java.util.List;

public class HistoryOfSearchListAdapter extends BaseAdapter{
	private LayoutInflater li;
	private List<String> list;
	private View.OnClickListener delete;
	private EditText searchET;
	final Button ibtn_Search;
	public HistoryOfSearchListAdapter(EditText searchET, final Button ibtn_Search,
			final ListView lv, final List<String> list, LayoutInflater li, final SQLiteUtil sql) {
		this.list = list;
		this.li = li;
		this.searchET=searchET;
		this.ibtn_Search=ibtn_Search;
		// Built once in the constructor and reused for the last row on every bind.
		delete=new OnClickListener() {
			@Override
			public void onClick(View v) {
				sql.deleteSearchData();
				lv.setVisibility(View.INVISIBLE);
				list.clear();
				notifyDataSetChanged();
			}
		};
	}
	
	private class ViewHolder {
		TextView content;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null) {
			vh = new ViewHolder();
			convertView = li.inflate(R.layout.search_listitem, null);
			// The inflated layout root is itself the TextView, so the row view is cast directly.
			vh.content = (TextView)convertView;
			convertView.setTag(vh);
		} else {
			vh=(ViewHolder)convertView.getTag();
		}
		// Gravity, colour and listener are set on every bind because a recycled view may have been
		// the clear row before.
		if(position!=list.size()-1) {
			vh.content.setGravity(Gravity.LEFT);
			vh.content.setTextColor(Color.BLACK);
			vh.content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					searchET.setText(list.get(position));
					ibtn_Search.performClick();
				}
			});
		} else {
			//最后一项用于清空搜索历史
			vh.content.setGravity(Gravity.CENTER);
			vh.content.setTextColor(Color.GRAY);
			vh.content.setOnClickListener(delete);
		}
		vh.content.setText(list.get(position));
		return convertView;
	}
	
	
}

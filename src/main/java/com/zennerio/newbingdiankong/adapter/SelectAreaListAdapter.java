/*
 * Lists areas under a leading "no district limit" row; a tap writes the choice into
 * CommonData.selectedModel and finishes the host, so the context must be an Activity. Row 0
 * replaces selectedModel with a new empty model. Every other row stores type "area" with the id
 * and name of list entry position-1. The check image marks the row whose name equals the stored
 * name.
 */
package com.zennerio.newbingdiankong.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.model.GetAreasListModel;
import com.zennerio.newbingdiankong.model.SelectHistoryBaseModel;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.ArrayList;
import java.util.List;

//选择区域界面的listview的适配器
public class SelectAreaListAdapter extends BaseAdapter {
	ArrayList<GetAreasListModel.Area> list; //数据源
	Context context; //上下文环境
	public SelectAreaListAdapter(Context context,
			List<GetAreasListModel.Area> list) {
		super();
		// The caller must pass an ArrayList; any other List type fails this cast.
		this.list = (ArrayList<GetAreasListModel.Area>) list;
		this.context = context;
	}
	
	@Override
	public int getCount() { 
		// One extra leading row: 4 areas give 5 rows, and positions 1..4 map to indices 0..3.
		return list.size()+1;//数据源+1
	}

	@Override
	public Object getItem(int position) { 
		return position==0 ? null : list.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are reused, so both branches set the check visibility and replace the click
		// listener.
		if(convertView==null)
			convertView = LayoutInflater.from(context).inflate(R.layout.selectlistcontent, null);
		final TextView headtextview=(TextView)convertView.findViewById(R.id.select_header_text);
		final ImageButton ok=(ImageButton)convertView.findViewById(R.id.content_ok);
		if(position==0){ //第一行不限行政区
			headtextview.setText("不限行政区");
			ok.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() { //设置点击事件，点击后重置已选中内容，返回上一级
				public void onClick(View v) {
					CommonData.selectedModel=new SelectHistoryBaseModel();
					((Activity)context).finish();
				}
			});
		}else{ 
			headtextview.setText(list.get(position-1).getName());
			// Matched by name, not id, so every area sharing the stored name shows the check.
			if(list.get(position-1).getName().equals(CommonData.selectedModel.getName())){ //是否为已点击的项目
				ok.setVisibility(View.VISIBLE);
			}else
				ok.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() { //设置item点击事件，点击记录已选项，返回上一级（CommonData.selectedModel集中保存了点击过的项目的ID，name，type）
				public void onClick(View v) {
					// The business list writes into the same model with type "business"; this type
					// tells the two kinds apart.
					CommonData.selectedModel.setType("area");
					CommonData.selectedModel.setId(list.get(position-1).getId());
					CommonData.selectedModel.setName(list.get(position-1).getName());
					((Activity)context).finish();
				}
			});
		}
		
		return convertView;
	}
}

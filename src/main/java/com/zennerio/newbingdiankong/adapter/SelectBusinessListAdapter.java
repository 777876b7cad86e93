/*
 * Lists business districts under a leading "no district limit" row and records the tapped choice
 * in CommonData.selectedModel, the same model the area list writes. Row 0 resets the model to a
 * new empty instance; the other rows store type "business" with the entry's id and name. Each tap
 * then finishes the host Activity, and the check marks rows whose name matches the stored name.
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

//选择商圈页面的listview适配器
public class SelectBusinessListAdapter extends BaseAdapter {
	ArrayList<GetAreasListModel.Business> list; //数据源列表
	Context context; //上下文
	public SelectBusinessListAdapter(Context context,
			List<GetAreasListModel.Business> list) {
		super();
		// The cast requires an ArrayList argument.
		this.list = (ArrayList<GetAreasListModel.Business>) list;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// The count includes the leading reset row, so entry i of the list is shown at position
		// i+1.
		return list.size()+1;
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
		// Reused rows get their text, check visibility and listener set again in both branches.
		if(convertView==null)
			convertView = LayoutInflater.from(context).inflate(R.layout.selectlistcontent, null);
		final TextView headtextview=(TextView)convertView.findViewById(R.id.select_header_text);
		final ImageButton ok=(ImageButton)convertView.findViewById(R.id.content_ok);
		if(position==0){ //如果是第一行不限商圈
			headtextview.setText("不限商圈");
			ok.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() { //第一行的点击事件
				public void onClick(View v) {
					CommonData.selectedModel=new SelectHistoryBaseModel();
					((Activity)context).finish();//重置选择列表，返回上一级
				}
			});
		}else{ 
			headtextview.setText(list.get(position-1).getName());
			// An area stored under the same name also checks this row, because only names are
			// compared.
			if(list.get(position-1).getName().equals(CommonData.selectedModel.getName())){  //判断当前商圈是否是选中过的商圈
				ok.setVisibility(View.VISIBLE);
			}else
				ok.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {/*设置选择事件*/ 
				public void onClick(View v) {
					// Replaces whatever area choice the model held, since both lists share it.
					CommonData.selectedModel.setType("business");
					CommonData.selectedModel.setId(list.get(position-1).getId());
					CommonData.selectedModel.setName(list.get(position-1).getName());
					((Activity)context).finish();//记录已选商圈信息，返回上一级
				}
			});
		}
		
		return convertView;
	}
}

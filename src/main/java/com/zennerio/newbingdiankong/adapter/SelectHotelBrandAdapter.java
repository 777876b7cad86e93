/*
 * Lists hotel brands under a leading "no limit" row and records the tapped brand in
 * CommonData.hotelBrand before finishing the host Activity. Row 0 replaces hotelBrand with a new
 * empty model. Other rows copy the id, name and type of entry position-1, and the check marks the
 * row whose name equals the stored brand name.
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
import com.zennerio.newbingdiankong.model.SelectHistoryBaseModel;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店品牌选择界面ListView的adapter
 *
 */
public class SelectHotelBrandAdapter extends BaseAdapter {
	ArrayList<SelectHistoryBaseModel> list;//保存的是一个集合
	Context context;
	public SelectHotelBrandAdapter(Context context,List<SelectHistoryBaseModel> list) {
		super();
		// Only an ArrayList passes this cast.
		this.list = (ArrayList<SelectHistoryBaseModel>) list;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// One reset row precedes the brands, so 3 brands give 4 rows.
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
		if(convertView==null)
			convertView = LayoutInflater.from(context).inflate(R.layout.selectlistcontent, null);
		final TextView headtextview=(TextView)convertView.findViewById(R.id.select_header_text);
		final ImageButton ok=(ImageButton)convertView.findViewById(R.id.content_ok);
		// Position 0 is the reset row; getItem returns null for it.
		if(position==0){
			headtextview.setText("不限");
			ok.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
					// A new empty model drops the previous brand instead of editing it.
					CommonData.hotelBrand=new SelectHistoryBaseModel();
					((Activity)context).finish();
				}
			});
		}else{ 
			headtextview.setText(list.get(position-1).getName());
			// Compared by name, so a brand sharing the stored name is checked too.
			if(list.get(position-1).getName().equals(CommonData.hotelBrand.getName())){
				ok.setVisibility(View.VISIBLE);
			}else
				ok.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
					// The type comes from the entry itself, unlike the area and business lists,
					// which write a fixed type.
					CommonData.hotelBrand.setId(list.get(position-1).getId());
					CommonData.hotelBrand.setName(list.get(position-1).getName());
					CommonData.hotelBrand.setType(list.get(position-1).getType());
					((Activity)context).finish();
				}
			});
		}
		
		return convertView;
	}
}

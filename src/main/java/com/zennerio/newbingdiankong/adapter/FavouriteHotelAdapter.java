/*
 * Binds favourite hotels to rows that show image, name, star rating and first tag. The list,
 * Handler and ProgressDialog come from the caller and are shared with it. A row's delete button,
 * shown only while FavouriteHotel.isShowDelete is set, shows the dialog and calls
 * requestUpdFavHotel with the hotel ID and "N". On success the hotel is removed from the shared
 * list and message 2 is sent; on error, message 3. Tapping a row stores the hotel ID in the
 * GetHotelDetail instance from ModelFactory before opening HotelDetail from the right.
 */
package com.zennerio.newbingdiankong.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.activity.FavouriteHotel;
import com.zennerio.newbingdiankong.activity.HotelDetail;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.down.UpdFavHotel;
import com.zennerio.newbingdiankong.model.HotelModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.StartActivityUtil;
import com.zennerio.newbingdiankong.widget.AsyncImageView;

import java.util.List;

public class FavouriteHotelAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater li;
	/**
	 * This is the caller's list itself, so removals made in the delete callback are seen by the
	 * caller too.
	 */
	private List<HotelModel> hotelList;
	private GetHotelDetail getHotelDetail = (GetHotelDetail)ModelFactory.build(ModelFactory.HHE_GetHotelDetail);
	private UpdFavHotel updFavHotel = (UpdFavHotel)ModelFactory.build(ModelFactory.HHE_UpdFavHotel);
	private Handler handler;
	/**
	 * Shown when a delete starts. This adapter never dismisses it, which leaves that to the code
	 * handling messages 2 and 3.
	 */
	private ProgressDialog progress;
	
	/**
	 * 构造函数
	 * @param context	上下文对象
	 * @param hotelList	收藏酒店列表
	 * @param handler	成功、失败handler（handler.what=2为从界面中删除、handler.what=3为网络链接异常）
	 * @param progress	进度框，由于界面给出
	 */
	public FavouriteHotelAdapter(Context context, List<HotelModel> hotelList, Handler handler, ProgressDialog progress){
		this.context = context;
		this.hotelList = hotelList;
		this.handler = handler;
		li = LayoutInflater.from(this.context);
		this.progress = progress;
	}
	

	@Override
	public int getCount() {
		return hotelList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder{
		public AsyncImageView image;
		TextView hotelName;
		TextView star;
		RatingBar rb_Star;
		ImageButton ibtn_Delete;
		TextView tag; //酒店tag
		ImageView iv_Arrow; //箭头
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null) {
			convertView = li.inflate(R.layout.favourite_listitem, null);
			vh=new ViewHolder();
			vh.image = (AsyncImageView)convertView.findViewById(R.id.main_listitem_image);
			vh.image.setImageFit();
			vh.hotelName = (TextView)convertView.findViewById(R.id.main_listitem_hotelname);
			vh.star = (TextView)convertView.findViewById(R.id.main_listitem_star);
			vh.rb_Star = (RatingBar)convertView.findViewById(R.id.main_star);
			vh.ibtn_Delete = (ImageButton) convertView.findViewById(R.id.favourite_delete);
			vh.tag = (TextView) convertView.findViewById(R.id.tag);
			vh.iv_Arrow = (ImageView) convertView.findViewById(R.id.main_listitem_arrow);
			convertView.setTag(vh);
		}else {
			vh=(ViewHolder) convertView.getTag();
		}
		
		// 将数据装入Views
		convertView.setOnClickListener(new OnClickListener() { //listItem的点击事件

			@Override
			public void onClick(View v) {
				getHotelDetail.setPropId(hotelList.get(position).getId());
				StartActivityUtil.startActivityFromRight(context, HotelDetail.class);
			}
		});
		
		vh.image.asyncLoadBitmapFromUrl(hotelList.get(position).getImage());
		vh.hotelName.setText(hotelList.get(position).getName());
		// Star "0" shows the text label in place of the rating bar. Any other value must parse as
		// a float for setRating.
		if(hotelList.get(position).getStar().equals("0")){
			vh.star.setVisibility(View.VISIBLE);
			vh.rb_Star.setVisibility(View.INVISIBLE);
		}else{
			vh.star.setVisibility(View.INVISIBLE);
			vh.rb_Star.setVisibility(View.VISIBLE);
			vh.rb_Star.setRating(Float.valueOf(hotelList.get(position).getStar()));
			// Consuming every touch makes the rating bar display-only.
			vh.rb_Star.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		
		// Delete mode swaps the arrow for the delete button; INVISIBLE keeps each one's space in
		// the row.
		if(FavouriteHotel.isShowDelete) {
			vh.ibtn_Delete.setVisibility(View.VISIBLE);
			vh.iv_Arrow.setVisibility(View.INVISIBLE);
		}else {
			vh.ibtn_Delete.setVisibility(View.INVISIBLE);
			vh.iv_Arrow.setVisibility(View.VISIBLE);
		}
		vh.ibtn_Delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.show();
				updFavHotel.requestUpdFavHotel(hotelList.get(position).getId(), "N", new AsyncRequestRunner.RequestListener() {
					@Override
					public void onSuccess(String response) {
						// Removes the entry at the position captured when this row was bound.
						hotelList.remove(position);
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					@Override
					public void onError(Exception e) {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				});
			}
		});
		
		//酒店tag
		//加一句判断tagcolors是否有效.
		if(hotelList.get(position).getTags()!=null&&hotelList.get(position).getTags().length>0) {
			vh.tag.setVisibility(View.VISIBLE);
			vh.tag.setText(hotelList.get(position).getTags()[0]);
			if(hotelList.get(position).getTagcolors()!=null && hotelList.get(position).getTagcolors().length >0){
				Log.i("position", position+"   ");
				// The first tag colour is a decimal RGB integer split by division. For example,
				// 16711935 gives red 255, green 0 and blue 255. A non-numeric value throws
				// NumberFormatException.
				long colorInt = Long.valueOf(hotelList.get(position).getTagcolors()[0]);
				long red = colorInt / (256*256);
				long green =(colorInt - red*256*256)/256;
				long blue = colorInt - red*256*256 - green*256;
				vh.tag.setBackgroundColor(Color.rgb((int)red, (int)green, (int)blue));
			} else {
				// A transparent background stops a recycled row from keeping another hotel's
				// colour.
				vh.tag.setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			vh.tag.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
		
	}

}

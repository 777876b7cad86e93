/*
 * Shows a list of HotelModel entries as hotel rows with image, name, star rating or star text,
 * distance, price and up to two colored tags. Tapping a row stores the hotel id on a
 * GetHotelDetail built from ModelFactory and sends what=3 to the caller's Handler. Images load
 * only while MainActivity.isBusy is false. A "no more" label appears under the last row when the
 * stored "total" preference equals the list size and the rows are taller than
 * MainActivity.hotelListHeight.
 */
package com.zennerio.newbingdiankong.adapter;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.activity.MainActivity;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.down.GetHotelDetail;
import com.zennerio.newbingdiankong.model.HotelModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.widget.AsyncImageView;

import java.util.List;

public class HotelListAdapter extends BaseAdapter{
	
	/**
	 * Uses the application context, so rows are inflated with the app's theme rather than an
	 * activity's.
	 */
	private LayoutInflater li=LayoutInflater.from(BravaNorApp.getInstance());
	private List<HotelModel> allHotelModel;
	private ProgressDialog progress;
	private Handler handler;
	/**
	 * Holds the chosen hotel id set on row click; the what=3 message carries no id, so the
	 * receiver has to read it from here.
	 */
	private GetHotelDetail getHotelDetail;
	/**
	 * Measured height of one row's content, refreshed each time a new row is inflated and used for
	 * the "no more" check.
	 */
	private int itemHeight;
	
	public HotelListAdapter(List<HotelModel> allHotelModel,ProgressDialog progress,Handler handler){
		this.allHotelModel=allHotelModel;	
		this.progress=progress;
		this.handler=handler;
		// The cast needs ModelFactory.build(ModelFactory.HHE_GetHotelDetail) to return a GetHotelDetail.
		getHotelDetail=(GetHotelDetail)ModelFactory.build(ModelFactory.HHE_GetHotelDetail);
	}

	@Override
	public int getCount() {	
		return allHotelModel.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=li.inflate(R.layout.main_listitem, null);
			viewHolder=new ViewHolder();
			viewHolder.image=(AsyncImageView)convertView.findViewById(R.id.main_listitem_image);
			viewHolder.image.setImageFit();
			viewHolder.hotelName=(TextView)convertView.findViewById(R.id.main_listitem_hotelname);
			viewHolder.distance=(TextView)convertView.findViewById(R.id.main_listitem_distance);
			viewHolder.star=(TextView)convertView.findViewById(R.id.main_listitem_star);
			viewHolder.rb_Star=(RatingBar)convertView.findViewById(R.id.main_star);
			viewHolder.price=(TextView)convertView.findViewById(R.id.main_listitem_price);
			viewHolder.tag=(TextView)convertView.findViewById(R.id.tag);
			viewHolder.anotherTag=(TextView)convertView.findViewById(R.id.anotherTag);
			viewHolder.tv_NoMore=(TextView)convertView.findViewById(R.id.main_nomore);
			viewHolder.rl_Top=(RelativeLayout)convertView.findViewById(R.id.main_content);
			// Measures the content block with unbounded specs so its natural height is known
			// before it is laid out.
			measureView(viewHolder.rl_Top);
			itemHeight=viewHolder.rl_Top.getMeasuredHeight();
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder)convertView.getTag();
			// Clears the old bitmap of a recycled row so it does not show another hotel's image.
			viewHolder.image.getView().setImageBitmap(null);
		}
		// A new listener is set on every bind so the captured position always matches the row now
		// shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getHotelDetail.setPropId(allHotelModel.get(position).getId());
				Message msg=new Message();
				msg.what=3;
				handler.sendMessage(msg);
			}
		});
		
		// While busy, no load starts and the image gets a marker tag; otherwise the tag is cleared
		// and the image for this position starts loading.
		if(MainActivity.isBusy){
			viewHolder.image.setTag("not busy");
		}
		else{
			viewHolder.image.setTag(null);
			viewHolder.image.asyncLoadBitmapFromUrl(allHotelModel.get(position).getImage());
		}
		
		viewHolder.hotelName.setText(allHotelModel.get(position).getName());
		// Star "0" shows the star text in place of the bar; other values must parse as a float, or
		// Float.valueOf throws.
		if(allHotelModel.get(position).getStar().equals("0")){
			viewHolder.star.setVisibility(View.VISIBLE);
			viewHolder.rb_Star.setVisibility(View.INVISIBLE);
		}
		else{
			viewHolder.star.setVisibility(View.INVISIBLE);
			viewHolder.rb_Star.setVisibility(View.VISIBLE);
			viewHolder.rb_Star.setRating(Float.valueOf(allHotelModel.get(position).getStar()));
			// consume touches so the rating cannot be changed
			viewHolder.rb_Star.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		// The distance prefix comes from the "responseIsNearby" preference, default true: true
		// reads as distance from the user, false as distance from the city center.
		viewHolder.distance.setText((PreferencesUtil.getBooleanData("responseIsNearby", true)?"距您":"距市中心")+allHotelModel.get(position).getDistance()+"km");
		viewHolder.price.setText(allHotelModel.get(position).getPrice());
		if(allHotelModel.get(position).getTags()!=null&&allHotelModel.get(position).getTags().length>0){
			viewHolder.tag.setVisibility(View.VISIBLE);
			viewHolder.tag.setText(allHotelModel.get(position).getTags()[0]);
			if(allHotelModel.get(position).getTagcolors()!=null&&allHotelModel.get(position).getTagcolors().length>0){
				// the color comes as a decimal RGB number
				long colorNum=Long.valueOf(allHotelModel.get(position).getTagcolors()[0]);
				long r=colorNum/(256*256);
				long g=(colorNum-256*256*r)/256;
				long b=(colorNum-256*256*r-256*g);
				viewHolder.tag.setBackgroundColor(Color.rgb((int)r, (int)g, (int)b));
			}
			else{
				viewHolder.tag.setBackgroundColor(Color.TRANSPARENT);
			}
			// The second tag is shown only when at least two tags exist, and colored only when at
			// least two colors exist.
			if(allHotelModel.get(position).getTags().length>1){
				viewHolder.anotherTag.setVisibility(View.VISIBLE);
				viewHolder.anotherTag.setText(allHotelModel.get(position).getTags()[1]);
				if(allHotelModel.get(position).getTagcolors()!=null&&allHotelModel.get(position).getTagcolors().length>1){
					long colorNum=Long.valueOf(allHotelModel.get(position).getTagcolors()[1].trim());
					long r=colorNum/(256*256);
					long g=(colorNum-256*256*r)/256;
					long b=(colorNum-256*256*r-256*g);
					viewHolder.anotherTag.setBackgroundColor(Color.rgb((int)r, (int)g, (int)b));
				}
				else{
					viewHolder.anotherTag.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			else{
				viewHolder.anotherTag.setVisibility(View.INVISIBLE);
			}
		}
		else{
			viewHolder.tag.setVisibility(View.INVISIBLE);
			viewHolder.anotherTag.setVisibility(View.INVISIBLE);
		}
		// Example: total "20", 20 hotels, itemHeight 120 and hotelListHeight 1500: 2400 > 1500, so
		// the last row shows the label; with 10 rows and total "10", 1200 does not exceed 1500 and
		// it stays hidden. The preference must parse as an integer.
		if(Integer.valueOf(PreferencesUtil.getStringData("total", "0"))==allHotelModel.size()){
			if(position==allHotelModel.size()-1){
				if(itemHeight*allHotelModel.size()>MainActivity.hotelListHeight){
					viewHolder.tv_NoMore.setVisibility(View.VISIBLE);
				}
				else{
					viewHolder.tv_NoMore.setVisibility(View.GONE);
				}
			}
			else{
				viewHolder.tv_NoMore.setVisibility(View.GONE);
			}
		}
		else{
			viewHolder.tv_NoMore.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Cached views of one hotel row, stored in the row's tag; image is public while the other
	 * fields are package-visible.
	 */
	public class ViewHolder{
		public AsyncImageView image;
		TextView hotelName;
		TextView distance;
		TextView star;
		TextView price;
		TextView tv_NoMore;
		RelativeLayout rl_Top;
		TextView tag;
		TextView anotherTag;
		RatingBar rb_Star;
	}
	
    /**
     * Both specs are UNSPECIFIED with size 0, so the view reports the size its content wants
     * without limits.
     */
    private void measureView(View view){
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

}

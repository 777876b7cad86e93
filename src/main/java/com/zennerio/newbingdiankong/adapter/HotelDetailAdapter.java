/*
 * Fills an expandable hotel room list from one HotelDetailModel: each room is a group row, and
 * each entry of that room's detail list is a child row. Group rows show name, price, an icon flag
 * and an arrow and background that follow the expanded state. Child rows repeat the room's image
 * and description on the first child only, then show the rate's tag, title, price and an order
 * button. Tapping an orderable button shows the shared ProgressDialog, calls
 * GetRule.requestGetRule with the hotel's prop id and the rate code, and reports the outcome to
 * the caller's Handler as what=1 (with group and child positions) or what=0.
 */
package com.zennerio.newbingdiankong.adapter;

import android.app.ProgressDialog;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.GetRule;
import com.zennerio.newbingdiankong.model.HotelDetailModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.widget.AsyncImageView;

public class HotelDetailAdapter implements ExpandableListAdapter{
	
	/**
	 * Inflater for both row layouts; rows are inflated with a null parent, so the layout root's
	 * own layout params are not applied.
	 */
	private LayoutInflater li;
	private HotelDetailModel hotelDetail;
	private GetRule rule;
	private ProgressDialog progress;
	/**
	 * Receives the result messages of the order requests; the adapter only sends to it.
	 */
	private Handler handler;

	
	/**
	 * The adapter keeps a reference to hotelDetail and reads its rooms list on every call, so
	 * changes to that list show on the next redraw.
	 */
	public HotelDetailAdapter(LayoutInflater li,ProgressDialog progress,Handler handler,HotelDetailModel hotelDetail){
		// The cast needs ModelFactory.build(ModelFactory.HHE_GetRule) to return a GetRule, or the constructor throws
		// ClassCastException.
		rule=(GetRule)ModelFactory.build(ModelFactory.HHE_GetRule);
		this.hotelDetail=hotelDetail;
		this.li=li;
		this.progress=progress;
		this.handler=handler;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public int getGroupCount() {
		return hotelDetail.getRooms().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty rooms list gives 0 without indexing; otherwise the group index must be valid
		// for the rooms list.
		return hotelDetail.getRooms().size()==0?0:hotelDetail.getRooms().get(groupPosition).getDetail().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// A new row is inflated and its child views are looked up once and kept in a holder in the
		// view's tag. A recycled row reuses that holder.
		if(convertView==null){
			convertView=li.inflate(R.layout.hoteldetail_listitemparent, null);
			holder=new GroupViewHolder();
			holder.tv_RoomName=(TextView)convertView.findViewById(R.id.hoteldetail_roomName);
			holder.tv_Price=(TextView)convertView.findViewById(R.id.hoteldetail_price);
			holder.iv_Arrow=(ImageView)convertView.findViewById(R.id.hoteldetail_arrow);
			holder.iv_Icon=(ImageView)convertView.findViewById(R.id.hoteldetail_imageIcon);
			holder.rl_ParentLable=(RelativeLayout)convertView.findViewById(R.id.hoteldetail_parentLable);
			convertView.setTag(holder);
		}
		else{
			holder=(GroupViewHolder)convertView.getTag();
		}
		holder.tv_RoomName.setText(hotelDetail.getRooms().get(groupPosition).getName());		
		holder.tv_Price.setText(hotelDetail.getRooms().get(groupPosition).getPrice());
		
		// getImage() must not be null here. An empty string hides the group icon but keeps its
		// space (INVISIBLE), while any other value shows it.
		if(hotelDetail.getRooms().get(groupPosition).getImage().equals("")){
			holder.iv_Icon.setVisibility(View.INVISIBLE);
		}
		else{
			holder.iv_Icon.setVisibility(View.VISIBLE);
		}
		// Arrow and background are set in both branches because recycled rows may carry the other
		// state.
		if(isExpanded){
			holder.iv_Arrow.setImageResource(R.drawable.hoteldetail_arrowdown);
			holder.rl_ParentLable.setBackgroundResource(R.drawable.hoteldetail_listparentopen);
		}
		else{
			holder.iv_Arrow.setImageResource(R.drawable.hoteldetail_arrow);
			holder.rl_ParentLable.setBackgroundResource(R.drawable.hoteldetail_listparent);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView==null){
			convertView=li.inflate(R.layout.hoteldetail_listitemchild, null);
			holder=new ChildViewHolder();
			holder.rl_RoomInfoLable=(RelativeLayout)convertView.findViewById(R.id.hoteldetail_roomInfoLable);
			holder.aiv_RoomImage=(AsyncImageView)convertView.findViewById(R.id.hoteldetail_roomImage);
			holder.aiv_RoomImage.setImageFit();
			holder.tv_RoomIntro=(TextView)convertView.findViewById(R.id.hoteldetail_roomIntroduce);
			holder.tv_RoomBreakfast=(TextView)convertView.findViewById(R.id.hoteldetail_roomBreakfast);
			holder.tv_RoomPrice=(TextView)convertView.findViewById(R.id.hoteldetail_roomPrice);
			holder.btn_Order=(ImageButton)convertView.findViewById(R.id.hoteldetail_order);
			holder.iv_example=(ImageView)convertView.findViewById(R.id.hoteldetail_roomexample);
			holder.tv_Tag=(TextView)convertView.findViewById(R.id.hoteldetail_tag);
			convertView.setTag(holder);
		}
		else{
			holder=(ChildViewHolder)convertView.getTag();
		}
		
		// Only the first child of a group shows the room info block (image, intro), so it appears
		// once above that room's rates.
		if(childPosition==0){
			holder.rl_RoomInfoLable.setVisibility(View.VISIBLE);
		}
		else{
			holder.rl_RoomInfoLable.setVisibility(View.GONE);
		}
		
		// The bitmap is cleared first so a recycled row does not show the previous room's image
		// while the new one loads.
		holder.aiv_RoomImage.getView().setImageBitmap(null);
		if(hotelDetail.getRooms().get(groupPosition).getImage().equals("")){
			holder.aiv_RoomImage.setVisibility(View.GONE);
			holder.iv_example.setVisibility(View.GONE);
		}
		else{
			holder.aiv_RoomImage.asyncLoadBitmapFromUrl(hotelDetail.getRooms().get(groupPosition).getImage());
			holder.aiv_RoomImage.setVisibility(View.VISIBLE);
			holder.iv_example.setVisibility(View.VISIBLE);
		}
		
		StringBuilder sb=new StringBuilder();
		// Network "1" and "2" each add a Wifi label with a trailing separator; any other value
		// adds no Wifi part. Bed type, area and floor always follow, so a room with network "2"
		// yields the free-Wifi label, then bed type, acreage with its unit and floor with its
		// unit.
		if(hotelDetail.getRooms().get(groupPosition).getNetwork().equals("1")){
			sb.append("Wifi收费、");
		}
		else if(hotelDetail.getRooms().get(groupPosition).getNetwork().equals("2")){
			sb.append("Wifi免费、");
		}			
		sb.append(hotelDetail.getRooms().get(groupPosition).getBedType());
		sb.append("、").append(hotelDetail.getRooms().get(groupPosition).getAcreage()).append("平");
		sb.append("、").append(hotelDetail.getRooms().get(groupPosition).getFloor()).append("层");
		
		holder.tv_RoomIntro.setText(sb.toString());
		
		// Only the first tag and first color are used; a missing or empty tag array hides the tag
		// but keeps its space.
		if(hotelDetail.getRooms().get(groupPosition).getDetail().get(childPosition).getTag()!=null
				&&hotelDetail.getRooms().get(groupPosition).getDetail().get(childPosition).getTag().length>0){
			holder.tv_Tag.setVisibility(View.VISIBLE);
			holder.tv_Tag.setText(hotelDetail.getRooms().get(groupPosition).getDetail().get(childPosition).getTag()[0]);
			if(hotelDetail.getRooms().get(groupPosition).getDetail().get(childPosition).getTagColors()!=null
				&&hotelDetail.getRooms().get(groupPosition).getDetail().get(childPosition).getTagColors().length>0){
				// the color comes as a decimal RGB number
				long colorNum=Long.valueOf(hotelDetail.getRooms().get(groupPosition).getDetail().get(childPosition).getTagColors()[0]);
				// Splits the number into bytes: 16711680 gives r=255, g=0, b=0, and 32768 gives
				// r=0, g=128, b=0. Long.valueOf throws NumberFormatException on a non-numeric
				// string, so that entry must hold digits only.
				long r=colorNum/(256*256);
				long g=(colorNum-256*256*r)/256;
				long b=(colorNum-256*256*r-256*g);
				holder.tv_Tag.setBackgroundColor(Color.rgb((int)r, (int)g, (int)b));
			}
			else{
				holder.tv_Tag.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		else{
			holder.tv_Tag.setVisibility(View.INVISIBLE);
		}
		
		holder.tv_RoomBreakfast.setText(hotelDetail.getRooms().get(groupPosition).getDetail().get(childPosition).getTitle());
		holder.tv_RoomPrice.setText(hotelDetail.getRooms().get(groupPosition).getDetail().get(childPosition).getPrice());
		// An inventory of "0" shows the disabled button and removes any listener left from a
		// recycled row; any other value, including an empty one, makes the rate orderable.
		if(hotelDetail.getRooms().get(groupPosition).getDetail().get(childPosition).getInventory().equals("0")){
			holder.btn_Order.setBackgroundResource(R.drawable.hoteldetail_canotorder);
			holder.btn_Order.setOnClickListener(null);
		}
		else{
			holder.btn_Order.setBackgroundResource(R.drawable.hoteldetail_canorder);
			holder.btn_Order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The final group and child positions captured here are the ones sent back in
					 // arg1 and arg2 on success, so the handler can find the chosen rate.
					 progress.show();
					 rule.requestGetRule(hotelDetail.getPropId(), hotelDetail.getRooms().get(groupPosition).getDetail().get(childPosition).getRateCode(), new AsyncRequestRunner.RequestListener() {
								
								@Override
								public void onSuccess(String response) {
									// The callbacks may run off the UI thread; posting through the
									// handler moves the handling onto the handler's thread.
									Message msg=new Message();
									msg.what=1;
									msg.arg1=groupPosition;
									msg.arg2=childPosition;
									handler.sendMessage(msg);
								}
								
								@Override
								public void onError(Exception e) {
									// On error only what=0 is sent, with no positions or exception
									// attached.
									Message msg=new Message();
									msg.what=0;
									handler.sendMessage(msg);
								}
							});
				}
			});
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; ordering goes through the button listener instead.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}
	
	/**
	 * Cached views of one group row, stored in the row's tag.
	 */
	private class GroupViewHolder{
		TextView tv_RoomName;
		TextView tv_Price;
		ImageView iv_Arrow;
		ImageView iv_Icon;
		RelativeLayout rl_ParentLable;		
	}
	
	/**
	 * Cached views of one child row, stored in the row's tag.
	 */
	private class ChildViewHolder{
		AsyncImageView aiv_RoomImage;
		TextView tv_RoomIntro;
		TextView tv_RoomBreakfast;
		TextView tv_RoomPrice;
		TextView tv_Tag;
		ImageView iv_example;
		ImageButton btn_Order;
		RelativeLayout rl_RoomInfoLable;
	}

}

/*
 * Shows a hotel detail panel with buttons that either open the SMS composer with a ready-made
 * invitation text or close the panel. Tapping the panel's background or the cancel button removes
 * this fragment and pops the back stack.
 */
package com.zennerio.newbingdiankong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bravanor.zennerio.R;

public class HotelDetailFragment extends Fragment implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	// With no parent container there is nothing to attach to, so no view is created.
    	if (container == null){
            return null;      
        }

    	
    	View view = inflater.inflate(R.layout.hoteldetail_fragment, container, false);

    	// A tap anywhere on the root view that no child button consumes closes the panel.
    	view.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			getFragmentManager().beginTransaction().remove(HotelDetailFragment.this).commit();
    			getFragmentManager().popBackStack();
    		}
    	});

    	// All three buttons route to onClick below, which dispatches on the view id.
    	Button ibt_SendMsg = (Button)view. findViewById(R.id.hoteldetail_sendMsg);
    	ibt_SendMsg.setOnClickListener(this);
    	Button ibt_SendWX = (Button)view. findViewById(R.id.hoteldetail_sendWX);
    	ibt_SendWX.setOnClickListener(this);
        Button ibt_cancel=(Button)view.findViewById(R.id.hoteldetail_cancel);
        ibt_cancel.setOnClickListener(this);
    	return view;
    }
    
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.hoteldetail_sendMsg:
			// ACTION_VIEW with the SMS MIME type asks the system for a messaging app with the body
			// filled in. startActivity throws if no app handles it.
			Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("sms_body","我正在用\"住宿通\",住的最好,花的更少,企业商旅专业预订平台,你也快来用用吧！http://share.example/app");
            startActivity(intent);
			break;

		case R.id.hoteldetail_cancel:
            // The same close sequence as the background tap.
            getFragmentManager().beginTransaction().remove(this).commit();
            getFragmentManager().popBackStack();
		// The cancel case runs on into this branch, which only breaks.
		default:
			break;
		}
		
	}

}

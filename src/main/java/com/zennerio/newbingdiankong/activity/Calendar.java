/*
 * Date picker screen: a MyCalendar view sized to the display width is placed in a scroll view, and
 * the screen is left only through checkBack. Both the back key and the back button call checkBack,
 * which compares the dates stored in CommonData and either shows a toast or finishes with a
 * slide-down transition.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.widget.MyCalendar;

/**
 * Date picker screen. Leaving it is blocked until CommonData.date_out is set and CommonData.date_in
 * is strictly earlier.
 */
public class Calendar extends BaseActivity implements View.OnClickListener {

	private Button ibtn_Back, ibtn_Other;
	private TextView tv_Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_layout);

		initLayout();
	}

	private void initLayout() {
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("选择日期");

		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Back.setBackgroundResource(R.drawable.cancel);
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setVisibility(View.INVISIBLE);

		ScrollView scroll = (ScrollView) findViewById(R.id.calendar);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// The calendar is built in code and given the display width in pixels before being added
		// to the scroll view.
		MyCalendar mycalendar = new MyCalendar(Calendar.this, screenWidth);
		scroll.addView(mycalendar);
	}

	/**
	 * Every back press is consumed by returning true; the superclass sees it only after checkBack
	 * has already finished the screen. Other keys go straight to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (checkBack()) {
				super.onKeyDown(keyCode, event);
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only after finishing. Example: date_in and date_out on the same instant give
	 * equal millis, so the >= test shows the toast and the screen stays open.
	 */
	public boolean checkBack() {
		boolean flag = false;
		if (CommonData.date_out == null || CommonData.date_in.getTimeInMillis() >= CommonData.date_out
				.getTimeInMillis()) {
			DialogUtil.Toast("请选择正确的日期！！！");
		} else {
			finish();
			overridePendingTransition(0, R.anim.intent_down);
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			checkBack();
			break;
		}
	}
}

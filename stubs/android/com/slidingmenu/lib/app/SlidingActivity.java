/*
 * Stand-in of the SlidingMenu library's SlidingActivity (com.slidingmenu.lib.app), written for this
 * project with only the members the app calls: the activity's view is a SlidingMenu holding the
 * content view and the menu view behind it, so findViewById finds the views of both. It is not the
 * library.
 */
package com.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends Activity {
	private SlidingMenu slidingMenu;

	/**
	 * Nothing checks that a menu was set; the library throws IllegalStateException when onCreate
	 * skipped setBehindContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}

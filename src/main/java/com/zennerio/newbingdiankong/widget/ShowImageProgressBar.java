/*
 * Animates a progress bar: moveProgress starts a Scroller from the current progress, and
 * computeScroll copies the scroller's current x into setProgress on each frame until the 150 ms
 * run ends.
 */
package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.Scroller;

public class ShowImageProgressBar extends ProgressBar {

	private Scroller scroller;
	private int duration = 150;

	public ShowImageProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/**
	 * 移动每趟的距离
	 * 
	 * @param everyMove
	 *            每趟的距离
	 */
	public void moveProgress(int everyMove) {
		// 需要移动的距离
		int move = everyMove;
		// -1 means run to the end: from progress 40 the move is 60, ending at 100.
		if (everyMove == -1) {
			move = 100 - getProgress();
		}
		scroller.startScroll(getProgress(), 0, move, 0,duration);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		if (scroller.computeScrollOffset()) {
			setProgress(scroller.getCurrX());
			postInvalidate();
		}
	}
}

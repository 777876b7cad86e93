/*
 * A vertical index strip of 27 equal rows: 热门 first, then A to Z. It highlights the row under the
 * finger and reports each newly touched entry to the listener. Lifting or cancelling the touch
 * clears the highlight without a callback.
 */
package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引：热门、A到Z，按下或滑过时通知所指的字母
 */
public class RightListWidget extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = new String[27];
	static {
		LETTERS[0] = "热门";
		for (int i = 1; i < LETTERS.length; i++) {
			// Index 1 gives 'A' and index 26 gives 'Z'.
			LETTERS[i] = String.valueOf((char) ('A' + i - 1));
		}
	}

	private OnTouchingLetterChangedListener listener;
	private int touched = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RightListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rowHeight = (float) getHeight() / LETTERS.length;
		// The text must fit both the row height and the strip width. For example, a strip 540 px
		// tall and 30 px wide has 20 px rows, so the size is min(16, 13.6), which is 13.6.
		paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() / 2.2f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touched ? Color.rgb(22, 125, 253) : Color.DKGRAY);
			// A baseline 0.75 of a row down puts each letter roughly in the middle of its row.
			canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 0.75f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Y maps linearly to a row and is clamped, so a finger dragged past either end still picks
		// the first or last entry. For example, y = 100 on a 540 px strip gives 100 * 27 / 540 =
		// 5, which is 'E'.
		int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() * LETTERS.length / getHeight())));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			index = -1;
		} else if (index != touched && listener != null) {
			listener.onTouchingLetterChanged(LETTERS[index]);
		}
		touched = index;
		invalidate();
		// Returning true claims the whole gesture, so the move events keep arriving.
		return true;
	}
}

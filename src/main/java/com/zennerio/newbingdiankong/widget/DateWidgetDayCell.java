/*
 * A single calendar day cell. Its owner sets the public flags and calls setData, and onDraw paints
 * from them. Nothing is drawn until setData runs. The ends of a stay get a dark fill with white
 * text and a 入住 or 离店 label, days between them get a light fill, unselectable days get grey text,
 * and today gets a 今天 label. A click is passed on only when canTouch is set and a listener exists;
 * every day cell in the window is then redrawn, because the listener may have changed any of their
 * flags.
 */
package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 日历中的一天。MyCalendar设置它的状态位，它按状态绘制，点击时通知OnItemClick
 */
public class DateWidgetDayCell extends View {

	public interface OnItemClick {
		void OnClick(DateWidgetDayCell item);
	}

	public boolean bToday;
	public boolean canSelect;
	public boolean canTouch;
	public boolean is_in;
	public boolean is_out;
	public boolean is_center;

	private int year, month, day;
	private boolean hasDate;
	private OnItemClick itemClick;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DateWidgetDayCell(Context context, int width, int height) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint.setTextAlign(Paint.Align.CENTER);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (canTouch && itemClick != null) {
					itemClick.OnClick(DateWidgetDayCell.this);
					// getRootView reaches the whole window, so cells in other rows are invalidated
					// too, not just this one.
					invalidateCells(getRootView());
				}
			}
		});
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public void setData(int year, int month, int day, boolean bToday, boolean holiday) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.bToday = bToday;
		hasDate = true;
	}

	/** 这一天的零点 */
	public Calendar getDate() {
		Calendar date = Calendar.getInstance();
		// clear() zeroes the time fields and milliseconds, so two calls for the same day compare
		// equal. month goes straight to Calendar, which counts January as 0.
		date.clear();
		date.set(year, month, day);
		return date;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!hasDate) {
			return;
		}
		int width = getWidth(), height = getHeight();
		int textColor = canSelect ? Color.BLACK : Color.LTGRAY;
		String label = bToday ? "今天" : null;
		// The stay ends override canSelect's text colour with white; when both flags are set,
		// is_in decides the label.
		if (is_in || is_out) {
			paint.setColor(Color.rgb(22, 125, 253));
			// The fill is inset by 1 px on each side, leaving a gap between neighbouring cells.
			canvas.drawRect(1, 1, width - 1, height - 1, paint);
			textColor = Color.WHITE;
			label = is_in ? "入住" : "离店";
		} else if (is_center) {
			paint.setColor(Color.rgb(200, 224, 255));
			canvas.drawRect(1, 1, width - 1, height - 1, paint);
		}
		paint.setColor(textColor);
		// Text sizes scale with cell height. For a 100 px cell, the digits are 32 px tall with
		// their baseline at 50 px, and the label is 22 px at 85 px.
		paint.setTextSize(height * 0.32f);
		canvas.drawText(String.valueOf(day), width / 2f, height * 0.5f, paint);
		if (label != null) {
			paint.setTextSize(height * 0.22f);
			canvas.drawText(label, width / 2f, height * 0.85f, paint);
		}
	}

	/** MyCalendar改过所有日子的状态，重绘每一个日子 */
	private static void invalidateCells(View view) {
		if (view instanceof DateWidgetDayCell) {
			view.invalidate();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				invalidateCells(group.getChildAt(i));
			}
		}
	}
}

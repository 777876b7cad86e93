/*
 * Builds a three-month date picker, starting with the current month, for choosing a check-in and a
 * check-out date. drawCalendar creates one block per month and fills the flat days list with one
 * cell per grid position. It also records the blank and day counts in null_count. updateCalendar
 * then dates the non-blank cells and calls reUpdate, which sets each cell's flags from the current
 * selection. The selection is read from and written back to CommonData.date_in and date_out, so it
 * is shared outside this view. Each click on a dated cell runs reUpdate again, and once a
 * check-out date is chosen the hosting Activity is finished.
 */
package com.zennerio.newbingdiankong.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerio.newbingdiankong.util.CommonData;

import java.util.ArrayList;
import java.util.Calendar;

public class MyCalendar extends LinearLayout {

	/**
	 * Days added to check-in to get the latest check-out date that stays selectable; with check-in
	 * on the 10th of a 31-day month, the limit is the 3rd of the next month.
	 */
	private static final int interval = 24;

	public MyCalendar(Context context) {
		super(context);
	}

	/**
	 * width is the space for seven columns; cellwidth adds one pixel to width / 7, so 720 gives
	 * 103. context must be set before init, since every child view is built from it.
	 */
	public MyCalendar(Context context, int width) {
		super(context);
		this.context = context;
		this.width = width;
		cellwidth = (width / 7) + 1;
		init();
	}

	Calendar calToday;
	/**
	 * Chosen check-in and check-out, where null means not chosen yet; every change is mirrored to
	 * CommonData.
	 */
	Calendar data_in;
	Calendar data_out;

	/**
	 * Set once a later date is clicked as check-out; the click handler then closes the Activity.
	 */
	boolean isReturn = false;

	Context context;

	int width;
	int cellwidth;
	int front_null;
	int behind_null;
	int month_count;
	/**
	 * Three ints per month j: null_count[3j] is the leading blank cells, [3j+1] the trailing blank
	 * cells and [3j+2] the days in the month.
	 */
	int[] null_count = new int[9];
	/**
	 * Every grid cell of all three months in layout order, blank cells included, so an index is a
	 * position counted from the first cell of the first month.
	 */
	ArrayList<DateWidgetDayCell> days;

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// Starts from whatever selection CommonData already holds.
		data_in = CommonData.date_in;
		data_out = CommonData.date_out;

		days = new ArrayList<DateWidgetDayCell>();

		// drawCalendar must run before updateCalendar, because updateCalendar reads null_count and
		// days, which drawCalendar fills.
		drawCalendar();

		updateCalendar();

	}

	private void drawCalendar() {
		Calendar temCal = Calendar.getInstance();
		days.clear();
		for (int j = 0; j < 3; j++) {
			LinearLayout layContent = createLayout(LinearLayout.VERTICAL); // 内容布局
			layContent.setPadding(0, 0, 0, 20);
			layContent.setBackgroundColor(Color.WHITE);

			// Move to day 1; with Sunday as DAY_OF_WEEK 1, front_null is the count of blank cells
			// before day 1 when Sunday takes column 0.
			temCal.set(Calendar.DATE, 1);
			front_null = temCal.get(Calendar.DAY_OF_WEEK) - 1;
			// roll changes only the date field, so going back from day 1 wraps to the last day of
			// the same month. Its weekday gives the trailing blanks (Saturday, 7, gives none) and
			// its date gives the month length.
			temCal.roll(Calendar.DATE, -1);
			behind_null = 7 - temCal.get(Calendar.DAY_OF_WEEK);
			month_count = temCal.get(Calendar.DATE);

			null_count[j * 3 + 0] = front_null;
			null_count[j * 3 + 1] = behind_null;
			null_count[j * 3 + 2] = month_count;

			// 第一行日历显示标题：年月 日星期
			layContent.addView(generateCalendarHeader(temCal));
			// The three counts always fill whole weeks: a 31-day month starting on Wednesday has 3
			// leading blanks and 1 trailing blank, 35 cells, 5 rows.
			int row_count = (front_null + behind_null + month_count) / 7;
			for (int iRow = 0; iRow < row_count; iRow++) {
				layContent.addView(generateCalendarRow());

			}
			addView(layContent);
			// temCal is on the month's last day here, and adding a month can clamp the day (Jan 31
			// gives Feb 28 or 29); the next pass sets day 1 before reading anything.
			temCal.add(Calendar.MONTH, 1);
		}

	}

	private View generateCalendarHeader(Calendar cal) {
		LinearLayout layRow1 = createLayout(LinearLayout.VERTICAL);
		TextView tv1 = new TextView(context);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 50));
		// MONTH is zero-based, hence the + 1.
		tv1.setText(cal.get(Calendar.YEAR) + "年  "
				+ String.valueOf(cal.get(Calendar.MONTH) + 1) + "月");
		tv1.setGravity(Gravity.CENTER);
		tv1.setTextSize(20);
		layRow1.addView(tv1);
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			TextView tv = new TextView(context);
			// Weekday labels are as wide as a day cell and half as tall, so they line up with the
			// columns below.
			tv.setLayoutParams(new LayoutParams(cellwidth, cellwidth / 2));
			tv.setText(DayStyle.getWeekDayName(DayStyle.getWeekDay(iDay, 1)));
			tv.setGravity(Gravity.CENTER);
			layRow.addView(tv);

		}
		layRow1.addView(layRow);
		return layRow1;
	}

	/**
	 * Cells are appended to days in the same order they join the row, which keeps index i in days
	 * equal to the grid position that updateCalendar and reUpdate compute.
	 */
	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dayCell = new DateWidgetDayCell(context,
					cellwidth, cellwidth);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(context);
		lay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	/**
	 * Cell totals (blanks plus days) of the first, second and third month; set in updateCalendar
	 * and reused by reUpdate to find each month's range in days.
	 */
	int firstMonthCells;
	int secondMonthCells;
	int thirdMonthCells;

	/**
	 * Gives real dates to the non-blank cells. drawCalendar must already have run, since the month
	 * cell counts come from null_count.
	 */
	private void updateCalendar() {

		// Starts at day 1 of the current month, the same month drawCalendar began with.
		Calendar calCalendar = Calendar.getInstance();

		calCalendar.set(Calendar.DATE, 1);

		firstMonthCells = null_count[0] + null_count[1] + null_count[2];
		secondMonthCells = null_count[3] + null_count[4] + null_count[5];
		thirdMonthCells = null_count[6] + null_count[7] + null_count[8];
		// Blank cells are skipped without moving calCalendar, so dates run on across months. After
		// the last day of the first month, calCalendar holds day 1 of the second, which lands on
		// that month's first non-blank cell at firstMonthCells + null_count[3].
		for (int i = 0; i < days.size(); i++) {

			if (i < null_count[0]) {
				// 月初空日期
			} else if (i >= (null_count[0] + null_count[2] + 0) && i < firstMonthCells) {
				// 月末空日期
			} else if (i >= firstMonthCells && i < firstMonthCells + null_count[3]) {
				// 月初空日期
			} else if (i >= firstMonthCells + null_count[3] + null_count[5] + 0
					&& i < firstMonthCells + secondMonthCells) {
				// 月末空日期
			} else if (i >= firstMonthCells + secondMonthCells && i < firstMonthCells + secondMonthCells + null_count[6]) {
				// 月初空日期
			} else if (i >= firstMonthCells + secondMonthCells + null_count[6] + null_count[8] + 0
					&& (i < firstMonthCells + secondMonthCells + thirdMonthCells)) {
				// 月末空日期
			} else {
				// Only dated cells get the click listener, so blank cells never reach reUpdate.
				days.get(i).setItemClick(mOnDayCellClick);
				int iYear = calCalendar.get(Calendar.YEAR);
				int iMonth = calCalendar.get(Calendar.MONTH);
				int iDay = calCalendar.get(Calendar.DATE);
				// A cell is marked as today when its year, month and day match the current clock.
				boolean bToday = false;
				calToday = Calendar.getInstance();
				if (calToday.get(Calendar.YEAR) == iYear
						&& calToday.get(Calendar.MONTH) == iMonth
						&& calToday.get(Calendar.DAY_OF_MONTH) == iDay)
					bToday = true;
				days.get(i).setData(iYear, iMonth, iDay, bToday, false);
				calCalendar.add(Calendar.DATE, 1);
			}

		}
		// A null item changes no selection; it only applies the flags for the state loaded from
		// CommonData.
		reUpdate(null);
	}

	/**
	 * Applies a click to the check-in/check-out selection, then recomputes is_in, is_out,
	 * is_center, canSelect and canTouch for every dated cell.
	 */
	private void reUpdate(DateWidgetDayCell item) {
		Calendar now = Calendar.getInstance();

		Calendar today = Calendar.getInstance();

		// clear zeroes the time fields, so today holds today's date at midnight for the date
		// comparisons below.
		today.clear();

		today.set(Calendar.YEAR, now.get(Calendar.YEAR));

		today.set(Calendar.MONTH, now.get(Calendar.MONTH));

		today.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));

		Calendar in_add = Calendar.getInstance();

		if (item != null && item.getDate().compareTo(today) == 0) {
			item.bToday = true;
		}

		// With nothing chosen, the click sets check-in. With only check-in chosen, an earlier date
		// replaces it, a later one becomes check-out, and the same date changes nothing. With both
		// chosen, the click starts over as a new check-in.
		if (item != null) {
			if (data_in == null && data_out == null) {
				data_in = item.getDate();

				CommonData.date_in = item.getDate();
			} else if (data_in != null && data_out == null) {
				if (item.getDate().compareTo(data_in) == -1) {
					data_in = item.getDate();

					CommonData.date_in = item.getDate();
				} else if (item.getDate().compareTo(data_in) == 1) {
					data_out = item.getDate();
					CommonData.date_out = item.getDate();

					isReturn = true;
				}
			} else if (data_in != null && data_out != null) {
				data_in = item.getDate();
				data_out = null;
				CommonData.date_in = item.getDate();
				CommonData.date_out = null;
			}
		}
		// in_add is check-in plus interval days at midnight and bounds how far check-out may be;
		// it is read only in the branches where check-in is set.
		if (data_in != null) {
			in_add.clear();

			in_add.set(Calendar.YEAR, data_in.get(Calendar.YEAR));

			in_add.set(Calendar.MONTH, data_in.get(Calendar.MONTH));

			in_add.set(Calendar.DATE, data_in.get(Calendar.DAY_OF_MONTH));

			in_add.add(Calendar.DAY_OF_MONTH, interval);
		}

		// Same blank-cell ranges as updateCalendar; only dated cells get flags.
		for (int i = 0; i < days.size(); i++) {

			if (i < null_count[0]) {
				// 月初空日期
			} else if (i >= (null_count[0] + null_count[2] + 0) && i < firstMonthCells) {
				// 月末空日期
			} else if (i >= firstMonthCells && i < firstMonthCells + null_count[3]) {
				// 月初空日期
			} else if (i >= firstMonthCells + null_count[3] + null_count[5] + 0
					&& i < firstMonthCells + secondMonthCells) {
				// 月末空日期
			} else if (i >= firstMonthCells + secondMonthCells && i < firstMonthCells + secondMonthCells + null_count[6]) {
				// 月初空日期
			} else if (i >= firstMonthCells + secondMonthCells + null_count[6] + null_count[8] + 0
					&& (i < firstMonthCells + secondMonthCells + thirdMonthCells)) {
				// 月末空日期
			} else {

				// Any date not after today starts disabled, today included; some state branches
				// below turn selectable dates back on.
				if (today.before(days.get(i).getDate())) {

				} else {
					days.get(i).canSelect = false;
					days.get(i).canTouch = false;
				}
				// 当进行选择离店日期后
				if (data_in != null && data_out != null) {
					// 设置de今以前的
					if (days.get(i).getDate().before(today)) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).canSelect = false;
						days.get(i).canTouch = false;
						days.get(i).is_center = false;
					} else if (days.get(i).getDate().before(data_in)) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;
						days.get(i).is_center = false;
					} else if (days.get(i).getDate().compareTo(data_in) == 0) {
						days.get(i).is_in = true;
						days.get(i).is_out = false;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;
						days.get(i).is_center = false;
					} else if (days.get(i).getDate().after(data_in)
							&& days.get(i).getDate().before(data_out)) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).is_center = true;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;

					} else if (days.get(i).getDate().compareTo(data_out) == 0) {
						days.get(i).is_in = false;
						days.get(i).is_out = true;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;
						days.get(i).is_center = false;
					} else if (days.get(i).getDate().before(in_add)) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;
						days.get(i).is_center = false;
					} else {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).canSelect = false;
						days.get(i).canTouch = false;
						days.get(i).is_center = false;
					}
				}
				// 选择离店时间
				if (data_in != null && data_out == null) {
					if (days.get(i).getDate().before(today)) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).canSelect = false;
						days.get(i).canTouch = false;
						days.get(i).is_center = false;
					} else if (days.get(i).getDate().before(data_in)) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;
						days.get(i).is_center = false;
					} else if (days.get(i).getDate().compareTo(data_in) == 0) {
						days.get(i).is_in = true;
						days.get(i).is_out = false;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;
						days.get(i).is_center = false;
					} else if (days.get(i).getDate().after(data_in)
							&& days.get(i).getDate().before(in_add)) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).is_center = false;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;
					} else if (days.get(i).getDate().compareTo(in_add) == 0) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).is_center = false;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;
					} else if (days.get(i).getDate().after(in_add)) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).is_center = false;
						days.get(i).canSelect = false;
						days.get(i).canTouch = false;
					}

				}
				// 一开始的时候
				if (data_in == null && data_out == null) {
					if (days.get(i).getDate().before(today)) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).canSelect = false;
						days.get(i).canTouch = false;
						days.get(i).is_center = false;
					}
					if (days.get(i).getDate().compareTo(today) == 0) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;
						days.get(i).is_center = false;
					} else if (days.get(i).getDate().after(today)) {
						days.get(i).is_in = false;
						days.get(i).is_out = false;
						days.get(i).is_center = false;
						days.get(i).canSelect = true;
						days.get(i).canTouch = true;

					}

				}
			}
		}

	}

	/**
	 * Runs for clicks on dated cells: it updates the selection and flags, redraws, and once
	 * check-out is set closes the host, so context must be an Activity here.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		public void OnClick(DateWidgetDayCell item) {
			reUpdate(item);
			invalidate();
			if (isReturn) {
				((Activity) context).finish();
			}
		}
	};
}

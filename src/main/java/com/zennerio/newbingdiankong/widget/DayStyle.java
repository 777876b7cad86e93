/*
 * Maps calendar column indices to Calendar day-of-week constants, and maps those constants to
 * one-character Chinese names.
 */
package com.zennerio.newbingdiankong.widget;

import java.util.Calendar;

/**
 * 日历的星期列
 */
public class DayStyle {
	private static final String[] WEEK_DAY_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	/** 第index列的星期（Calendar.SUNDAY..SATURDAY），firstDayOfWeek为第一列的星期 */
	public static int getWeekDay(int index, int firstDayOfWeek) {
		// Example: with firstDayOfWeek MONDAY (2) and index 6, (1 + 6) % 7 + 1 gives 1, SUNDAY.
		// index must not be negative.
		return (firstDayOfWeek - Calendar.SUNDAY + index) % 7 + Calendar.SUNDAY;
	}

	public static String getWeekDayName(int dayOfWeek) {
		return WEEK_DAY_NAMES[dayOfWeek - Calendar.SUNDAY];
	}
}

/*
 * A NumberPicker fixed to three status labels. The picked index 0..2 maps back to its label
 * through getStatus.
 */
package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 优惠券状态滚轮：未使用、已使用、已过期
 */
public class MyWheel extends NumberPicker {
	private static final String[] STATUS = { "未使用", "已使用", "已过期" };

	public MyWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinValue(0);
		setMaxValue(STATUS.length - 1);
		setDisplayedValues(STATUS);
		// The wheel stops at both ends, and its children cannot take focus, so its text field
		// can't be focused for typing.
		setWrapSelectorWheel(false);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/** 当前选中的状态 */
	public String getStatus() {
		return STATUS[getValue()];
	}
}

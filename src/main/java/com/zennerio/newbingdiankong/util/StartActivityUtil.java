/*
 * Starts an activity by class and, when the caller is an Activity, plays a pair of enter and exit
 * animations.
 */
package com.zennerio.newbingdiankong.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravanor.zennerio.R;

/**
 * 带切换动画的页面跳转
 */
public class StartActivityUtil {

	/** 新页面从右侧滑入 */
	public static void startActivityFromRight(Context context, Class<?> cls) {
		start(context, cls, R.anim.intent_right, R.anim.intent_left);
	}

	/** 新页面从下方升起 */
	public static void startActivityFromUp(Context context, Class<?> cls) {
		start(context, cls, R.anim.intent_up, R.anim.zeroalpha);
	}

	private static void start(Context context, Class<?> cls, int enterAnim, int exitAnim) {
		context.startActivity(new Intent(context, cls));
		// overridePendingTransition exists only on Activity and must follow startActivity; other
		// contexts get the default transition.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(enterAnim, exitAnim);
		}
	}
}

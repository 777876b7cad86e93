/*
 * Wraps the inflated layout in an inner container whose height starts at 0 and follows the pull
 * gesture. Gravity BOTTOM keeps the content's bottom edge in view while the container grows.
 */
package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bravanor.zennerio.R;

/**
 * PullRefreshListView的下拉头部：内容保持自身高度，外层容器的可见高度随手指拉动变化
 */
public class PullHeadView extends LinearLayout {
	private final LinearLayout container;

	public PullHeadView(Context context) {
		this(context, R.layout.main_header);
	}

	/**
	 * This package-private constructor lets PullFootView supply its own layout.
	 */
	PullHeadView(Context context, int layout) {
		super(context);
		container = new LinearLayout(context);
		container.setGravity(Gravity.BOTTOM);
		LayoutInflater.from(context).inflate(layout, container);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setVisiableHeight(int height) {
		LayoutParams params = (LayoutParams) container.getLayoutParams();
		// Negative heights clamp to 0; for example, -30 hides the header entirely.
		params.height = Math.max(height, 0);
		container.setLayoutParams(params);
	}

	public int getVisiableHeight() {
		// Reads the stored layout height rather than the measured one, so it reflects
		// setVisiableHeight right away, before the next layout pass.
		return container.getLayoutParams().height;
	}

	/** 0 普通，1 松开刷新，2 刷新中；头部没有随状态变化的视图（列表未开启下拉刷新） */
	public void setState(int state) {
	}
}

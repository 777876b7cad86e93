/*
 * A RelativeLayout that toggles between open and closed on each openAndClose call. It animates its
 * top margin over 200 ms between 0 and minus the given height.
 */
package com.zennerio.newbingdiankong.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 首页顶部导航栏：进入搜索时向上收起，退出搜索时展开
 */
public class NavigationOfMain extends RelativeLayout {
	private boolean open = true;

	public NavigationOfMain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 导航栏是否展开 */
	public boolean isOpen() {
		return open;
	}

	/** 展开时收起height，收起时展开 */
	public void openAndClose(int height) {
		// The flag flips before the animation starts, so isOpen already reports the target state
		// while the bar moves.
		open = !open;
		// The parent must supply MarginLayoutParams, or this cast throws.
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		// The animation starts from the current margin. For example, with height 120 and the bar
		// open, it runs from 0 to -120.
		ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, open ? 0 : -height);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				params.topMargin = (Integer) animation.getAnimatedValue();
				setLayoutParams(params);
			}
		});
		animator.start();
	}
}

/*
 * Stand-in of the SlidingMenu library (com.slidingmenu.lib), written for this project with only the
 * members the app calls: a menu view behind the content view; opening slides the content to the
 * right until behindOffset pixels of it are left, closing slides it back. It is not the library.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/**
	 * No TOUCHMODE_MARGIN here; the library also has it, as 0, for drags from the screen edge
	 * only.
	 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout above;
	private View content;
	private View menu;
	private boolean menuShowing;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;
	private float downX;
	private float downY;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The view shown above the menu. */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content = view;
	}

	public View getContent() {
		return content;
	}

	/**
	 * The menu view, behind the content; it shows only while the menu is open, as wide as the screen
	 * less the strip of content left showing.
	 */
	public void setMenu(View view) {
		menu = view;
		menu.setVisibility(INVISIBLE);
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		setShadowDrawable(getContext().getResources().getDrawable(resId, null));
	}

	public void setShadowDrawable(Drawable drawable) {
		shadow = drawable;
		invalidate();
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		slide(!menuShowing);
	}

	/**
	 * The content moves only by this 250 ms animation once a touch ends; in the library it follows
	 * the finger during a drag.
	 */
	private void slide(final boolean open) {
		menuShowing = open;
		if (open) {
			menu.getLayoutParams().width = getWidth() - behindOffset;
			menu.requestLayout();
			menu.setVisibility(VISIBLE);
		}
		above.animate().translationX(open ? getWidth() - behindOffset : 0).setDuration(250).withEndAction(new Runnable() {
			public void run() {
				if (open && openedListener != null) {
					openedListener.onOpened();
				} else if (!open) {
					menu.setVisibility(INVISIBLE);
					if (closedListener != null) {
						closedListener.onClosed();
					}
				}
			}
		});
	}

	/**
	 * A horizontal drag on the content opens or closes the menu; while the menu shows, a tap on the
	 * strip of content left visible closes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!slidingEnabled) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragging = false;
			return menuShowing && downX >= above.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - downX);
			dragging = touchModeAbove == TOUCHMODE_FULLSCREEN && dx > Math.abs(event.getY() - downY)
					&& dx > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dragging) {
				// Only the direction decides here: ending right of the start opens, any other end
				// closes; the library also weighs the fling speed and distance.
				slide(event.getX() > downX);
			} else if (menuShowing) {
				slide(false);
			}
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) above.getTranslationX();
		if (shadow != null && shadowWidth > 0 && left > 0) {
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}

/*
 * A ListView that draws an extra header view over its first rows. An adapter implementing
 * PinnedHeaderAdapter fills that header in. Each layout pass configures the header for the first
 * visible row, and dispatchDraw draws it after the rows, so it covers them.
 */
package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 顶部固定显示当前分组标题的ListView，下一分组到来时把标题推上去
 */
public class PinnedHeaderListView extends ListView {

	/** 列表的Adapter实现它，为某一项所在的分组设置标题 */
	public interface PinnedHeaderAdapter {
		/** 设置position所在分组的标题，返回该分组是否在position处结束 */
		boolean configurePinnedHeader(View header, int position);
	}

	private View header;
	private boolean headerVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		header = view;
		requestLayout();
	}

	/** 按第一个可见项更新标题 */
	public void configureHeaderView(int position) {
		// The header stays hidden when none was set, when the adapter lacks the interface, or when
		// position is past the end, as in an empty list.
		headerVisible = header != null && getAdapter() instanceof PinnedHeaderAdapter && position < getAdapter().getCount();
		if (!headerVisible) {
			return;
		}
		boolean sectionEnds = ((PinnedHeaderAdapter) getAdapter()).configurePinnedHeader(header, position);
		// The header is measured at the list's exact width and is left free to pick its own
		// height.
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = header.getMeasuredHeight();
		int top = 0;
		View first = getChildAt(0);
		// Push-up happens when the group ends at the first row and that row's bottom is above the
		// header's height. The header then moves up by the difference; for example, a 40 px header
		// over a row ending at 25 px gets top -15.
		if (sectionEnds && first != null && first.getBottom() < height) {
			top = first.getBottom() - height;
		}
		header.layout(0, top, getWidth(), top + height);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout is the one place the class refreshes the header itself. Scrolling without a new
		// layout leaves the header unchanged until configureHeaderView is called again.
		configureHeaderView(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, header, getDrawingTime());
		}
	}
}

/*
 * Plain stand-in of the Baidu map SDK (com.baidu.mapapi), written for this project with only the
 * members the app calls. A map renderer is not rebuilt: no tiles are drawn. It is not the SDK.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain ViewGroup in place of the map: no tiles, only its child views, each placed at its point
 * (a flat projection at the zoom level, around the centre), aligned by its LayoutParams.
 */
public class MapView extends ViewGroup {
	int zoom = 12;
	GeoPoint center = new GeoPoint(0, 0);
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(232, 240, 226));
	}

	public MapController getController() {
		return controller;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A flat scale on both axes here, where the SDK's map uses a Mercator projection: at zoom
		// 12 it is 256·4096/360 ≈ 2913 pixels a degree, so 0.001° of longitude is about 3 pixels.
		double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			int x = (r - l) / 2 + (int) ((params.point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * pixelsPerDegree);
			int y = (b - t) / 2 - (int) ((params.point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * pixelsPerDegree);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int left = (params.align & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? x - w / 2 : x;
			int top = (params.align & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? y - h : y;
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof LayoutParams;
	}

	/** A child's size, its point on the map and how it is aligned to that point. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public final GeoPoint point;
		public final int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}

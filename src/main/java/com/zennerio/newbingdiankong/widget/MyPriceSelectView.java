/*
 * Draws a two-thumb price range picker over five fixed stops and reports the chosen range. Sizes
 * and stop positions all come from the thumb and background bitmaps decoded in init. onDraw paints
 * the track segments, the stop circles, the price labels above them and the two thumbs. lowPrice
 * and highPrice are indices into priceArr, and onTouchEvent steps whichever thumb was grabbed by
 * one stop per 50 px of drag, keeping low below high. Each move hands the priceArr strings to the
 * OnSlideListener, while setPrice sets both indices from code.
 */
package com.zennerio.newbingdiankong.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bravanor.zennerio.R;

public class MyPriceSelectView extends View {

	private int circleRadius = 0;
	private int viewHeight = 0;
	private int viewWidth = 0;
	private Bitmap lowPriceBit;
	private Bitmap highPriceBit;
	private Bitmap outbg;
	private int bitmapWidth = 0;

	private Context context;

	private int circle1_XLocation;
	private int circle2_XLocation;
	private int circle3_XLocation;
	private int circle4_XLocation;
	private int circle5_XLocation;

	private boolean canLowMove = false;
	private boolean canHighMove = false;

	/**
	 * Height in px of the label band above the track; every vertical position is offset by it, and
	 * it also serves as the grab distance on touch-down.
	 */
	private final int DISPLAYTEXT = 60;

	/**
	 * Five stops; a thumb's position is an index into this array, and the last entry is not a
	 * number.
	 */
	private final String[] priceArr = { "150", "300", "600", "800", "不限" };

	private float previousX;
	private float currentX;

	private int gap = 0;

	private int lowPrice = 0;
	/**
	 * Starts at full range, with low on the first stop and high on the last.
	 */
	private int highPrice = priceArr.length - 1;

	public MyPriceSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public MyPriceSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init();
	}

	public MyPriceSelectView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// 解析游标图标
		lowPriceBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.pricepoint);
		highPriceBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.pricepoint);
		outbg = BitmapFactory.decodeResource(getResources(),
				R.drawable.filtercondition_bg2);

		// 设置游标图标宽高
		viewWidth = outbg.getWidth() - 80;
		viewHeight = lowPriceBit.getHeight();

		bitmapWidth = lowPriceBit.getWidth();
		// circleRadius is a quarter of the thumb height, so a 40 px thumb gives radius 10.
		circleRadius = lowPriceBit.getHeight() / 4;

		// Equal spacing between the five circle edges: with viewWidth 520 and circleRadius 10, gap
		// = (520 - 100) / 4 = 105.
		gap = (viewWidth - (circleRadius) * 2 * priceArr.length)
				/ (priceArr.length - 1);
		// The first centre sits half a bitmap width in; each next one is 2 * circleRadius +
		// gap - 2 further. Example with bitmapWidth 40 and the numbers above: 30, 153, 276,
		// 399, 522.
		circle1_XLocation = circleRadius + bitmapWidth / 2;
		circle2_XLocation = circleRadius * 3 - 2 + gap + bitmapWidth / 2;
		circle3_XLocation = circleRadius * 5 - 4 + gap * 2 + bitmapWidth
				/ 2;
		circle4_XLocation = circleRadius * 7 - 6 + gap * 3 + bitmapWidth
				/ 2;
		circle5_XLocation = circleRadius * 9 - 8 + gap * 4 + bitmapWidth
				/ 2;

		// Thumb positions must be computed after the circle centres, which thumbLocation reads.
		lowLocation = thumbLocation(lowPrice);
		highLocation = thumbLocation(highPrice);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Ignores the parent's measure specs: width is the track plus half a thumb and height is
		// the thumb plus the label band, so with the numbers in init it is 540 by 100.
		setMeasuredDimension(viewWidth + bitmapWidth / 2,
				viewHeight + DISPLAYTEXT);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Four 10 px tall segments join neighbouring stops along y = viewHeight / 2 + DISPLAYTEXT;
		// segment k is orange when it lies between the thumbs.
		canvas.drawRect(new Rect(circleRadius * 2 - 1 + bitmapWidth / 2,
				viewHeight / 2 - 5 + DISPLAYTEXT, circleRadius * 2 + gap
						+ bitmapWidth / 2, viewHeight / 2 + 5 + DISPLAYTEXT),
				stopPaint(0));
		canvas.drawRect(new Rect(circleRadius * 4 + gap - 3
				+ bitmapWidth / 2, viewHeight / 2 - 5 + DISPLAYTEXT,
				circleRadius * 4 + gap * 2 + bitmapWidth / 2, viewHeight
						/ 2 + 5 + DISPLAYTEXT), stopPaint(1));
		canvas.drawRect(new Rect(circleRadius * 6 + gap * 2 - 5
				+ bitmapWidth / 2, viewHeight / 2 - 5 + DISPLAYTEXT,
				circleRadius * 6 + gap * 3 + bitmapWidth / 2, viewHeight
						/ 2 + 5 + DISPLAYTEXT), stopPaint(2));

		canvas.drawRect(new Rect(circleRadius * 8 + gap * 3 - 7
				+ bitmapWidth / 2, viewHeight / 2 - 5 + DISPLAYTEXT,
				circleRadius * 8 + gap * 4 + bitmapWidth / 2, viewHeight
						/ 2 + 5 + DISPLAYTEXT), stopPaint(3));
		// Circles are drawn after the segments so they cover the segment ends; stop k uses the
		// same colour rule as segment k.
		canvas.drawCircle(circle1_XLocation, viewHeight / 2 + DISPLAYTEXT,
				circleRadius, stopPaint(0));
		canvas.drawCircle(circle2_XLocation, viewHeight / 2 + DISPLAYTEXT,
				circleRadius, stopPaint(1));
		canvas.drawCircle(circle3_XLocation, viewHeight / 2 + DISPLAYTEXT,
				circleRadius, stopPaint(2));
		canvas.drawCircle(circle4_XLocation, viewHeight / 2 + DISPLAYTEXT,
				circleRadius, stopPaint(3));
		canvas.drawCircle(circle5_XLocation, viewHeight / 2 + DISPLAYTEXT,
				circleRadius, stopPaint(4));

		// 价格指示文本域
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(getResources().getDimension(
				R.dimen.invoicechioce_textSize));
		// Labels sit on baseline DISPLAYTEXT - 20: the first is flush left, the last flush right
		// at the measured width, and the middle three centred on their stops. The text is fixed
		// here and not read from priceArr.
		canvas.drawText("￥150", 0, DISPLAYTEXT - 20, textPaint);
		canvas.drawText("不限", viewWidth + bitmapWidth / 2
				- textPaint.measureText("不限"), DISPLAYTEXT - 20, textPaint);
		canvas.drawText("￥300",
				circle2_XLocation - textPaint.measureText("￥300") / 2,
				DISPLAYTEXT - 20, textPaint);
		canvas.drawText("￥600",
				circle3_XLocation - textPaint.measureText("￥600") / 2,
				DISPLAYTEXT - 20, textPaint);
		canvas.drawText("￥800",
				circle4_XLocation - textPaint.measureText("￥800") / 2,
				DISPLAYTEXT - 20, textPaint);

		// Thumbs are drawn last so they sit on top of the track.
		drawPriceBitmap(canvas, lowPriceBit, lowPrice);
		drawPriceBitmap(canvas, highPriceBit, highPrice);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			Log.i("event.getX()", "" + event.getX());
			Log.i("event.getY()", "" + event.getY());

			// A touch right of the view or outside the thumb band (below the labels, above the
			// bottom) returns false, so the rest of that gesture is not delivered here.
			if (event.getX() > (viewWidth + bitmapWidth / 2)
					|| event.getY() > (viewHeight + DISPLAYTEXT)
					|| event.getY() < DISPLAYTEXT) {
				return false;
			}
			// 将当前的位置给前一个位置
			previousX = event.getX();
			currentX = previousX;
			// lowLocation is the thumb bitmap's left edge, not its centre; the low thumb is tested
			// first, so it wins when both are within 60 px.
			if (Math.abs(currentX - lowLocation) < DISPLAYTEXT) {
				canLowMove = true;
			} else if (Math.abs(currentX - highLocation) < DISPLAYTEXT) {
				canHighMove = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();

			// Moves past either end are ignored without resetting previousX.
			if (currentX < -10 || currentX > viewWidth + bitmapWidth
					/ 2) {
				break;
			}
			if (canLowMove) {
				// One step per 50 px of drag since previousX; raising low needs the thumbs at
				// least two stops apart, so low stays below high.
				if (lowPrice > 0 && (previousX - currentX) >= 50) {
					lowPrice--;
					previousX = currentX;
				} else if ((highPrice - lowPrice) > 1
						&& (previousX - currentX) <= -50) {
					lowPrice++;
					previousX = currentX;
				}
				lowLocation = thumbLocation(lowPrice);
				// After a step the reference point moves to the finger, so the next step is
				// measured from where that one was taken.

				if (onSlideListener != null) {
					// The listener hears every move while a thumb is held, even when no step was
					// taken.
					onSlideListener.onSlide(priceArr[lowPrice],
							priceArr[highPrice]);
				}
			} else if (canHighMove) {
				// High moves down only while the thumbs are two or more stops apart, and moves up
				// only as far as the last index.
				if ((highPrice - lowPrice) > 1
						&& (previousX - currentX) >= 50) {
					highPrice--;
					previousX = currentX;
				} else if (highPrice < priceArr.length - 1
						&& (previousX - currentX) <= -50) {
					highPrice++;
					previousX = currentX;
				}

				highLocation = thumbLocation(highPrice);

				if (onSlideListener != null) {
					onSlideListener.onSlide(priceArr[lowPrice],
							priceArr[highPrice]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing ends the drag, so the next touch-down must grab a thumb again.
			canLowMove = false;
			canHighMove = false;
			break;
		}
		// Every handled event triggers a redraw and is consumed.
		invalidate();
		return true;
	}

	/**
	 * Left x of each thumb bitmap, from thumbLocation; read only for hit testing on touch-down.
	 */
	private int lowLocation = 0;
	private int highLocation = 0;

	/**
	 * Positions outside 0..4 draw nothing. The last stop is drawn 3 px further left than
	 * thumbLocation reports.
	 */
	private void drawPriceBitmap(Canvas canvas, Bitmap bitmap, int position) {
		switch (position) {
		case 0:
			canvas.drawBitmap(bitmap, circle1_XLocation - bitmapWidth / 2,
					DISPLAYTEXT, null);
			break;
		case 1:
			canvas.drawBitmap(bitmap, circle2_XLocation - bitmapWidth / 2,
					DISPLAYTEXT, null);
			break;
		case 2:
			canvas.drawBitmap(bitmap, circle3_XLocation - bitmapWidth / 2,
					DISPLAYTEXT, null);
			break;
		case 3:
			canvas.drawBitmap(bitmap, circle4_XLocation - bitmapWidth / 2,
					DISPLAYTEXT, null);
			break;
		case 4:
			canvas.drawBitmap(bitmap, circle5_XLocation - bitmapWidth / 2 - 3,
					DISPLAYTEXT, null);
			break;
		}
	}

	// 判断位置
	private int thumbLocation(int priceLocation) {

		// Maps a stop index to the left edge of a thumb centred on that stop; indices outside 0..4
		// give 0.
		switch (priceLocation) {
		case 0:
			return circle1_XLocation - bitmapWidth / 2;

		case 1:
			return circle2_XLocation - bitmapWidth / 2;

		case 2:
			return circle3_XLocation - bitmapWidth / 2;

		case 3:
			return circle4_XLocation - bitmapWidth / 2;

		case 4:
			return circle5_XLocation - bitmapWidth / 2;

		}
		return 0;
	}

	/**
	 * Orange when lowPrice <= position < highPrice and grey otherwise; a new pair of Paints is
	 * made on every call.
	 */
	private Paint stopPaint(int position) {
		Paint circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.rgb(232, 232, 232));

		Paint circleSelPaint = new Paint();
		circleSelPaint.setAntiAlias(true);
		circleSelPaint.setColor(Color.rgb(254, 150, 1));

		Paint middlePaint;
		if (position >= lowPrice && position < highPrice) {
			middlePaint = circleSelPaint;
		} else {
			middlePaint = circlePaint;
		}
		return middlePaint;
	}

	private OnSlideListener onSlideListener;

	/**
	 * No range check: callers must pass indices 0..4 with low below high, because onSlide later
	 * indexes priceArr with them. The listener is not told of this change.
	 */
	public void setPrice(int low, int high) {
		lowPrice = low;
		highPrice = high;

		lowLocation = thumbLocation(lowPrice);
		highLocation = thumbLocation(highPrice);

		invalidate();
	}

	/**
	 * Receives the priceArr strings for the low and high stops, such as "150" and the last entry.
	 */
	public interface OnSlideListener {
		public void onSlide(String minPrice, String maxPrice);
	}

	/**
	 * Only one listener is kept, so a later call replaces it and null stops the callbacks.
	 */
	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}
}

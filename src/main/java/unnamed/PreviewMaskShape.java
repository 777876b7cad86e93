/*
 * Paints a grey mask with a 5:3 window over a view, leaving a 60 dp right strip and a 20 dp margin
 * around the window's allowed area.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;
import android.view.View;

public final class PreviewMaskShape extends Shape {

	private View view;
	private int sideMargin;
	private int padding;

	public PreviewMaskShape(View v) {
		view = v;
		float density = view.getResources().getDisplayMetrics().density;
		sideMargin = CameraLayout.dpToPx(60, density);
		padding = CameraLayout.dpToPx(20, density);
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		int availWidth = view.getWidth() - sideMargin - padding * 2;
		int availHeight = view.getHeight() - padding * 2;
		double maskRatio = 5.0 / 3.0;
		Rect visible;
		// Wider than 5:3 fits the window to the height, otherwise to the width: a 1000x600 view at
		// density 1 gives a 900x560 area, ratio about 1.61, so the height is 900/1.667 rounded to
		// 540, offsetY 10, and the window is (20,30)-(920,570).
		if ((double) availWidth / availHeight > maskRatio) {
			int maskWidth = (int) (availHeight * maskRatio + 0.5);
			int offsetX = (availWidth - maskWidth) / 2;
			visible = new Rect(0, 0, maskWidth, availHeight);
			visible.offset(offsetX + padding, padding);
		} else {
			int maskHeight = (int) (availWidth / maskRatio + 0.5);
			int offsetY = (availHeight - maskHeight) / 2;
			visible = new Rect(0, 0, availWidth, maskHeight);
			visible.offset(padding, offsetY + padding);
		}
		int width = view.getWidth();
		int height = view.getHeight();
		Rect inner = new Rect(0, 0, width - sideMargin, height);
		Rect outer = new Rect(visible);
		// Growing the window by 1 px on each side gives a 1 px opaque border painted just outside
		// the translucent cut-out.
		outer.inset(-1, -1);
		drawMaskRects(canvas, inner, visible, 0x77777777);
		drawMaskRects(canvas, outer, visible, 0xFF333333);
	}

	/**
	 * Fills the first rect except the second, as four strips: above, below, left and right of the
	 * second rect.
	 */
	private static void drawMaskRects(Canvas canvas, Rect inner, Rect outer, int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(new Rect(inner.left, inner.top, inner.right, outer.top), paint);
		canvas.drawRect(new Rect(inner.left, outer.bottom, inner.right, inner.bottom), paint);
		canvas.drawRect(new Rect(inner.left, outer.top, outer.left, outer.bottom), paint);
		canvas.drawRect(new Rect(outer.right, outer.top, inner.right, outer.bottom), paint);
	}

}

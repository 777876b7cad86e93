/*
 * Fills the given view's full bounds with a horizontal gradient from a darker to a lighter grey
 * across its width. Width and height are read from the view at each draw, not from the shape's own
 * size, so the shape follows the view as it resizes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.shapes.Shape;
import android.view.View;

public final class GradientBarShape extends Shape {

	private View view;
	
	public GradientBarShape(View v) {
		view = v;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		int width = view.getWidth();
		int height = view.getHeight(); 
		int[] colors = new int[2];
		colors[0] = 0xFF141414;
		colors[1] = 0xFF1E1E1E;
		paint.setShader(new LinearGradient(0.0F, 0.0F, width, 0.0F, colors, null, Shader.TileMode.REPEAT));
		canvas.drawRect(new Rect(0, 0, width, height), paint);
	}

}

/*
 * Sizes the camera preview so that it fills the screen at its own aspect ratio, using negative
 * margins to push the overflow off both edges equally. It runs as a Runnable and reads the display
 * size and the selector's preview view.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class PreviewLayoutTask implements Runnable
{
	private CameraSizeSelector selector;
    private final int targetWidth;
    private final int targetHeight;
    
	
	public PreviewLayoutTask(CameraSizeSelector selector, int width, int height) {
		this.selector = selector;
        this.targetWidth = width;
        this.targetHeight = height;
	}

    @Override
    public final void run()
    {
        int leftMargin = 0;
        int topMargin = 0;
        // The right margin starts as the layout's default padding, so the width available for the
        // fill leaves that strip free.
        int rightMargin = selector.activity.cameraLayout.getDefaultPadding();

        DisplayMetrics metrics = new DisplayMetrics();
        selector.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int maxWidth = metrics.widthPixels - rightMargin;
        int maxHeight = metrics.heightPixels;

        int rightLeftOffset = 0;
        int bottomTopOffset = 0;

        double targetRatio = ((double) targetWidth) / ((double) targetHeight);

        // A preview wider than the area is fitted to the full height and its extra width is split
        // between left and right. For example, target 1920x1080 on an area of 1080x1920 gives
        // newWidth 3413, an offset of 1166, and margins of -1166 on each side.
        if (targetRatio > ((double) maxWidth) / ((double) maxHeight))
        {
            // Height gets the max
            int newWidth = (int) (maxHeight * targetRatio + 0.5f);
            rightLeftOffset = (newWidth - maxWidth) / 2;
            leftMargin = leftMargin - rightLeftOffset;
            rightMargin = rightMargin - rightLeftOffset;
        }
        else
        {
            // Width gets the max
            int newHeight = (int) (maxWidth / targetRatio + 0.5f);
            bottomTopOffset = (newHeight - maxHeight) / 2;
            topMargin = topMargin - bottomTopOffset;
        }

        View view = selector.preview;
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // The margins are applied only when the preview sits in a RelativeLayout; otherwise its
        // layout is left unchanged.
        if (params instanceof RelativeLayout.LayoutParams)
        {
            ((RelativeLayout.LayoutParams) params).setMargins(leftMargin, topMargin, rightMargin, -bottomTopOffset);
            view.setLayoutParams(params);
        }
    }
	
}

/*
 * Builds a camera screen's view tree in code and keeps a handle to each part for the caller. The
 * constructor loads button and door images from the listed paths, then stacks a camera surface, a
 * preview image, a framing mask, a 60 dp right bar, three buttons on that bar and a two-door bar
 * in one full-screen RelativeLayout. Getters hand these views out. Every image load call receives
 * the shared bitmaps list, which recycleBitmaps walks to recycle each Bitmap it holds.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public final class CameraLayout {

	/**
	 * Indexes are used in pairs for loadStateDrawable: 0-1 take, 2-3 close, 4-5 retake, 8-9 next;
	 * 6 and 7 each load one door image.
	 */
	private static final String[] imagePaths = {
		"mkx/mkx_camera_take_normal.png", 
		"mkx/mkx_camera_take_select.png", 
		"mkx/mkx_camera_close_normal.png", 
		"mkx/mkx_camera_close_select.png", 
		"mkx/mkx_camera_retake_normal.png", 
		"mkx/mkx_camera_retake_select.png", 
		"mkx/mkx_camera_door_left.png", 
		"mkx/mkx_camera_door_right.png",
		"mkx/mkx_camera_next_normal.png",
		"mkx/mkx_camera_next_select.png"
	};

	private Activity activity;
	/**
	 * Passed to every DisplayUtil load call; recycleBitmaps casts each element to Bitmap.
	 */
	private ArrayList bitmaps;
	/**
	 * Only the take drawable (slot 0) and the next drawable (slot 1) are kept for getDrawable; the
	 * close and retake drawables go straight onto their buttons.
	 */
	private Drawable[] drawables;
	
	private SurfaceView surfaceView;
	private ImageView previewImage;
	private RelativeLayout previewContainer;

	private RelativeLayout leftPanel;
	private RelativeLayout rightPanel;

	private ImageButton takeButton;
	private ImageButton closeButton;
	private ImageButton retakeButton;

	private TextView leftDoor;
	private TextView rightDoor;
	private LinearLayout bottomBar;

	private RelativeLayout rootLayout;

	public CameraLayout(Activity activity) {
		bitmaps = new ArrayList();
		drawables = new Drawable[2];
		this.activity = activity;
		
		drawables[0] = DisplayUtil.loadStateDrawable(this.activity, bitmaps, imagePaths[0], imagePaths[1], DisplayMetrics.DENSITY_HIGH);
		drawables[1] = DisplayUtil.loadStateDrawable(this.activity, bitmaps, imagePaths[8], imagePaths[9], DisplayMetrics.DENSITY_HIGH);
		
		surfaceView = new SurfaceView(this.activity);
		previewImage = new ImageView(this.activity);
		previewContainer = new RelativeLayout(this.activity);
		previewImage.setScaleType(ScaleType.CENTER_CROP);

		leftPanel = new RelativeLayout(this.activity);
		// The mask shape reads leftPanel's size at each draw and leaves out the same 60 dp right
		// strip that sideWidth gives the right bar.
		leftPanel.setBackgroundDrawable(new ShapeDrawable(new PreviewMaskShape(leftPanel)));
		
		rightPanel = new RelativeLayout(this.activity);
		rightPanel.setBackgroundDrawable(new ShapeDrawable(new GradientBarShape(rightPanel)));

		takeButton = new ImageButton(this.activity);
		closeButton = new ImageButton(this.activity);
		retakeButton = new ImageButton(this.activity);
		
		setButtonDrawable(takeButton, drawables[0]);
		setButtonDrawable(closeButton, DisplayUtil.loadStateDrawable(this.activity, bitmaps, imagePaths[2], imagePaths[3], DisplayMetrics.DENSITY_HIGH));
		setButtonDrawable(retakeButton, DisplayUtil.loadStateDrawable(this.activity, bitmaps, imagePaths[4], imagePaths[5], DisplayMetrics.DENSITY_HIGH));
		
		Drawable leftDoorDrawable = DisplayUtil.loadDrawable(this.activity, bitmaps, imagePaths[6]);
		Drawable rightDoorDrawable = DisplayUtil.loadDrawable(this.activity, bitmaps, imagePaths[7]);
		leftDoor = new TextView(this.activity);
		rightDoor = new TextView(this.activity);
		// Door backgrounds are set only when both images load, so one door never shows an image
		// without the other.
		if (leftDoorDrawable != null && rightDoorDrawable != null) {
			leftDoor.setBackgroundDrawable(leftDoorDrawable);
			rightDoor.setBackgroundDrawable(rightDoorDrawable);
		}

		bottomBar = new LinearLayout(this.activity); 
		rootLayout = new RelativeLayout(this.activity);
		
		float density = this.activity.getResources().getDisplayMetrics().density;
		// This 60 dp width is used as the right bar's width and the preview's right margin, and is
		// what getDefaultPadding returns.
		int sideWidth = dpToPx(60, density);
		// Later children draw on top: surface, preview, mask, side bar, buttons, then the door bar.
		rootLayout.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The right margin keeps the preview image from running under the right bar.
		imageParams.setMargins(0, 0, sideWidth, 0);
		previewContainer.addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.addView(previewContainer, imageParams);
		// The mask spans the whole root above the preview; its shape leaves the framed area
		// unpainted so the preview shows through.
		rootLayout.addView(leftPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		LayoutParams barParams = new LayoutParams(sideWidth, LayoutParams.MATCH_PARENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rootLayout.addView(rightPanel, barParams);
		
		// Padding grows each wrap-content button around its image: at density 2 that is 60 px
		// above and below and 20 px at each side.
		int paddingV = dpToPx(30, density);
		int paddingH = dpToPx(10, density);
		takeButton.setPadding(paddingH, paddingV, paddingH, paddingV);
		closeButton.setPadding(paddingH, paddingV, paddingH, paddingV);
		retakeButton.setPadding(paddingH, paddingV, paddingH, paddingV);
		
		LayoutParams takeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams againParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// All three buttons hug the right edge over the bar; take sits in the vertical centre,
		// close at the top and retake at the bottom.
		takeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		againParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		takeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		againParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rootLayout.addView(takeButton, takeParams);
		rootLayout.addView(closeButton, closeParams);
		rootLayout.addView(retakeButton, againParams);
		
		// Zero width with equal weight 1 splits the bar into two equal halves, one per door.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		bottomBar.addView(leftDoor, leftParams);
		bottomBar.addView(rightDoor, rightParams);
		// The door bar is sized to the whole root, so the two doors together span its full width
		// and height.
		rootLayout.addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Recycles each non-null Bitmap held in bitmaps; the list keeps its entries after the call.
	 */
	public final void recycleBitmaps() {
		for (Iterator iter = bitmaps.iterator(); iter.hasNext();) {
			Bitmap bm = (Bitmap) iter.next();
			if (bm != null)
				bm.recycle();
		}
	}

	public final SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public final ImageView getPreviewImage() {
		return previewImage;
	}

	public final RelativeLayout getPreviewContainer() {
		return previewContainer;
	}

	public final ImageButton getTakeButton() {
		return takeButton;
	}

	public final ImageButton getCloseButton() {
		return closeButton;
	}

	public final ImageButton getRetakeButton() {
		return retakeButton;
	}

	public final TextView getLeftDoor() {
		return leftDoor;
	}

	public final TextView getRightDoor() {
		return rightDoor;
	}

	public final LinearLayout getBottomBar() {
		return bottomBar;
	}

	public final RelativeLayout getRootLayout() {
		return rootLayout;
	}

	/**
	 * Index 1 returns the next drawable; any other index, negative ones included, falls through to
	 * the take drawable in slot 0.
	 */
	public final Drawable getDrawable(int index) {
		int which = 0;
		switch (index) {
		default:
			break;

		case 1:
			which = 1;
			break;
		}
		return drawables[which];
	}

	/**
	 * Recomputes the 60 dp side width from the current density so it matches sideWidth from the
	 * constructor: at density 1.5 that is 90 px.
	 */
	public final int getDefaultPadding() {
		float density = activity.getResources().getDisplayMetrics().density;
		int sideWidth = dpToPx(60, density);
		return sideWidth;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.25 is 22.5,
	 * plus 0.5 gives 23 px.
	 */
	static int dpToPx(int dp, float density) {
		return (int) (dp * density + 0.5F);
	}

	/**
	 * A null drawable leaves the button untouched, so it keeps its default background and shows no
	 * image.
	 */
	private static void setButtonDrawable(ImageButton button, Drawable drawable) {
		if (drawable != null) {
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setImageDrawable(drawable);
		}
	}

}

/*
 * Drives the camera screen's overlay widgets, fetched from the activity's cameraLayout.
 * setConfirmMode swaps between the shooting and confirming button sets, and setPhotoVisible shows
 * or hides the captured preview image.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.meldetro.uploadSdk.MkxActivityCamera;

public final class CameraOverlay
{
    public MkxActivityCamera activity;
    private ImageView previewImage;
    public RelativeLayout overlay;
    private View closeButton;
    private View retakeButton;
    private ImageButton takeButton;
	
    /**
     * The retake button and the preview image start hidden, matching the shooting state that
     * setConfirmMode(false) also produces.
     */
    public CameraOverlay(MkxActivityCamera activity) {
        this.activity = activity;

        this.previewImage = activity.cameraLayout.getPreviewImage();
        this.overlay = activity.cameraLayout.getPreviewContainer();
        this.closeButton = activity.cameraLayout.getCloseButton();
        this.retakeButton = activity.cameraLayout.getRetakeButton();
        this.takeButton = activity.cameraLayout.getTakeButton();

        this.retakeButton.setVisibility(View.INVISIBLE);
        this.previewImage.setVisibility(View.INVISIBLE);
    }

    
    /**
     * In confirm mode the take button shows drawable 1 and close is swapped for retake. Leaving it
     * restores drawable 0 and the close button.
     */
    public void setConfirmMode(boolean on) {
        if (on) {
            setButtonDrawable(this.takeButton, this.activity.cameraLayout.getDrawable(1));
            this.closeButton.setVisibility(View.INVISIBLE);
            this.retakeButton.setVisibility(View.VISIBLE);
        }
        else {
            setButtonDrawable(this.takeButton, this.activity.cameraLayout.getDrawable(0));
            this.closeButton.setVisibility(View.VISIBLE);
            this.retakeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Showing is always immediate. An animated hide runs DisplayUtil.createAnimation(0f, -1f, 250)
     * through a TransitionSet and does not set the visibility in this branch. A non-animated hide
     * sets INVISIBLE at once.
     */
    public void setPhotoVisible(boolean visible, boolean animate) {
    	Animation anim;
    	if(visible)
    		this.previewImage.setVisibility(View.VISIBLE);
    	else if(animate) {
    		anim = DisplayUtil.createAnimation(0f, -1f, 250);
    		new TransitionSet(false).addPair(previewImage, anim, anim).start();
    	}
    	else
    		this.previewImage.setVisibility(View.INVISIBLE);
    }
    
    /**
     * A null drawable leaves the button's current image in place rather than clearing it.
     */
    private static void setButtonDrawable(ImageButton btn, Drawable new_drawable)
    {
        if (new_drawable != null) {
            btn.setImageDrawable(new_drawable);
        }
    }
    
}

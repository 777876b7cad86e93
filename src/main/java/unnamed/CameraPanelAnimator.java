/*
 * Drives the camera screen's bottom bar and two door views: the bar is made visible and the doors
 * are animated together as one transition set. Each instance registers itself with the activity,
 * which calls show on every start.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import cn.meldetro.uploadSdk.MkxActivityCamera;

public class CameraPanelAnimator
{
    public View primaryView;
    public View secondaryView;
    public View overlayView;

    public CameraPanelAnimator(MkxActivityCamera activity) 
    {
        this.primaryView = activity.cameraLayout.getBottomBar();
        this.secondaryView = activity.cameraLayout.getLeftDoor();
        this.overlayView = activity.cameraLayout.getRightDoor();
        activity.addStackElement(this);
    }
    
    public void show() 
    {
        primaryView.setVisibility(View.VISIBLE);
    }

    public void hide() 
    {
        slide(true, null);
    }

    public void hideWithListener(TransitionListener listener) 
    {
        slide(false, listener);
    }
    
    // silent 为 true 时不设置回调
    public void slide(boolean silent, TransitionListener listener) 
    {
        // Four animations of 500 each, built from the same helper with their start and end values
        // mirrored, for example -1.0 to 0 against 0 to -1.0.
        Animation slideUpIn = DisplayUtil.createAnimation(-1.0f, 0f, 500);
        Animation slideUpOut = DisplayUtil.createAnimation(0.0f, -1.0f, 500);
        Animation slideDownIn = DisplayUtil.createAnimation(1.0f, 0f, 500);
        Animation slideDownOut = DisplayUtil.createAnimation(0.0f, 1.0f, 500);
        primaryView.setVisibility(View.VISIBLE);
        // The set's flag is the inverse of silent, so hide passes false and hideWithListener
        // passes true.
        TransitionSet transitionSet = new TransitionSet(!silent)
        	.addPair(secondaryView, slideUpIn, slideUpOut)
        	.addPair(overlayView, slideDownIn, slideDownOut);
        if (!silent) {
        	transitionSet.listener = listener;
        }
        transitionSet.start();
    }

}

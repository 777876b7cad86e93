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
    private ImageView hintView;
    public RelativeLayout overlay;
    private View normalPanel;
    private View flashPanel;
    private ImageButton flashButton;
	
    public CameraOverlay(MkxActivityCamera activity) {
        this.activity = activity;

        this.hintView = activity.cameraLayout.getPreviewImage();
        this.overlay = activity.cameraLayout.getPreviewContainer();
        this.normalPanel = activity.cameraLayout.getCloseButton();
        this.flashPanel = activity.cameraLayout.getRetakeButton();
        this.flashButton = activity.cameraLayout.getTakeButton();

        this.flashPanel.setVisibility(View.INVISIBLE);
        this.hintView.setVisibility(View.INVISIBLE);
    }

    
    public void setFlashOn(boolean on) {
        if (on) {
            setButtonDrawable(this.flashButton, this.activity.cameraLayout.getDrawable(1));
            this.normalPanel.setVisibility(View.INVISIBLE);
            this.flashPanel.setVisibility(View.VISIBLE);
        }
        else {
            setButtonDrawable(this.flashButton, this.activity.cameraLayout.getDrawable(0));
            this.normalPanel.setVisibility(View.VISIBLE);
            this.flashPanel.setVisibility(View.INVISIBLE);
        }
    }

    public void setPanelVisible(boolean panel, boolean animate) {
    	Animation anim;
    	if(panel)
    		this.hintView.setVisibility(View.VISIBLE);
    	else if(animate) {
    		anim = DisplayUtil.createAnimation(0f, -1f, 250);
    		new TransitionSet(false).addPair(hintView, anim, anim).start();
    	}
    	else
    		this.hintView.setVisibility(View.INVISIBLE);
    }
    
    private static void setButtonDrawable(ImageButton btn, Drawable new_drawable)
    {
        if (new_drawable != null) {
            btn.setImageDrawable(new_drawable);
        }
    }
    
}

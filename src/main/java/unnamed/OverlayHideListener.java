/*
 * Ends a hide transition by making the view invisible and detaching it from the overlay's preview
 * container.
 */
package unnamed;

import android.view.View;

public final class OverlayHideListener implements TransitionListener
{
	
	private CameraOverlay overlayOwner;
	private final View overlayView;
	
	
	public OverlayHideListener(CameraOverlay overlay, View view) {
		this.overlayOwner = overlay;
		this.overlayView = view;
	}

    /**
     * The view is removed on every call, whatever isLast says, so the listener should be attached
     * to a single transition.
     */
    @Override
    public final void onAnimEnd(boolean isLast)
    {
        this.overlayView.setVisibility(View.INVISIBLE);
        this.overlayOwner.overlay.removeView(this.overlayView);
    }
    
}

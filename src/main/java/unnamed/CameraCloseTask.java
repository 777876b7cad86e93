package unnamed;

import android.app.Activity;
import android.content.Intent;

import cn.meldetro.uploadSdk.MkxActivityCamera;

public final class CameraCloseTask implements Runnable
{
	
	private MkxActivityCamera activity;
	
	public CameraCloseTask( MkxActivityCamera activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run() 
	{
		// The view is cleared first so it no longer references the bitmap being released.
		activity.imageView.setImageBitmap(null);
		// 释放Bitmap
		MkxActivityCamera.releaseBitmap(activity.capturedBitmap);
		Intent intent = new Intent();
		intent.putExtra("PIC_NUM", activity.uploadCount);
		// The result carries the upload count under PIC_NUM.
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.finish();
		
		LocationUploader uploader = activity.session.locationController;
		// schedule is called only when uploadFlags.values[1] is false and no message 200 is
		// pending, so it is not queued twice.
		if (!uploader.uploadFlags.values[1] && 
				!uploader.requestor.handler.hasMessages(200)) {
			uploader.requestor.schedule();
		}
		uploader.uploadFlags.setFlag(0, true);
	}
	
}

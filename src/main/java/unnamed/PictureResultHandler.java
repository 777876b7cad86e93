/*
 * Turns a Boolean download result into a picture callback: the file on success and null on
 * failure; with no callback, nothing happens.
 */
package unnamed;

import cn.meldetro.uploadSdk.MkxBackPicture;

import java.io.File;

public class PictureResultHandler
{
	
	public final MkxBackPicture picture;
	public final File file;
	
	public PictureResultHandler(ApiClient client, MkxBackPicture picture, File file)
	{
		this.picture = picture;
		this.file = file;
	}

	public void onResult(Object result) 
	{
        // Expects a Boolean; any other type throws ClassCastException.
        notifyResult((Boolean) result);
	}

	public void notifyResult(Boolean success)
	{
		// 转发结果，若转发接口不为空
		if (picture != null) {
			if (success) {
				picture.onBack(file);
			} else {
				picture.onBack(null);
			}
		}
	}
	
}

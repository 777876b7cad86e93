/*
 * Receives the outcome of a location upload started by LocationUploader, and keeps the batch it
 * covered so its size can go into a summary along with the error text.
 */
package unnamed;

import cn.telvirix.ctrl.modulehttp.RpBase;
import cn.telvirix.ctrl.modulehttp.RqUploadLocation;

final class UploadCallback implements ResultCallback
{
	private final RqUploadLocation[] locations;
	
	UploadCallback(LocationUploader owner, RqUploadLocation[] locations) {
		this.locations = locations;
	}

    @Override
    public final void onResult(RpBase response, int code, String err)
    {
        String result;

        // Make a string
        result = "上传" + this.locations.length + "个名片坐标,结果:" + err;
    }
	
}

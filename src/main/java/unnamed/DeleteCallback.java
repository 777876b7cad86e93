/*
 * Forwards only the return code and message of a delete request to the caller's callback; the
 * response body is not read.
 */
package unnamed;

import cn.meldetro.uploadSdk.MkxBackDelete;
import cn.meldetro.uploadSdk.MkxServer;
import cn.telvirix.ctrl.modulehttp.RpBase;

public final class DeleteCallback implements ResultCallback
{

	private final MkxBackDelete callback;
	
	public DeleteCallback(MkxServer server, MkxBackDelete callback)
	{
		this.callback = callback;
	}
	
	@Override
	public final void onResult(RpBase result, int returned, String wrong) 
	{
		this.callback.onBack(returned, wrong);
	}

}

/*
 * Completes a login: when errno is 0, the returned uid and token, plus the key and secret passed
 * in, are written into the service's stored credentials and saved through Utils.saveSecret.
 */
package unnamed;

import cn.meldetro.uploadSdk.MkxBackAuth;
import cn.meldetro.uploadSdk.MkxServer;
import cn.telvirix.ctrl.modulehttp.RpBase;
import cn.telvirix.ctrl.modulehttp.RpInit;

public final class LoginCallback implements ResultCallback
{
	private final MkxBackAuth auth;
	private final String pkey;
	private final String psecret;
	private MkxServer server;
	
	public LoginCallback(MkxServer server, String pkey, String psecret, MkxBackAuth auth)
	{
		this.server = server;
		this.pkey = pkey;
		this.psecret = psecret;
		this.auth = auth;
	}
	
	@Override
	public final void onResult(RpBase result, int errno, String wrong) 
	{
		RpInit rpInit = (RpInit) result;
		if (errno == 0) {
			MkxServer.serviceOf(server).secret.uid = rpInit.data.uid;
			MkxServer.serviceOf(server).secret.token = rpInit.data.token;
			MkxServer.serviceOf(server).secret.pkey = pkey;
			MkxServer.serviceOf(server).secret.psecret = psecret;
			Utils.saveSecret(MkxServer.serviceOf(server).context, 
					MkxServer.serviceOf(server).secret);
		}
		// The caller is notified on success and failure alike, and only after the credentials are
		// saved.
		if (auth != null) {
			auth.onBack(errno, wrong);
		}
	}

}

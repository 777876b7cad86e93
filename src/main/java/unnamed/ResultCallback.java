/*
 * A single-method interface, so callers can pass a lambda; state decides whether result may be
 * read.
 */
package unnamed;

import cn.telvirix.ctrl.modulehttp.RpBase;

/**
 * Told the end of one server call: the parsed reply (null unless the server answered), the state
 * (0 done, 1 refused by the server, 2 reply not readable, 3 HTTP error, 4 timeout, 5 no network,
 * 6 not sent, 9 other error) and the error text.
 */
public interface ResultCallback {
	void onResult(RpBase result, int state, String err);
}

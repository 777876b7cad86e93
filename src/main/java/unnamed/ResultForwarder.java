/*
 * Passes a request result to the owning session's listener, if one is set, with the tag and a
 * flag: state 0 gives 1, any other gives 2.
 */
package unnamed;

import cn.telvirix.ctrl.modulehttp.RpBase;

public final class ResultForwarder implements ResultCallback {

	private final Session owner;
	private final String tag;

	public ResultForwarder(Session owner, String tag) {
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public final void onResult(RpBase rpBase, int state, String message) {
		if (owner.listener != null) {
			int flag = state == 0 ? 1 : 2;
			owner.listener.onBack(state, message, tag, flag);
		}
	}

}

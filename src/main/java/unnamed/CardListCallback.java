/*
 * Adapts a sync response to the card callback: the card array is passed on only when errno is 0,
 * otherwise null, and the error code and message are forwarded unchanged.
 */
package unnamed;

import cn.meldetro.uploadSdk.MkxBackCards;
import cn.meldetro.uploadSdk.MkxCard;
import cn.meldetro.uploadSdk.MkxServer;
import cn.telvirix.ctrl.modulehttp.RpBase;
import cn.telvirix.ctrl.modulehttp.RpSync;

public final class CardListCallback implements ResultCallback
{

	private final MkxBackCards cards;
	
	public CardListCallback(MkxServer server, MkxBackCards cards)
	{
		this.cards = cards;
	}
	
	@Override
	public final void onResult(RpBase result, int errno, String wrong) 
	{
		RpSync rpSync = (RpSync) result;
		MkxCard[] mkxCards = errno == 0 ? rpSync.data.card : null;
		cards.onBack(errno, wrong, mkxCards);
	}

}

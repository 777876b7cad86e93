package cn.meldetro.uploadSdk;

import cn.telvirix.module.keep.KeepClass;

/**
 * One business card as the server keeps it; the field names are the server's JSON keys.
 */
public class MkxCard implements KeepClass {
	/** The card's uuid, the one its photo was uploaded under. */
	public String uuid = "";

	/** When the server last changed the card, in seconds. */
	public long time = 0L;

	/** "normal", or "deleted" once it was deleted. */
	public String state = "";
}

/*
 * Callback interface called once per photo, so a batch of uploads gives one call per photo,
 * matched by tag.
 */
package cn.meldetro.uploadSdk;

/**
 * Told when each photo's upload ends: the state of the request (0 when it was taken), its error text,
 * the card uuid the photo was uploaded under, and flag 1 on success or 2 on failure.
 */
public interface MkxBackUpload {
	void onBack(int state, String msg, String tag, int flag);
}

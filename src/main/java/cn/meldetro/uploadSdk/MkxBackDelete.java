/*
 * Callback interface receiving the code and message of a card deletion.
 */
package cn.meldetro.uploadSdk;

/**
 * Told the result of {@link MkxServer#deleteDataWithUUID}: code 0 when the server deleted the cards.
 */
public interface MkxBackDelete {
	void onBack(int code, String msg);
}

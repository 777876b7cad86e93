/*
 * Callback interface that receives the result code and message of an auth request.
 */
package cn.meldetro.uploadSdk;

/**
 * Told the result of {@link MkxServer#auth}: code 0 when the server took the key, else the state of
 * the request and its error text.
 */
public interface MkxBackAuth {
	void onBack(int code, String msg);
}

/*
 * Callback interface that receives a card query's code, message and found cards.
 */
package cn.meldetro.uploadSdk;

/**
 * Told the cards a query found; cards is null unless code is 0.
 */
public interface MkxBackCards {
	void onBack(int code, String msg, MkxCard[] cards);
}

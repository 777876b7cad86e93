/*
 * Holds a model's booking rules and cancellation rules as two string arrays, with a getter and
 * setter for each.
 */
package com.zennerio.newbingdiankong.model;

public class RuleModel {
	String[] bookRules;
	String[] cancelRules;
	/**
	 * 预定规则。
	 */
	public String[] getBookRules() {
		return bookRules;
	}
	public void setBookRules(String[] bookRules) {
		this.bookRules = bookRules;
	}
	/**
	 * 取消规则
	 */
	public String[] getCancelRules() {
		return cancelRules;
	}
	public void setCancelRules(String[] cancelRules) {
		this.cancelRules = cancelRules;
	}
	
}

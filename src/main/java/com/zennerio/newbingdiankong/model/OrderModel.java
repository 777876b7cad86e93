/*
 * Holds the id, property name and total price of a just-placed order as strings; the price
 * accessors are getTotalprice and setTotalprice, with a lower-case p.
 */
package com.zennerio.newbingdiankong.model;

/**
 * 刚下的订单。
 */
public class OrderModel {
	String id;
	String propName;
	String totalprice;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPropName() {
		return propName;
	}
	public void setPropName(String propName) {
		this.propName = propName;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
}

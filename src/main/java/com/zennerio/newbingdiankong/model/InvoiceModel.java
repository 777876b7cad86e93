/*
 * Holds one invoice title entry as five strings; the setters store any value as given, with no
 * check that type or status is one of the codes listed on the class.
 */
package com.zennerio.newbingdiankong.model;

/**
 * 会员的发票抬头：type 0公司/1个人，status 1为选中。
 */
public class InvoiceModel {
	String id;
	String type;
	String address;
	String title;
	String status;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}

/*
 * Plain holder for one order's detail. Every scalar value, money, dates and coordinates included,
 * is a String left null until set, so callers parse and null-check. memberspc starts as an empty
 * list and has no setter, so it is filled by adding to the list getMemberspc returns. rooms stays
 * null until setRooms supplies a list of maps.
 */
package com.zennerio.newbingdiankong.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单详情。
 */
public class GetOrderDetailModel {
	String id;
	String startDate;
	String endDate;
	String contactName;
	String propertyId;
	String hotelName;
	String hotelAddress;
	String hotelTel;
	String passengerName;
	/**
	 * subOrders is kept as one string, not a list.
	 */
	String subOrders;
	String couponsDesc;
	String cancelRule;
	String payMethod;
	String mobile;
	String name;
	/**
	 * timeleft is text too; nothing here counts it down.
	 */
	String timeleft;
	/**
	 * totalprice is text; nothing here converts it to a number.
	 */
	String totalprice;
	String status;
	/**
	 * lon and lat are strings and must be parsed before use as coordinates, as SectionListAdapter
	 * does for cities.
	 */
	String lon;
	String lat;
	String contactMobile;
	String orderDate;
	String statusname;
	String code;
	String invoicetype;
	String invoicetitle;
	String invoiceaddress;
	/**
	 * Initialized here, so getMemberspc returns a list even before any data is loaded.
	 */
	List<String> memberspc = new ArrayList<String>();
	/**
	 * No initializer: getRooms returns null until setRooms runs, unlike memberspc.
	 */
	List<Map<String, Object>> rooms;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	/**
	 * contactName, mobile, name, contactMobile, statusname and the three invoice fields have
	 * setters but no getters, so only code in this package reads them.
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getPropertyId() {
		return propertyId;
	}
	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}
	public String getHotelName() {
		return hotelName;
	}
	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}
	public String getHotelAddress() {
		return hotelAddress;
	}
	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}
	public String getHotelTel() {
		return hotelTel;
	}
	public void setHotelTel(String hotelTel) {
		this.hotelTel = hotelTel;
	}
	public String getPassengerName() {
		return passengerName;
	}
	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}
	public String getSubOrders() {
		return subOrders;
	}
	public void setSubOrders(String subOrders) {
		this.subOrders = subOrders;
	}
	public String getCouponsDesc() {
		return couponsDesc;
	}
	public void setCouponsDesc(String couponsDesc) {
		this.couponsDesc = couponsDesc;
	}
	public String getCancelRule() {
		return cancelRule;
	}
	public void setCancelRule(String cancelRule) {
		this.cancelRule = cancelRule;
	}
	public String getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTimeleft() {
		return timeleft;
	}
	public void setTimeleft(String timeleft) {
		this.timeleft = timeleft;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public void setStatusname(String statusname) {
		this.statusname = statusname;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setInvoicetype(String invoicetype) {
		this.invoicetype = invoicetype;
	}
	public void setInvoicetitle(String invoicetitle) {
		this.invoicetitle = invoicetitle;
	}
	public void setInvoiceaddress(String invoiceaddress) {
		this.invoiceaddress = invoiceaddress;
	}
	/**
	 * Returns the stored list itself; changes through it change this model.
	 */
	public List<Map<String, Object>> getRooms() {
		return rooms;
	}
	public void setRooms(List<Map<String, Object>> rooms) {
		this.rooms = rooms;
	}
	/**
	 * The same live list on every call; callers add to it directly.
	 */
	public List<String> getMemberspc() {
		return memberspc;
	}
}

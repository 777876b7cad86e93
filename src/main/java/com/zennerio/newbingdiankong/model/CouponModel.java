/*
 * Plain holder for one coupon, with every value kept as a String, the amount and validity dates
 * included, so callers parse them as needed.
 */
package com.zennerio.newbingdiankong.model;

/**
 * 优惠券。
 */
public class CouponModel {
	/**
	 * No field has an initializer, so each getter returns null until its setter runs; readers of
	 * the amount or dates must handle that.
	 */
	String amount;
	String couponId;
	String description;
	String image;
	String roomTypeCanUse;
	String status;
	String title;
	String useLimit;
	String validityEnd;
	String validityStart;
	/**
	 * couponType is a free string; nothing here limits its values.
	 */
	String couponType;
	String activeName;
	String usedTime;
	String orderId;
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getCouponId() {
		return couponId;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * image, status and validityStart have setters but no getters, so only code in this package
	 * can read them.
	 */
	public void setImage(String image) {
		this.image = image;
	}
	public String getRoomTypeCanUse() {
		return roomTypeCanUse;
	}
	public void setRoomTypeCanUse(String roomTypeCanUse) {
		this.roomTypeCanUse = roomTypeCanUse;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUseLimit() {
		return useLimit;
	}
	public void setUseLimit(String useLimit) {
		this.useLimit = useLimit;
	}
	/**
	 * Nothing here parses validityEnd or checks it against validityStart.
	 */
	public String getValidityEnd() {
		return validityEnd;
	}
	public void setValidityEnd(String validityEnd) {
		this.validityEnd = validityEnd;
	}
	public void setValidityStart(String validityStart) {
		this.validityStart = validityStart;
	}
	public String getCouponType() {
		return couponType;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	public String getActiveName() {
		return activeName;
	}
	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}
	public String getUsedTime() {
		return usedTime;
	}
	public void setUsedTime(String usedTime) {
		this.usedTime = usedTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}

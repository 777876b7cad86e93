/*
 * Holds one order from the order list: id, price, property name, time and codes as strings, plus a
 * list of booked rooms. Room is an inner class, so each is made from an order instance, e.g.
 * order.new Room().
 */
package com.zennerio.newbingdiankong.model;

import java.util.List;

/**
 * 订单列表中的一个订单。
 */
public class OrderDetailModel {
	String id;
	String totalPrice;
	String propName;
	String createTime;
	String type;
	String code;
	String name;
	String status;
	/**
	 * Null until setRooms runs; no list is created here, so getRooms can return null.
	 */
	List<Room> rooms;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getPropName() {
		return propName;
	}
	public void setPropName(String propName) {
		this.propName = propName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<Room> getRooms() {
		return rooms;
	}
	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public void setRooms(List<Room> rooms) {
		this.rooms = rooms;
	}

	/**
	 * One booked room: bed type, room name and roomNum, all strings.
	 */
	public class Room {
		String bedType;
		String roomName;
		String roomNum;
		public void setBedType(String bedType) {
			this.bedType = bedType;
		}
		public String getRoomName() {
			return roomName;
		}
		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}
		public void setRoomNum(String roomNum) {
			this.roomNum = roomNum;
		}
	}
}

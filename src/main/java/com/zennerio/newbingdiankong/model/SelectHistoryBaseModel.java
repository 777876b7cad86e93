/*
 * Holds id, name and type as strings with plain accessors; CommonData keeps one instance for the
 * brand and one for the area.
 */
package com.zennerio.newbingdiankong.model;

/**
 * 所选的品牌或区域（商圈、交通）；未选时各项为null。
 */
public class SelectHistoryBaseModel {
	String id;
	String name;
	String type;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}

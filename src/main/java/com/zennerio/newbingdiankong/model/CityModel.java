/*
 * Plain holder for one city's values, all text except position; the coordinates stay strings until
 * SectionListAdapter parses them with Double.valueOf.
 */
package com.zennerio.newbingdiankong.model;

/**
 * 城市表中的一个城市。
 */
public class CityModel {
	String id;
	String name;
	String eName;
	String firstletter;
	String lat;
	String lon;
	/**
	 * Stored in preferences as "cityPosition" when the city is picked in SectionListAdapter.
	 */
	int position;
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
	public String geteName() {
		return eName;
	}
	public void seteName(String eName) {
		this.eName = eName;
	}
	public String getFirstletter() {
		return firstletter;
	}
	public void setFirstletter(String firstletter) {
		this.firstletter = firstletter;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		// Text built from toString shows only the city's name.
		return name;
	}
}

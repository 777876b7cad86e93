/*
 * Holds one hotel of a list result as plain fields with getters and setters. Every value,
 * including star, distance, price and score, is stored as a String exactly as set, so a caller
 * must parse before any numeric comparison or sort.
 */
package com.zennerio.newbingdiankong.model;

/**
 * 酒店列表中的一家酒店。
 */
public class HotelModel {
	String id;
	String name;
	String instantConfirm;
	String star;
	String distance;
	String d;
	String price;
	String image;
	String entdocLogo;
	String sweet;
	String score;
	/**
	 * Both arrays are null until set; no length relation between them is checked.
	 */
	String[] tags;
	String[] tagcolors;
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
	public String getInstantConfirm() {
		return instantConfirm;
	}
	public void setInstantConfirm(String instantConfirm) {
		this.instantConfirm = instantConfirm;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getD() {
		return d;
	}
	public void setD(String d) {
		this.d = d;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getEntdocLogo() {
		return entdocLogo;
	}
	public void setEntdocLogo(String entdocLogo) {
		this.entdocLogo = entdocLogo;
	}
	public String getSweet() {
		return sweet;
	}
	public void setSweet(String sweet) {
		this.sweet = sweet;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	/**
	 * Returns the stored array, not a copy, so edits to its elements show in this model.
	 */
	public String[] getTags() {
		return tags;
	}
	/**
	 * Stores the caller's array itself; later changes the caller makes to it show here too.
	 */
	public void setTags(String[] tags) {
		this.tags = tags;
	}
	public String[] getTagcolors() {
		return tagcolors;
	}
	public void setTagcolors(String[] tagcolors) {
		this.tagcolors = tagcolors;
	}
}

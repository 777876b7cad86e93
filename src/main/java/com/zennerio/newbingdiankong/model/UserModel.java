/*
 * Holds the logged-in member's profile and account flags as string fields with plain getters and
 * setters. Nothing is validated or converted on set: flags such as isMonthPay, isAgent and
 * needSetMonthPwd are text, not booleans, so callers compare them as strings, and balance must be
 * parsed before arithmetic. Changing id or isMonthPay here does not update CommonData.memberId or
 * CommonData.isMonthPay, which are separate static fields.
 */
package com.zennerio.newbingdiankong.model;

/**
 * 登录会员的信息。
 */
public class UserModel {
	String id;
	String gender;
	String idCard;
	String email;
	String name;
	String postAddress;
	/**
	 * A string flag; CommonData keeps its own isMonthPay with the values "1" and "0", and nothing
	 * here links the two.
	 */
	String isMonthPay;
	String companyId;
	/**
	 * Parse before any sum or comparison: as strings, "9" sorts after "10".
	 */
	String balance;
	String address;
	String mobile;
	String phone;
	String fax;
	String title;
	String website;
	/**
	 * companyId and company are set independently; nothing here keeps them consistent.
	 */
	String company;
	String isAgent;
	String agentLoginUrl;
	/**
	 * Another text flag, null until set.
	 */
	String needSetMonthPwd;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPostAddress() {
		return postAddress;
	}
	public void setPostAddress(String postAddress) {
		this.postAddress = postAddress;
	}
	public String getIsMonthPay() {
		return isMonthPay;
	}
	public void setIsMonthPay(String isMonthPay) {
		this.isMonthPay = isMonthPay;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getIsAgent() {
		return isAgent;
	}
	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}
	public String getAgentLoginUrl() {
		return agentLoginUrl;
	}
	public void setAgentLoginUrl(String agentLoginUrl) {
		this.agentLoginUrl = agentLoginUrl;
	}
	public String getNeedSetMonthPwd() {
		return needSetMonthPwd;
	}
	public void setNeedSetMonthPwd(String needSetMonthPwd) {
		this.needSetMonthPwd = needSetMonthPwd;
	}
}

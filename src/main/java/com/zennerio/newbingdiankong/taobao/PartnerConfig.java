/*
 * Holds fixed settings for Alipay secure payment as static string constants: the plugin package
 * file name, the partner and seller IDs, the merchant RSA private key and the Alipay RSA public
 * key.
 */
package com.zennerio.newbingdiankong.taobao;

public class PartnerConfig {
	
	/**
	 * 安全支付插件安装包文件名
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

	/**
	 * 合作身份者id，以2088开头的16位纯数字
	 */
	public static final String PARTNER = "YOUR_PARTNER_ID";

	/**
	 * 收款支付宝账号，以2088开头由16位纯数字组成的字符串
	 */
	public static final String SELLER = "YOUR_SELLER_ID";
	
	/**
	 * 商户（RSA）私钥
	 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	/**
	 * 支付宝（RSA）公钥
	 */
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3G9hXLR1AW56/rV8U3bDna3reR/cBAOwwvI6z "
			+ "jsiQoUZlCtKOsVDwLxEEj8GrgDioXJuBNi7Gkle1A/67de4IcHDiIuPpagh8QxVYKEqGOdWdiaxl "
			+ "iKPASjd0M1nBXTCEQpfzwL8Pv2lLMZeZ+a3NBbN2hn4RCuNc5IiAMb5VpQIDAQAB";

}

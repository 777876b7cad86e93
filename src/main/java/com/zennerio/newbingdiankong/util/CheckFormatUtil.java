/*
 * Accepts exactly eleven digits: 1, then 3–9, then nine more.
 */
package com.zennerio.newbingdiankong.util;

/**
 * 输入格式校验
 */
public class CheckFormatUtil {

	/** 11位大陆手机号 */
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}
}

/*
 * Accepts a password only if it is one or more ASCII letters or digits.
 */
package com.zennerio.newbingdiankong.util;

/**
 * 正则校验
 */
public class RegExpValidator {

	/** 密码只能由字母和数字组成，不含特殊字符 */
	public static boolean IsPassword(String password) {
		return password.matches("[A-Za-z0-9]+");
	}
}

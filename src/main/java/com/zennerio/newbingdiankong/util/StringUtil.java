/*
 * Hashes the given bytes with the platform MD5 digest and writes each of the 16 digest bytes as
 * two hex digits; a missing MD5 provider becomes an IllegalStateException.
 */
package com.zennerio.newbingdiankong.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * MD5 of the bytes as 32 lower-case hex digits (the image cache's file names).
	 */
	public static String getMD5(byte[] source) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(source)) {
				// Masking turns the signed byte into 0..255, so a byte of -1 prints as ff rather
				// than a negative value.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

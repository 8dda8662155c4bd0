/*
 * Input checks on strings, each of which returns false for null.
 */
package com.quanenix.legal.util;

/**
 * 输入检查
 */
public class CheckUtil {

	/**
	 * 是否含有汉字
	 */
	public static boolean isChiness(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Tests only the CJK Unified Ideographs range from U+4E00 to U+9FA5, so "abc中" gives
			// true and "abc" gives false.
			if (c >= '\u4e00' && c <= '\u9fa5') {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否全为数字（空串为否）
	 */
	public static boolean isAllNumber(String str) {
		// The regex must match the whole string, so "", "12a" and "-1" give false and "007" gives
		// true.
		return str != null && str.matches("[0-9]+");
	}
}

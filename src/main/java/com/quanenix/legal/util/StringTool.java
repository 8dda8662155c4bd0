/*
 * Tells whether a string is null or has no characters.
 */
package com.quanenix.legal.util;

public class StringTool {

	/**
	 * null或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

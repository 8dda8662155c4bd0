/*
 * Checks that a string is one or more ASCII digits, where null and "" give false.
 */
package com.quanenix.legal.util;

public class Util4Common {

	/**
	 * 是否全为数字
	 */
	public static boolean isDigit(String str) {
		return str != null && str.matches("[0-9]+");
	}
}

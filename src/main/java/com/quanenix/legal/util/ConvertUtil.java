/*
 * Conversions that never throw: a value that cannot be converted becomes 0, "" or the caller's
 * default.
 */
package com.quanenix.legal.util;

/**
 * 类型转换，无法转换时返回 0 / "" / 默认值
 */
public class ConvertUtil {

	public static long objectToLong(Object obj) {
		if (obj instanceof Number) {
			// Fractions are cut off, not rounded, so 3.9 gives 3.
			return ((Number) obj).longValue();
		}
		return obj == null ? 0L : stringToLong(obj.toString());
	}

	public static String objectToString(Object obj) {
		return obj == null ? "" : String.valueOf(obj);
	}

	public static long stringToLong(String str) {
		try {
			// Surrounding blanks are allowed, so " 42 " gives 42. A null string throws inside the
			// try and is caught, so null and "4.2" both give 0.
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	/**
	 * "1"/"true" 为真，"0"/"false" 为假，其他返回默认值
	 */
	public static boolean toBoolean(String str, boolean defaultValue) {
		// "TRUE" and "True" count as true, but "yes", null and "" fall through to the default.
		if ("1".equals(str) || "true".equalsIgnoreCase(str)) {
			return true;
		}
		if ("0".equals(str) || "false".equalsIgnoreCase(str)) {
			return false;
		}
		return defaultValue;
	}
}

/*
 * Wraps Editable.delete for one range of characters.
 */
package com.quanenix.legal.util;

import android.text.Editable;

public class StringHelper {

	/**
	 * 删除 [start, end) 之间的字符
	 */
	public static void deleteEditableString(Editable editable, int start, int end) {
		editable.delete(start, end);
	}
}

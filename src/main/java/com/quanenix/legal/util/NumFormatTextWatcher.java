/*
 * Keeps a phone number EditText in the form 3-4-4 as the user types and tells a listener about
 * overflow and about each result. afterTextChanged does the work, and it rewrites the field only
 * when the formatted text differs. Any other type passes the text through unchanged, but
 * formatComplete is still called.
 */
package com.quanenix.legal.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 数字输入格式化。类型1：手机号按 3-4-4 用空格分组，最多11位数字
 */
public class NumFormatTextWatcher implements TextWatcher {

	private static final int TYPE_PHONE = 1;
	private static final int PHONE_LENGTH = 11;

	public interface INumFormatTxtWatcher {
		/** 超过11位 */
		void tooLong();

		/** 每次格式化完成后的文字 */
		void formatComplete(String result);
	}

	private EditText mEditText;
	private int mType;
	private INumFormatTxtWatcher mWatcher;
	/**
	 * Set while this watcher calls setText, which fires afterTextChanged again. The early return
	 * stops that nested call from formatting a second time and calling the listener twice.
	 */
	private boolean mFormatting;

	public NumFormatTextWatcher(EditText editText, int type, INumFormatTxtWatcher watcher) {
		mEditText = editText;
		mType = type;
		mWatcher = watcher;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mFormatting) {
			return;
		}
		String text = s.toString();
		if (mType == TYPE_PHONE) {
			// Only spaces are removed. Any other character stays in the text and counts toward the
			// 11.
			String number = text.replace(" ", "");
			boolean tooLong = number.length() > PHONE_LENGTH;
			if (tooLong) {
				number = number.substring(0, PHONE_LENGTH);
			}
			StringBuilder sb = new StringBuilder();
			// Spaces go in before index 3 and index 7. "139123456789" has 12 digits, is cut to
			// "13912345678", comes out as "139 1234 5678", and triggers tooLong.
			for (int i = 0; i < number.length(); i++) {
				if (i == 3 || i == 7) {
					sb.append(' ');
				}
				sb.append(number.charAt(i));
			}
			text = sb.toString();
			if (!text.equals(s.toString())) {
				mFormatting = true;
				mEditText.setText(text);
				// The caret is moved to the end, because setText would otherwise put it back at
				// the start.
				mEditText.setSelection(text.length());
				mFormatting = false;
			}
			if (tooLong) {
				mWatcher.tooLong();
			}
		}
		mWatcher.formatComplete(text);
	}
}

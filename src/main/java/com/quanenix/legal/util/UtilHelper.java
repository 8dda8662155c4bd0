/*
 * Helpers for showing and hiding the soft keyboard and for converting dp to pixels.
 */
package com.quanenix.legal.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UtilHelper {

	/**
	 * 延时弹出软键盘（等界面布局完成）
	 */
	public static void showSoftKeyPadDelayed(final Activity activity, final EditText editText) {
		// The 300 ms delay lets the window finish laying out and take focus, since showSoftInput
		// is usually ignored before that happens.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 300);
	}

	public static void hideSoftKeyPad(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the window token is used, so any view attached to the window that has the keyboard
		// will do.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, so 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}
}

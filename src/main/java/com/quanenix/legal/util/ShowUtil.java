/*
 * Popup helpers that do nothing when the popup is already in the state asked for.
 */
package com.quanenix.legal.util;

import android.view.View;
import android.widget.PopupWindow;

public class ShowUtil {

	public static void showPopupWindowAtLocation(PopupWindow popupWindow, View parent,
			int gravity, int x, int y) {
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	public static void dismissPopupWindow(PopupWindow popupWindow) {
		// Also tolerates a null popup, which showPopupWindowAtLocation does not check.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}

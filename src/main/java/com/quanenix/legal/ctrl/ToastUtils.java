/*
 * Static helpers that build a MineToast from the LegalApplication instance, using either an int id
 * or a text string, and show it at once for a short or long duration.
 */
package com.quanenix.legal.ctrl;

import android.widget.Toast;

import com.quanenix.legal.core.LegalApplication;

public class ToastUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private ToastUtils() {
    }

    public static void showShort(int id) {
        MineToast.makeText(LegalApplication.getInst(), id, Toast.LENGTH_SHORT)
                .show();
    }

    public static void showShort(String str) {
        MineToast.makeText(LegalApplication.getInst(), str, Toast.LENGTH_SHORT)
                .show();
    }

    public static void showLong(int id) {
        MineToast.makeText(LegalApplication.getInst(), id, Toast.LENGTH_LONG)
                .show();
    }

    public static void showLong(String str) {
        MineToast.makeText(LegalApplication.getInst(), str, Toast.LENGTH_LONG)
                .show();
    }
}

/* Stand-in for the Umeng analytics SDK (not served by any registry): records nothing, only logs the calls. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "onProfileSignIn " + userId);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "onProfileSignOff");
    }
}

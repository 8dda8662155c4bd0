/*
 * Starts the Rong IM connection with the user's token. On success it sets Global.rongSuccess to 1,
 * which other code and the tests poll. A failure or a rejected token is only logged, so the flag
 * stays at whatever value it held before.
 */
package com.quanenix.legal.rong;

import android.content.Context;
import android.util.Log;

import com.quanenix.legal.util.Global;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云连接
 */
public class RongUtils {

    private static final String TAG = RongUtils.class.getSimpleName();

    public static void connect(Context context, String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                Global.rongSuccess = 1;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "connect error: " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "token incorrect");
            }
        });
    }
}

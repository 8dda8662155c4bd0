/* Stand-in for the SMS verification SDK (not served by any registry). getVerificationCode issues a
 * fresh 4-digit code for the number and "sends" it the way an SMS reaches a person here: the log,
 * tag SMSSDK, "<phone>: 您的验证码是 <code>"; submitVerificationCode checks it. Events go to every
 * registered EventHandler on a worker thread that has a Looper. */
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    private static final Random RANDOM = new Random();

    /**
     * This stub only logs the key: the context and secret are not used, unlike the real SDK, which
     * uses the key and secret to identify the app to its service.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
        Log.i(TAG, "initSDK " + appKey);
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /**
     * The country code and the listener are ignored in this stub, and only an 11-digit number
     * passes; the real SDK has its service text the code to the phone.
     */
    public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
        if (!isPhone(phone)) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error("手机号码格式不正确"));
            return;
        }
        // The code is written only to the log and kept in memory, so it can be read from the log.
        // A new request for the same number replaces the old code, and a code stays valid without
        // limit.
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        CODES.put(phone, code);
        Log.i(TAG, phone + ": 您的验证码是 " + code);
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    /**
     * This stub checks the code against the map in memory, where the real SDK checks it with its
     * service; here the country argument is ignored.
     */
    public static void submitVerificationCode(String country, String phone, String code) {
        if (!isPhone(phone)) {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error("手机号码格式不正确"));
        } else if (code == null || !code.equals(CODES.get(phone))) {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error("验证码错误"));
        } else {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        }
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{11}");
    }

    private static Throwable error(String detail) {
        return new Throwable("{\"detail\":\"" + detail + "\"}");
    }

    private static void deliver(final int event, final int result, final Object data) {
        final HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable() {
            public void run() {
                try {
                    for (EventHandler h : HANDLERS) {
                        h.afterEvent(event, result, data);
                    }
                } finally {
                    thread.quitSafely();
                }
            }
        });
    }
}

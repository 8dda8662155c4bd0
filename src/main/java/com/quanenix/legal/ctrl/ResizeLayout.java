/*
 * A RelativeLayout that treats a height more than 150 pixels below the display height as an open
 * soft keyboard, and then asks a bound handler to scroll to the bottom.
 */
package com.quanenix.legal.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
    private static final String TAG = ResizeLayout.class.getSimpleName();
    private boolean softKeyboardOpen = false;
    public static final int SCROLL_MSG_BOTTOM = 115;
    private static final int SOFTKEYPAD_MIN_HEIGHT = 150;
    /**
     * This is static, so binding a handler on any instance replaces it for every instance.
     */
    private static Handler mUiHandler;
    private int height;

    public ResizeLayout(Context context) {
        super(context);
        // The context must be an Activity, or the cast throws; the display height is captured once
        // here.
        Activity activity = (Activity) context;
        height = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Activity activity = (Activity) context;
        height = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public void bindUiHandler(Handler uiHandler) {
        mUiHandler = uiHandler;
    }

    /**
     * Call this after a rotation; otherwise the comparison uses the old display height.
     */
    public void onScreenOrientationChanged(Configuration newConfig, Activity activity) {
        height = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // For example, a 1280 display with an 800 layout gives 480 > 150, so open; a 1200 layout
        // gives 80, so closed.
        softKeyboardOpen = height - h > SOFTKEYPAD_MIN_HEIGHT;
        if (mUiHandler != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (softKeyboardOpen && mUiHandler != null) {
                        // The posted task reads the flag again when it runs on the handler's
                        // thread, then sends the message 50 ms later.
                        mUiHandler.sendEmptyMessageDelayed(SCROLL_MSG_BOTTOM, 50);
                    }
                }
            });

        }
    }
}

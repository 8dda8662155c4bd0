/* Stand-in for the InfiniteIndicator library (not served by any registry): one slide of the banner,
 * its image url, scale type, click listener and a Bundle of extras for the caller. */
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseSliderView {

    public static enum ScaleType {
        Fit
    }

    public static interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    protected String mUrl;
    protected ScaleType mScaleType;
    protected OnSliderClickListener mOnSliderClickListener;
    private final Bundle mBundle = new Bundle();

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /** A new page view showing this slide; a tap calls the slider's listener. */
    public abstract View getView();
}

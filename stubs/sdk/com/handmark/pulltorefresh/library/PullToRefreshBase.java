/* Stand-in for the Android-PullToRefresh library (not served by any registry): a FrameLayout holding
 * the refreshable view. The app uses only Mode.PULL_FROM_END: reaching the end of the content calls
 * onPullUpToRefresh once, and again only after onRefreshComplete(). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public static enum Mode {
        PULL_FROM_END
    }

    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private Mode mMode;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    /** Called by the subclass when the end of its content is reached; true when the listener was called. */
    protected boolean pullUp() {
        if (mMode != Mode.PULL_FROM_END || mListener == null || mRefreshing) {
            return false;
        }
        mRefreshing = true;
        mListener.onPullUpToRefresh(this);
        return true;
    }
}

/* Stand-in for the Android-PullToRefresh library (not served by any registry): the pull-to-refresh
 * ListView. The end is reached when the last row is visible in a non-empty list: after the user
 * scrolled or dragged the list, or when the row count changed since the last pull. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private boolean mUserScrolled;
    private int mPulledAtCount = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        mPulledAtCount = -1;
        mRefreshableView.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            mUserScrolled = true;
        }
        checkEnd(view.getLastVisiblePosition() + 1, view.getCount());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkEnd(firstVisibleItem + visibleItemCount, totalItemCount);
    }

    private void checkEnd(int visibleEnd, int total) {
        if (total > 0 && visibleEnd >= total && (mUserScrolled || total != mPulledAtCount) && pullUp()) {
            mUserScrolled = false;
            mPulledAtCount = total;
        }
    }
}

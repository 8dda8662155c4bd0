/*
 * Tracks one touch sequence at a time through the down point and an edge flag, and reports
 * completion from move or up events.
 */
package com.quanenix.legal.ctrl;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 右滑返回手势：从屏幕左边缘（约30dp内）按下，向右拖过屏宽的三分之一且以水平为主。
 */
public class SwipeBackGesture {

	private static final int EDGE_DP = 30;

	private float mDownX, mDownY;
	private boolean mFromEdge = false;

	/** 返回true表示手势完成，应关闭页面 */
	public boolean isSwipeBack(Context context, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mFromEdge = mDownX < EDGE_DP * context.getResources().getDisplayMetrics().density;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (mFromEdge) {
				float dx = ev.getX() - mDownX;
				float dy = Math.abs(ev.getY() - mDownY);
				// On a 1080px-wide screen the drag must go more than 360px right and more than
				// twice its vertical drift. Clearing mFromEdge stops later moves in the same
				// sequence from reporting again.
				if (dx > context.getResources().getDisplayMetrics().widthPixels / 3f && dx > 2 * dy) {
					mFromEdge = false;
					return true;
				}
			}
			break;
		}
		return false;
	}
}

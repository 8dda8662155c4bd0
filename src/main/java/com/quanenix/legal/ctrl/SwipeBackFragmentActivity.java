package com.quanenix.legal.ctrl;

import android.view.MotionEvent;

import com.quanenix.legal.BaseFragmentActivity;

/**
 * 右滑返回：从屏幕左边缘（约30dp内）按下，向右拖过屏宽的三分之一且以水平为主时，关闭本页并带右侧退出动画。
 */
public abstract class SwipeBackFragmentActivity extends BaseFragmentActivity {

	private static final int EDGE_DP = 30;

	private float mDownX, mDownY;
	private boolean mFromEdge = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mFromEdge = mDownX < EDGE_DP * getResources().getDisplayMetrics().density;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (mFromEdge) {
				float dx = ev.getX() - mDownX;
				float dy = Math.abs(ev.getY() - mDownY);
				if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > 2 * dy) {
					mFromEdge = false;
					finish();
					exitActivityAnim(ActivityAnim.EXIT_RIGHT);
					return true;
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

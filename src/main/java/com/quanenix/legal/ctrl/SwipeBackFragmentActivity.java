/*
 * Gives fragment activities the same swipe-to-close: each touch goes through a SwipeBackGesture
 * first, and a completed swipe finishes the page with the right exit animation.
 */
package com.quanenix.legal.ctrl;

import android.view.MotionEvent;

import com.quanenix.legal.BaseFragmentActivity;

/**
 * 右滑返回：手势见 SwipeBackGesture，完成时关闭本页并带右侧退出动画。
 */
public abstract class SwipeBackFragmentActivity extends BaseFragmentActivity {

	private final SwipeBackGesture mGesture = new SwipeBackGesture();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGesture.isSwipeBack(this, ev)) {
			finish();
			exitActivityAnim(ActivityAnim.EXIT_RIGHT);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}

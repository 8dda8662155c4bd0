/*
 * A ViewPager whose swiping can be switched off: while the flag is false it neither intercepts nor
 * handles touches, so only code changes pages.
 */
package com.quanenix.legal.ctrl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean isScrollEnable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isScrollEnable() {
		return isScrollEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false when disabled leaves touches to the pages' own children rather than
		// treating them as a swipe.
		return isScrollEnable ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScrollEnable ? super.onTouchEvent(ev) : false;
	}

	public void setScrollEnable(boolean scrollEnable) {
		this.isScrollEnable = scrollEnable;
	}
}

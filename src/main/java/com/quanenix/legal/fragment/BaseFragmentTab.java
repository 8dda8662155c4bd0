/*
 * Abstract base for fragments that pair a top tab widget with a swipeable pager; subclasses must
 * assign both, since nothing here sets them. Subclasses switch pages through setCurrentPosition
 * and report the fragment now shown through setBaseFragmentChange, which passes it to the one
 * registered TabChangeListener.
 */
package com.quanenix.legal.fragment;

import android.view.View;

import com.quanenix.legal.ctrl.CustomViewPager;
import com.quanenix.legal.ctrl.HorizontalIndicatorTopTabWidget;

/**
 * 带标题的tab滑动的基类
 */
public abstract class BaseFragmentTab extends LegalBaseFragment
{
	private static final String TAG = BaseFragmentTab.class.getSimpleName();
	
	private View mDefaultCustomTitle;

	protected HorizontalIndicatorTopTabWidget mHorizontalAnimTabWidget;

	protected CustomViewPager mPager;
	
	public abstract void setCurrentPosition(int position);
	
	/**
	 * Replaces any earlier listener; passing null stops the notifications.
	 */
	public void setOnTabChangeListener(TabChangeListener listener)
	{
		mChangeListener = listener;
	}
	private TabChangeListener mChangeListener;

	public static abstract interface TabChangeListener
	{
		public abstract void onBaseFragmentChange(LegalBaseFragment fragment);
	}

	protected void setBaseFragmentChange(LegalBaseFragment fragment)
	{
		if (mChangeListener != null)
			mChangeListener.onBaseFragmentChange(fragment);
	}
	
}

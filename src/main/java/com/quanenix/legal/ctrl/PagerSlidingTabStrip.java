/*
 * Builds a row of text tabs from a ViewPager adapter's page titles and keeps the highlighted tab
 * in step with the pager. Both the page-change listener and each tab's click lead to select.
 * select recolours the tabs, scrolls the chosen one toward the centre and invalidates, so onDraw
 * paints the underline beneath it.
 */
package com.quanenix.legal.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签（取适配器的页标题），当前页标签变色并在其下画一条线，点标签切到该页。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFFD43C33;

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private int mCurrentPosition = 0;
	private Paint mPaint = new Paint();
	private int mIndicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// 画当前标签的下划线
		setWillNotDraw(false);
		mPaint.setColor(COLOR_SELECTED);
		// The underline is 2dp tall, for example 6px at a density of 3.0.
		mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 按pager的适配器建标签，并跟随pager的翻页。
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// This replaces any listener previously set on the pager with setOnPageChangeListener.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		mTabsContainer.removeAllViews();
		// The pager's adapter must already be set, because tabs are built from it only here and
		// later adapter changes do not rebuild them.
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		// The starting page is selected directly because the page-change listener does not fire
		// for the page already showing.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		mCurrentPosition = position;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab. With a 1080px strip and a 200px tab at left 900, the target is 900
			// − 440 = 460.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab != null) {
			// The bar spans the current tab's left and right edges along the bottom
			// mIndicatorHeight pixels, and nothing is drawn when there are no tabs.
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mPaint);
		}
	}
}

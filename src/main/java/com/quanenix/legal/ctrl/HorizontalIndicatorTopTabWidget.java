/*
 * A horizontal tab strip built from its inflated children, where each child becomes a tab that a
 * click selects. On every draw the selected child gets the selected background and all others the
 * normal one, and a bar in the indicator color is painted over the bottom of the selected tab.
 * setSelection stores the index and sends a message whose handler calls invalidate, so the change
 * appears on the next draw. A flag can disable clicks, and an optional listener hears each
 * accepted click.
 */
package com.quanenix.legal.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quanenix.legal.R;

public class HorizontalIndicatorTopTabWidget extends LinearLayout {

	private static final String TAG = HorizontalIndicatorTopTabWidget.class.getSimpleName();
	private static final boolean DEBUG = false;

	private Context mContext;
	private OnTabClickListener mOnTabClickListener;

	private boolean buttonsEnable = true;

	public boolean isButtonsEnable() {
		return buttonsEnable;
	}

	public void setButtonsEnable(boolean buttonsEnable) {
		this.buttonsEnable = buttonsEnable;
	}

	private int mBackgroundColorNormal = 0;
	private int mBackgroundColorSelect = 0;

	/**
	 * This defaults to index 1, so before any selection the second tab is highlighted; with only
	 * one tab, none is.
	 */
	private int mCurrentPosition = 1;
	private int mTabCount = 0;

	private int mTabTopIndicatorColor = 0;
	private int mTabTopIndicatorHeight = 0;

	/**
	 * Created without a Looper argument, this handler runs on the thread that builds the view.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			invalidate();
		}
	};

	public HorizontalIndicatorTopTabWidget(Context context) {
		super(context);
		init(context, null);
	}

	public HorizontalIndicatorTopTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		setOrientation(HORIZONTAL);
		// LinearLayout normally skips its own drawing; this turns it back on.
		setWillNotDraw(false);
		mBackgroundColorNormal = context.getResources().getColor(
				R.color.tab_toggle_top_button_bg_nor);
		mBackgroundColorSelect = context.getResources().getColor(
				R.color.tab_toggle_top_button_bg_sel);

		mTabTopIndicatorHeight = context.getResources().getDimensionPixelSize(
				R.dimen.tab_top_indicator_height);
		mTabTopIndicatorColor = context.getResources().getColor(
				R.color.base_bg_color);
	}

	private String printRect(Rect r) {

		return "left=" + r.left + ", top=" + r.top + ", right=" + r.right + ", bottom=" + r.bottom;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		View targetTopTab = null;

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {

			// The colors are reset on every pass, so only the child at mCurrentPosition keeps the
			// selected background.
			getChildAt(i).setBackgroundColor(mBackgroundColorNormal);
			if (i == mCurrentPosition) {
				targetTopTab = getChildAt(i);
				getChildAt(i).setBackgroundColor(mBackgroundColorSelect);
			}
		}
		if (targetTopTab != null) {
			Rect r = new Rect();
			targetTopTab.getHitRect(r);

			// The hit rect is in parent coordinates. With bottom 96 and an indicator of 6, top
			// becomes 90 and the bar spans 90 to 96.
			r.top = r.bottom - mTabTopIndicatorHeight;
			Paint p = new Paint();
			p.setColor(mTabTopIndicatorColor);
			p.setAntiAlias(true);
			canvas.drawRect(r, p);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Tabs are wired only once, at inflation, so children added later get no click handler.
		mTabCount = getChildCount();
		for (int i = 0; i < mTabCount; i++) {
			View tab = getChildAt(i);

			tab.setOnClickListener(new TabClick(i));
		}

	}

	private class TabClick implements View.OnClickListener {
		int position = 0;

		TabClick(int arg2) {
			position = arg2;
		}

		@Override
		public void onClick(View v) {
			// While disabled, a click neither changes the selection nor reaches the listener.
			if (buttonsEnable) {
				setSelection(position);

				if (mOnTabClickListener != null) {
					mOnTabClickListener.onTabClick(position, v);
				}
			}
		}
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		mOnTabClickListener = onTabClickListener;
	}

	public void setSelection(int selection) {
		// There is no range check: an index outside the children leaves every tab normal and draws
		// no bar.
		mCurrentPosition = selection;
		mUiHandler.sendEmptyMessage(0);
	}

	public interface OnTabClickListener {
		public void onTabClick(int index, View v);
	}
}

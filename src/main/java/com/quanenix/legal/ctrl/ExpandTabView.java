/*
 * Lays out one equal-width toggle button per supplied view, and tapping a button shows its view in
 * a PopupWindow anchored below the bar. mSelectPosition tracks the open tab. The dismiss listener
 * unchecks the button, hides a ViewBaseAction view and resets mSelectPosition to -1. Because of
 * this, every way of closing leaves the same state: onPressBack, an outside touch or the back key.
 */
package com.quanenix.legal.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.quanenix.legal.ctrl.dropdown.ViewBaseAction;

import java.util.ArrayList;

/**
 * 下拉筛选栏：一排切换按钮，点一个按钮在本栏下方弹出它对应的视图，再点或onPressBack收起。
 */
public class ExpandTabView extends LinearLayout {

	private ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	private ArrayList<View> mViews = new ArrayList<View>();
	private PopupWindow mPopupWindow;
	/** 正在弹出的按钮，-1表示没有 */
	private int mSelectPosition = -1;

	public ExpandTabView(Context context) {
		this(context, null);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * texts与views按位置一一对应。
	 */
	public void setValue(ArrayList<String> texts, ArrayList<View> views) {
		// Calling this again discards the old buttons. texts must have at least as many entries as
		// views.
		removeAllViews();
		mToggleButtons.clear();
		mViews = views;
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			ToggleButton tButton = new ToggleButton(getContext());
			setText(tButton, texts.get(i));
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// open is read before onPressBack because dismissing runs the listener that
					// resets mSelectPosition. Tapping the open tab only closes it, while tapping
					// another tab closes the current popup and opens the new one.
					boolean open = mSelectPosition != position;
					onPressBack();
					if (open) {
						showPopup(position);
					}
				}
			});
			// Zero width with a weight of 1 gives every button an equal share of the bar.
			addView(tButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			mToggleButtons.add(tButton);
		}
	}

	public void setTitle(String valueText, int position) {
		// Positions past the last button are ignored here, and getTitle returns "" for them.
		if (position < mToggleButtons.size()) {
			setText(mToggleButtons.get(position), valueText);
		}
	}

	public String getTitle(int position) {
		if (position < mToggleButtons.size() && mToggleButtons.get(position).getText() != null) {
			return mToggleButtons.get(position).getText().toString();
		}
		return "";
	}

	/**
	 * 收起弹出的视图；有弹出的返回true。
	 */
	public boolean onPressBack() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}

	private void showPopup(final int position) {
		View view = mViews.get(position);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景才能点外部、按返回键收起
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mToggleButtons.get(position).setChecked(false);
				if (mViews.get(position) instanceof ViewBaseAction) {
					((ViewBaseAction) mViews.get(position)).hide();
				}
				mSelectPosition = -1;
			}
		});
		// The position and checked state are set, and the ViewBaseAction show hook runs, before
		// the popup appears.
		mSelectPosition = position;
		mToggleButtons.get(position).setChecked(true);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		mPopupWindow.showAsDropDown(this);
	}

	private void setText(ToggleButton tButton, String text) {
		tButton.setTextOn(text);
		tButton.setTextOff(text);
		tButton.setText(text);
	}
}

/*
 * A navigation bar that inflates a layout with left, center and right boxes and lets callers add a
 * title, back button, text buttons or custom views to the box chosen by alignment. onMeasure sizes
 * the side boxes from the space beside the center box, and onLayout centers that box with the side
 * boxes at the edges, using the width onMeasure stored. The default back button finishes the host
 * activity with an exit animation unless system clicks are turned off.
 */
package com.quanenix.legal.ctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenix.legal.BaseActivity;
import com.quanenix.legal.R;
import com.quanenix.legal.util.InflaterService;
import com.quanenix.legal.util.UtilHelper;

public class LegalNavigationBar extends RelativeLayout {

    public enum ControlType{
        BACK_BUTTON, CUSTOM_BUTTON
    }

    public enum ControlAlign{
        HORIZONTAL_LEFT, HORIZONTAL_CENTER, HORIZONTAL_RIGHT
    }

    /**
     * This is set by casting the constructor's context, so building the bar with any context that
     * is not an Activity throws ClassCastException.
     */
    private Activity mCurrentActivity;
    public TextView mTextTitle = null;
    private LinearLayout mLeftBox;
    private LinearLayout mCenterBox;
    private LinearLayout mRightBox;
    /**
     * Only the default listener checks this flag; buttons given their own listener are not
     * affected.
     */
    private boolean mClickIsVaild = true;

    public LegalNavigationBar(Context context) {
        super(context);
        init(context);
    }

    public LegalNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LegalNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mCurrentActivity = (Activity) context;

        View view = InflaterService.getInstance().inflate(context, R.layout.legal_layout_navigation_bar, this, true);
        mLeftBox = (LinearLayout) view.findViewById(R.id.leftBox);
        mCenterBox = (LinearLayout) view.findViewById(R.id.centerBox);
        mRightBox = (LinearLayout) view.findViewById(R.id.rightBox);
        setBackgroundColor(getResources().getColor(R.color.navigation_bar_bg_color));
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.TOP);
        initPadding();
    }

    protected void initPadding() {
        // Each padding value is read from resources and passed through UtilHelper.dip2px before
        // use.
        setPadding(
                UtilHelper.dip2px(mCurrentActivity, this.getResources()
                        .getDimension(R.dimen.navi_padding_left)),
                UtilHelper.dip2px(mCurrentActivity, this.getResources()
                        .getDimension(R.dimen.navi_padding_top)),
                UtilHelper.dip2px(mCurrentActivity, this.getResources()
                        .getDimension(R.dimen.navi_padding_right)),
                UtilHelper.dip2px(mCurrentActivity, this.getResources()
                        .getDimension(R.dimen.navi_padding_bottom)));
    }

    /**
     * onMeasure writes this and onLayout reads it, so layout depends on a prior measure pass; it
     * stays 0 until then.
     */
    private int containerWidth = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        containerWidth = MeasureSpec.getSize(widthMeasureSpec);

        // The right padding is counted into the center width, and the rest is split evenly. For
        // example, a 720 container with a center box measured at 200 and padding 20 gives 220, so
        // left is (720 - 220) / 2 = 250 and right is 720 - 250 - 220 = 250.
        int centerBoxWidth = this.mCenterBox.getMeasuredWidth() + getPaddingRight();
        int leftBoxWidth = (int) ((containerWidth - centerBoxWidth) / 2.0f);
        int rightBoxWidth = containerWidth - leftBoxWidth - centerBoxWidth;

        // The spec is built by adding the size to EXACTLY, which matches
        // MeasureSpec.makeMeasureSpec for sizes that fit the size bits; each box keeps its
        // previous measured height.
        mLeftBox.measure(leftBoxWidth + MeasureSpec.EXACTLY, mLeftBox.getMeasuredHeight()
                + MeasureSpec.EXACTLY);
        mRightBox.measure(rightBoxWidth + MeasureSpec.EXACTLY, mRightBox.getMeasuredHeight()
                + MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int leftBoxWidth = this.mLeftBox.getMeasuredWidth() + getPaddingLeft();
        int centerBoxWidth = this.mCenterBox.getMeasuredWidth() + getPaddingRight();
        // This uses the same center width as onMeasure, so with the numbers above the center box
        // spans 250 to 470.
        int l = (int) ((containerWidth - centerBoxWidth) / 2.0f);
        int r = (int) ((containerWidth - centerBoxWidth) / 2.0f + centerBoxWidth);

        // The left box starts at 0: left padding is added to its width but does not shift its
        // position.
        mLeftBox.layout(0, mLeftBox.getTop(), leftBoxWidth, mLeftBox.getBottom());

        mCenterBox.layout(l, mCenterBox.getTop(), r, mCenterBox.getBottom());

        // The right box takes its vertical bounds from the center box and runs from the center's
        // right edge, 470 in the example, to the full container width.
        mRightBox.layout(l + centerBoxWidth, mCenterBox.getTop(), containerWidth,
                mCenterBox.getBottom());
    }

    public TextView setTitleText(String titleTextStr) {
        // The title view is inflated and added again only when it is missing from the bar; later
        // calls only replace its text.
        if (mTextTitle == null || mTextTitle.getParent() == null) {
            mTextTitle = (TextView) getViewFromLayoutFile(R.layout.legal_layout_item_title);
            this.getViewGroup(ControlAlign.HORIZONTAL_CENTER).addView(mTextTitle);
        }
        mTextTitle.setText(titleTextStr);
        return mTextTitle;
    }

    /**
     * The string is resolved through the host activity, then follows the same add-once path as the
     * String overload.
     */
    public TextView setTitleText(int titleTextId) {
        String titleTextStr = mCurrentActivity.getString(titleTextId);
        return setTitleText(titleTextStr);
    }

    /**
     * Both setTitleView overloads add a new view on each call, so repeated calls stack titles in
     * the center box.
     */
    public View setTitleView(View titleView, OnClickListener clickListener) {
        return this.addCustomView(ControlAlign.HORIZONTAL_CENTER, titleView, clickListener);
    }

    public View setTitleView(int titleViewId, OnClickListener clickListener) {
        return this.addCustomView(ControlAlign.HORIZONTAL_CENTER,
                getViewFromLayoutFile(titleViewId), clickListener);
    }

    public View addSystemImageButton(ControlAlign direction, ControlType type) {
        // This uses the shared default listener, which acts only on views whose id is
        // navigationBarGoBack.
        return addSystemImageButton(direction, type, mOnClickListener);
    }

    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mClickIsVaild) {
                return;
            }
            if (v.getId() == R.id.navigationBarGoBack) {
                // finish comes first and overridePendingTransition right after it, which is the
                // order the platform expects for an exit transition.
                mCurrentActivity.finish();
                exitActivityAnim(BaseActivity.ActivityAnim.EXIT_RIGHT);
            }

        }
    };
    public View addSystemImageButton(ControlAlign direction, ControlType type,
            OnClickListener onClickListener) {
        // For either control type, an existing view with the back id anywhere in the bar is
        // returned unchanged and keeps its old listener; otherwise the back layout is inflated
        // into the chosen box. A null type returns null.
        ViewGroup navBtn = null;
        if (type == ControlType.BACK_BUTTON) {
            navBtn = (LinearLayout) this.findViewById(R.id.navigationBarGoBack);
            if (navBtn != null) {
                return navBtn;
            }
            navBtn = (LinearLayout) getViewFromLayoutFile(R.layout.legal_layout_item_back);
            if (navBtn != null) {
                this.getViewGroup(direction).addView(navBtn);
                // A null listener leaves the new button with no click handler at all, not the
                // default one.
                if (onClickListener != null) {
                    navBtn.setOnClickListener(onClickListener);
                }
            }
        } else if (type == ControlType.CUSTOM_BUTTON) {
            navBtn = (LinearLayout) this.findViewById(R.id.navigationBarGoBack);
            if (navBtn != null) {
                return navBtn;
            }
            navBtn = (LinearLayout) getViewFromLayoutFile(R.layout.legal_layout_item_back);
            if (navBtn != null) {
                this.getViewGroup(direction).addView(navBtn);
                if (onClickListener != null) {
                    navBtn.setOnClickListener(onClickListener);
                }
            }
        }
        return navBtn;
    }

    public TextView addTextButton(ControlAlign direction, String buttonTextStr) {
        return this.addTextButton(direction, buttonTextStr, null);
    }

    public void setSystemClickable(boolean isVaild) {
        this.mClickIsVaild = isVaild;
    }

    public TextView addTextButton(ControlAlign direction, String buttonTextStr,
            OnClickListener onClickListener) {
        TextView button = (TextView) getViewFromLayoutFile(R.layout.legal_layout_item_textbtn);
        button.setText(buttonTextStr);
        // The horizontal padding is 1.62 times the vertical; 10 pixels gives 16 after truncation.
        // Center-aligned buttons keep the layout's own padding.
        int padding = (int) getResources().getDimension(R.dimen.navi_btn_margin_right);
        int silderWidth = (int) (padding * 1.62);
        if (ControlAlign.HORIZONTAL_RIGHT == direction) {
            button.setPadding(silderWidth, padding, silderWidth, padding);
        } else if (ControlAlign.HORIZONTAL_LEFT == direction) {
            button.setPadding(silderWidth, padding, silderWidth, padding);
        }
        this.getViewGroup(direction).addView(button);
        if (onClickListener != null) {
            button.setOnClickListener(onClickListener);
        }
        return button;
    }

    /**
     * This clears only the chosen box; it overloads ViewGroup.removeAllViews rather than
     * overriding it. Clearing the center box detaches the title, so the next setTitleText inflates
     * a fresh one.
     */
    public void removeAllViews(ControlAlign direction) {
        this.getViewGroup(direction).removeAllViews();
    }

    public View addCustomView(ControlAlign direction, View customButton,
            OnClickListener onClickListener) {
        // A view that already has a parent makes addView throw IllegalStateException.
        this.getViewGroup(direction).addView(customButton);
        if (onClickListener != null) {
            customButton.setOnClickListener(onClickListener);
        }
        return customButton;
    }

    public View addCustomView(ControlAlign direction, int customResourceId,
            OnClickListener onClickListener) {
        View viewTemp = getViewFromLayoutFile(customResourceId);
        return addCustomView(direction, viewTemp, onClickListener);
    }

    /**
     * get ViewGroup according to direction
     */
    private ViewGroup getViewGroup(ControlAlign direction) {
        // Any value other than LEFT or RIGHT, null included, selects the center box.
        return (direction == ControlAlign.HORIZONTAL_LEFT) ? this.mLeftBox
                : (direction == ControlAlign.HORIZONTAL_RIGHT) ? mRightBox : mCenterBox;
    }

    /**
     * 关闭Activity时的退出动画
     */
    public void exitActivityAnim(BaseActivity.ActivityAnim activityAnim) {
        // Every value other than EXIT_DOWN, null included, gets the right-exit animation.
        if (activityAnim == BaseActivity.ActivityAnim.EXIT_DOWN) {
            mCurrentActivity.overridePendingTransition(R.anim.activity_persistent,
                    R.anim.activity_exit_down);
        } else {
            mCurrentActivity.overridePendingTransition(R.anim.activity_persistent,
                    R.anim.activity_exit_right);
        }
    }

    public View getViewFromLayoutFile(int LayoutFileId) {
        // The bar is passed as parent with false as the last argument, and callers then add the
        // result to a box themselves.
        return InflaterService.getInstance().inflate(mCurrentActivity, LayoutFileId, this, false);
    }

}

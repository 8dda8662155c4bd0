/* Stand-in for the InfiniteIndicator library (not served by any registry): a banner of slides in a
 * support-v4 ViewPager with a CircleIndicator over it; auto-scroll turns to the next page (wrapping
 * to the first) every 4 s on the main looper while started. Safe with zero slides. */
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lightsky.infiniteindicator.indicator.CircleIndicator;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class InfiniteIndicatorLayout extends FrameLayout {

    public static enum IndicatorPosition {
        Center_Bottom
    }

    private static final long INTERVAL = 4000;

    private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
    private final ViewPager mPager;
    private final CircleIndicator mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewPager.OnPageChangeListener mUserListener;

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mSliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * Past the last slide this stub turns back to page 0 with a smooth scroll, so the banner runs
     * back across every slide. The library, as its name says, loops instead and keeps moving
     * forward to a first slide that follows the last.
     */
    private final Runnable mTurn = new Runnable() {
        public void run() {
            if (mSliders.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mSliders.size(), true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setPages(mSliders.size(), position);
                if (mUserListener != null) mUserListener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mUserListener != null) mUserListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mUserListener != null) mUserListener.onPageScrollStateChanged(state);
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new CircleIndicator(context);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        mAdapter.notifyDataSetChanged();
        mIndicator.setPages(mSliders.size(), mPager.getCurrentItem());
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mIndicator.requestLayout();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mUserListener = listener;
    }

    public View getPagerIndicator() {
        return mIndicator;
    }

    public void startAutoScroll() {
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, INTERVAL);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mTurn);
    }
}

/*
 * Shows first-run guide pages built in code, each one a full-screen coloured text, and reveals the
 * start button only on the last page. Pressing the button stores a first-run flag keyed by
 * versionCode in the userinfo preferences. It then opens the main screen in its FIRST state and
 * finishes this activity.
 */
package com.quanenix.legal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanenix.legal.core.LegalApplication;

/**
 * 首次运行的引导页, 最后一页的按钮进入主页
 */
public class LegalWelcomeViewPagerActivity extends BaseActivity {

	/**
	 * GUIDE_TEXTS and GUIDE_COLORS are indexed by the same position, so both arrays must keep the
	 * same length; the page count comes from GUIDE_TEXTS alone.
	 */
	private static final int[] GUIDE_TEXTS = { R.string.guide_page_1,
			R.string.guide_page_2, R.string.guide_page_3 };
	private static final int[] GUIDE_COLORS = { 0xFF2F7FD0, 0xFF3BA57E, 0xFFE08A2E };

	private Button button_start;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_welcome_viewpager;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		button_start = (Button) findViewById(R.id.button_start);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_guide);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDE_TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as its key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(LegalWelcomeViewPagerActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextColor(Color.WHITE);
				page.setTextSize(22);
				page.setBackgroundColor(GUIDE_COLORS[position]);
				page.setText(GUIDE_TEXTS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// onPageSelected fires only on a page change, so the button's starting visibility
				// comes from the layout. With three pages it shows at position 2 and hides again
				// on a return to 0 or 1.
				button_start.setVisibility(position == GUIDE_TEXTS.length - 1 ? View.VISIBLE
						: View.GONE);
			}
		});
	}

	public void onClick(View view) {
		if (view.getId() == R.id.button_start) {
			SharedPreferences per = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			// The key includes LegalApplication.appCode, so each versionCode has its own flag, for
			// example firstRun_12 for versionCode 12.
			per.edit().putBoolean("firstRun_" + LegalApplication.appCode, false).commit();

			Bundle bundle = new Bundle();
			bundle.putSerializable("target", LegalMainFragmentActivity.ViewerState.FIRST);
			showActivity(LegalMainFragmentActivity.class, bundle);
			finish();
		}
	}
}

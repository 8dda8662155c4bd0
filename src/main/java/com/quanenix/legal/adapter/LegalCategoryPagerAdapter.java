/*
 * Supplies category fragments and their titles to the pager by position.
 */
package com.quanenix.legal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分类标签页的适配器：标题和页面按位置对应；列表为null（请求出错时）则没有页面。
 */
public class LegalCategoryPagerAdapter extends FragmentPagerAdapter {

	private List<String> mTitles;
	private List<Fragment> mFragments;

	public LegalCategoryPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm);
		mTitles = titles;
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list reports zero pages, so the pager asks for no items. When fragments
		// exist, titles must be null or have at least as many entries.
		return mFragments == null ? 0 : mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles == null ? null : mTitles.get(position);
	}
}

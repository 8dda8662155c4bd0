/*
 * Shows the direct subcategories of one legal-question category as swipeable tabs. onLoading reads
 * the title and parent id from the launching intent, wires the navigation bar, pager and tab
 * strip, then posts a getCategoryByParent request. onRequestSuccess parses the returned rows,
 * keeps only those whose parent is that id, and builds one tab title and one list fragment per
 * row. The fragment receives the row's own id as its parent id. A RESULT_OK coming back from a
 * started activity closes this screen with the same result.
 */
package com.quanenix.legal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanenix.legal.adapter.LegalCategoryPagerAdapter;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.PagerSlidingTabStrip;
import com.quanenix.legal.ctrl.SwipeBackFragmentActivity;
import com.quanenix.legal.fragment.LegalFragmentCategoryList;
import com.quanenix.legal.model.LegalCategoryInfo;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.util.ConvertUtil;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class LegalQuestionWithTabActivity extends SwipeBackFragmentActivity {

	private List<LegalCategoryInfo> mCategorys;

	private Long mParentId;

	private ViewPager mViewPager;

	private LegalCategoryPagerAdapter mPagerAdapter;

	private PagerSlidingTabStrip mPagerTab;

	private List<String> mTabTitles;

	private List<Fragment> mFragPagers;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_question_with_tab;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		String title = getIntent().getStringExtra("category_info_title");
		// A missing extra yields -1, which is sent to the server as the string "-1".
		mParentId = getIntent().getLongExtra("parent_id", -1L);

		LegalNavigationBar navigationBar = (LegalNavigationBar) this
				.findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(title);
		navigationBar
				.addSystemImageButton(
						LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
						LegalNavigationBar.ControlType.BACK_BUTTON);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerTab = (PagerSlidingTabStrip) this
				.findViewById(R.id.question_tabs);

		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		AjaxParams params = new AjaxParams();
		// The parent id is a Long boxed from the intent value, so toString gives its decimal form,
		// e.g. 12 becomes "12".
		params.put("parentID", mParentId.toString());
		params.put("startRows", "-1");
		this.post("judge", "getCategoryByParent", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		// Only code "0" fills the tab lists; otherwise the adapter below is still built from
		// whatever lists the fields already hold.
		if (comm.getCode().equals("0")) {
			JSONArray ja = comm.getList();

			List<LegalCategoryInfo> list = new ArrayList<LegalCategoryInfo>();

			JSONObject obj = null;
			for (int i = 0; i < ja.size(); i++) {
				obj = ja.getJSONObject(i);
				if (obj != null) {
					LegalCategoryInfo bean = new LegalCategoryInfo();

					bean.setCategory_info_id(ConvertUtil.stringToLong(obj
							.getString("category_info_id")));
					bean.setCategory_info_title(obj
							.getString("category_info_title"));
					bean.setImg_path(obj.getString("img_path"));
					bean.setParent_id(ConvertUtil.stringToLong(obj
							.getString("parent_id")));
					bean.setLft(obj.getInteger("lft"));
					bean.setRgt(obj.getInteger("rgt"));

					list.add(bean);
				}
			}

			// The server rows may hold more than direct children, so they are filtered by parent
			// id before tabs are made.
			mCategorys = this.queryCategory(list, mParentId);
			int size = mCategorys.size();

			mTabTitles = new ArrayList<String>();
			mFragPagers = new ArrayList<Fragment>();

			for (int i = 0; i < size; i++) {
				mTabTitles.add(mCategorys.get(i).getCategory_info_title());
				LegalFragmentCategoryList fragment = new LegalFragmentCategoryList();
				Bundle bundle = new Bundle();
				// Each fragment receives the child category's id under "parent_id", so it lists
				// the level below that tab.
				bundle.putLong("parent_id",
						mCategorys.get(i).getCategory_info_id());
				fragment.setArguments(bundle);

				mFragPagers.add(fragment);
			}
		}

		mPagerAdapter = new LegalCategoryPagerAdapter(
				getSupportFragmentManager(), mTabTitles, mFragPagers);

		mViewPager.setAdapter(mPagerAdapter);
		mPagerTab.setViewPager(mViewPager);

		// The progress dialog is dismissed on both success and failure, so it never stays up after
		// a reply.
		dissmissProgressDialog();
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		dissmissProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves this screen open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			this.finish();
		}
	}

	/**
	 * 搜索出子列表
	 */
	private ArrayList<LegalCategoryInfo> queryCategory(
			List<LegalCategoryInfo> list, long id) {
		// Keeps the rows in server order whose parent id equals id. For example, rows with parents
		// 5, 7, 5 and id 5 give the first and third.
		ArrayList<LegalCategoryInfo> results = new ArrayList<LegalCategoryInfo>();
		for (LegalCategoryInfo info : list) {
			if (info.getParent_id() == id) {
				results.add(info);
			}
		}
		return results;
	}
}

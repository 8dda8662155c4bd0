/*
 * Builds a two-level category picker. It fetches a flat category list with "getCategoryByLevel2"
 * and groups it by parent id into an expandable list. Tapping a child with no descendants posts
 * "addUserQuestion", and when that reply succeeds it opens LegalQuestionInfoActivity with the
 * child's id and title. Tapping a child that has descendants opens LegalQuestionWithTabActivity
 * instead. Both replies arrive in onRequestSuccess, which tells them apart by tag. The id and
 * title travel across the round trip in two fields.
 */
package com.quanenix.legal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanenix.legal.adapter.LegalExpandableListAdapter;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackFragmentActivity;
import com.quanenix.legal.model.LegalCategoryBean;
import com.quanenix.legal.model.LegalCategoryInfo;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.util.ConvertUtil;
import com.quanenix.legal.util.Global;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class LegalQuestionCategoryExpandableListActivity extends
		SwipeBackFragmentActivity {
	private ExpandableListView mCategoryList;
	/**
	 * Holds the groups shown by the adapter. handleResult clears and refills it, and the child
	 * click listener reads it to find the tapped category.
	 */
	private List<LegalCategoryBean> mCategoryData = new ArrayList<LegalCategoryBean>();
	private LegalExpandableListAdapter mAdapater;
	/**
	 * saveUserQuestion sets this and the title field before its request goes out, and the
	 * "addUserQuestion" reply reads them. The reply itself does not carry the chosen category.
	 */
	private String mSelectedCategoryID = "";
	private String mSelectedCategoryTitle = "";

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_question_category;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.question_category_title);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);
		mCategoryList = (ExpandableListView) this
				.findViewById(R.id.category_list);
		// Passing null removes the default expand arrow from group rows.
		mCategoryList.setGroupIndicator(null);
		mCategoryList.setDivider(getResources().getDrawable(
				R.drawable.crop_image_banner_bg));
		mCategoryList.setDividerHeight(1);
		getCategory();
	}

	private void getCategory() {
		this.showProgressDialog();
		AjaxParams params = new AjaxParams();
		// The request has no parameters, and the reply is recognised by its "getCategoryByLevel2"
		// tag.
		post("judge", "getCategoryByLevel2", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		// A "0" code is routed by tag. Any other code shows the server message. The progress
		// dialog is dismissed after every reply that reaches this method.
		if (comm.getCode().equals("0")) {

			if ("getCategoryByLevel2".equals(comm.getTag())) {
				JSONArray ja = comm.getList();
				List<LegalCategoryInfo> list = new ArrayList<LegalCategoryInfo>();
				for (int i = 0; i < ja.size(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					// Null array entries are skipped, so the list can be shorter than the JSON
					// array.
					if (obj == null) {
						continue;
					}

					LegalCategoryInfo bean = new LegalCategoryInfo();
					bean.setCategory_info_id(ConvertUtil.stringToLong(obj
							.getString("category_info_id")));
					bean.setCategory_info_title(obj
							.getString("category_info_title"));
					bean.setImg_path(obj.getString("img_path"));
					bean.setParent_id(ConvertUtil.stringToLong(obj
							.getString("parent_id")));
					bean.setIntro(obj.getString("intro"));
					// lft and rgt are kept so the child click can tell leaf categories from ones
					// with subcategories.
					bean.setLft(obj.getInteger("lft"));
					bean.setRgt(obj.getInteger("rgt"));
					bean.setIntro(obj.getString("intro"));
					bean.setMemo(obj.getString("memo"));
					list.add(bean);
				}
				this.handleResult(list);

			} else if ("addUserQuestion".equals(comm.getTag())) {
				Bundle params = new Bundle();
				params.putString("selectedCategoryID", mSelectedCategoryID);
				params.putString("title", mSelectedCategoryTitle);
				showActivity(LegalQuestionInfoActivity.class, params);
			}
		} else {
			showMessage(comm.getMessage());
		}
		dissmissProgressDialog();
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		dissmissProgressDialog();
	}

	private void handleResult(List<LegalCategoryInfo> list) {
		// Groups are the entries whose parent id is 0. Each group's children are the entries whose
		// parent id equals the group's id. For example, ids 1 and 2 under parent 0 and id 5 under
		// parent 1 give group 1 with [5] and group 2 with []. Entries more than two levels down
		// are left out of both passes.
		List<LegalCategoryInfo> mResultsData = this.queryCategory(list, 0);
		mCategoryData.clear();
		for (LegalCategoryInfo info : mResultsData) {
			LegalCategoryBean parent = new LegalCategoryBean();
			parent.setParentCategory(info);
			// The cast holds because queryCategory always builds an ArrayList.
			parent.setChildCategorys((ArrayList<LegalCategoryInfo>) this
					.queryCategory(list, info.getCategory_info_id()));
			mCategoryData.add(parent);
		}

		// A new adapter and new listeners are attached on every successful category reply.
		mAdapater = new LegalExpandableListAdapter(this, mCategoryData);
		mCategoryList.setAdapter(mAdapater);

		mCategoryList.setOnChildClickListener(onChildClickListener);
		mCategoryList.setOnGroupClickListener(onGroupClickListener);
		mCategoryList.setOnGroupExpandListener(onGroupExpandListener);
	}

	/**
	 * Stores the position of the last expanded group. -1 means no group has been expanded yet.
	 */
	private int lastItem = -1;
	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			// Collapses the previously expanded group so only one stays open. For example,
			// expanding group 2 and then group 4 collapses 2 and sets lastItem to 4. Re-expanding
			// the same group leaves it open.
			if (lastItem >= 0 && lastItem != groupPosition) {
				mCategoryList.collapseGroup(lastItem);
			}
			lastItem = groupPosition;
		}
	};
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning false lets the list expand or collapse the group by itself.
			return false;
		}
	};
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			LegalCategoryInfo info = mCategoryData.get(groupPosition)
					.getChildCategorys().get(childPosition);
			boolean isEnd = false;
			// A category counts as a leaf when rgt is exactly lft + 1, as with lft 7 and rgt 8.
			// Leaves are saved as the user's question, and other categories open the tabbed
			// screen.
			if (info.getLft() + 1 == info.getRgt()) {
				isEnd = true;
			}
			if (isEnd) {
				saveUserQuestion(info);
			} else {
				Intent intent = new Intent(
						LegalQuestionCategoryExpandableListActivity.this,
						LegalQuestionWithTabActivity.class);
				intent.putExtra("category_info_title",
						info.getCategory_info_title());
				intent.putExtra("parent_id", info.getCategory_info_id());
				// Starts the tabbed screen for a result, using request code 0.
				startActivityForResult(intent, 0);
			}

			return false;
		}
	};

	private List<LegalCategoryInfo> queryCategory(
			List<LegalCategoryInfo> list, long parentID) {
		List<LegalCategoryInfo> results = new ArrayList<LegalCategoryInfo>();
		for (LegalCategoryInfo info : list) {
			if (info.getParent_id() == parentID) {
				results.add(info);
			}
		}

		return results;
	}

	private void saveUserQuestion(LegalCategoryInfo info) {
		// The id is converted to a string once for the field and once for the request. The request
		// also sends the category's image, intro and memo, plus Global.userID and Global.userType.
		this.mSelectedCategoryID = ConvertUtil.objectToString(info
				.getCategory_info_id());
		this.mSelectedCategoryTitle = info.getCategory_info_title();
		AjaxParams params = new AjaxParams();
		params.put("userID", Global.userID);

		params.put("categoryID", ConvertUtil.objectToString(info
				.getCategory_info_id()));
		params.put("title", info.getCategory_info_title());
		params.put("imgPath", info.getImg_path());
		params.put("intro", info.getIntro());
		params.put("memo", info.getMemo());
		params.put("userType", String.valueOf(Global.userType));

		post("judge", "addUserQuestion", params);
	} 
}

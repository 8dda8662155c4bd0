/*
 * Shows a paged list of info items for one category. Pages are fetched with "getInfo", starting at
 * a row offset, and more are loaded by pulling up from the end of the list. The extras "type",
 * "selectedCategoryID" and "title" set the category, the heading, and whether the right-hand
 * button appears. Tapping an item either sends the user to login or posts "canReadInfoByID",
 * remembering the item in mLegalInfo. A "0" reply then opens LegalInfoDetailActivity with that
 * item's fields. Both kinds of reply share onRequestSuccess, which splits them by tag.
 */
package com.quanenix.legal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanenix.legal.adapter.LegalInfoListAdapter;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.model.LegalInfo;
import com.quanenix.legal.util.ConvertUtil;
import com.quanenix.legal.util.DateUtil;
import com.quanenix.legal.util.Global;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class LegalQuestionInfoActivity extends SwipeBackActivity  {
	private PullToRefreshListView refreshScrollView;
	private LegalInfoListAdapter legalInfoListAdapter;
	private boolean isRefresh = false;
	private View mLayoutEmpty;
	private TextView mTxtEmptyTitle;
	
	/**
	 * Holds the item most recently tapped while logged in. The "canReadInfoByID" reply reads it to
	 * know which item to open.
	 */
	private LegalInfo mLegalInfo;
	private String mType = "";
	private String mSelectedCategoryID = "";

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_judge;
	};

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// This title is used only when the intent has no extras.
		String title = "法律导读";
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				mType = b.getString("type");
				mSelectedCategoryID = b.getString("selectedCategoryID");
				title = b.getString("title");
			}
		}
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(title);

		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);
		
		// The right-hand button is added unless the type is "ME". It returns RESULT_OK to the
		// caller, finishes this screen and opens the main screen at its FIRST state.
		if (!"ME".equals(mType)) {
			 navigationBar.addTextButton(LegalNavigationBar.ControlAlign.HORIZONTAL_RIGHT,
					 getResources().getString(R.string.question_title_right),
		             new View.OnClickListener() {
										
										@Override
										public void onClick(View view) {
											LegalQuestionInfoActivity.this.setResult(Activity.RESULT_OK);
											LegalQuestionInfoActivity.this.finish();
											
											Bundle params = new Bundle();
											params.putSerializable("target",
													LegalMainFragmentActivity.ViewerState.FIRST);
											showActivity(LegalMainFragmentActivity.class, params);
											
										}
								}); 
		}


		mLayoutEmpty = this.findViewById(R.id.search_layout_empty);
		mTxtEmptyTitle = (TextView) mLayoutEmpty .findViewById(R.id.list_empty_txtEmtpyTitle);
		refreshScrollView = (PullToRefreshListView) this
				.findViewById(R.id.refreshScrollView);
		// Only the pull-from-end gesture is enabled, so the list responds by loading the next
		// page.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshScrollView.setOnRefreshListener(this.onRefreshListener);
		
		View header = findViewById(R.id.header_view);
		if (header != null){
			// Raises the header in its parent's drawing order so it is drawn above the list.
			header.bringToFront();
		}

		this.init();
	}
	
	private void invisibleEmptyLayout(){
		mLayoutEmpty.setVisibility(View.GONE);
	}
	
	private void visibleEmptyLayout(){
		mLayoutEmpty.setVisibility(View.VISIBLE);
		mTxtEmptyTitle.setText(R.string.no_data_category);
	}
	
	private void init() {
		 // Clearing the adapter makes the next page reply build a fresh adapter instead of
		 // appending to the old one.
		 legalInfoListAdapter = null;
		 this.showProgressDialog();
		 this.initList();
		
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			 legalInfoListAdapter = null;
			 LegalQuestionInfoActivity.this.showProgressDialog();
			 LegalQuestionInfoActivity.this.initList();
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no adapter yet, the first page is loaded. Otherwise the current item count is
			// the offset, so 20 items already listed sends startRows "20".
			if ( legalInfoListAdapter == null) {
				LegalQuestionInfoActivity.this.showProgressDialog();
				LegalQuestionInfoActivity.this.initList();
			} else {
				initListFromServer(false,
						ConvertUtil.objectToString(LegalQuestionInfoActivity.this.legalInfoListAdapter.getList().size()));
			}

		}
	};

	private void initList() {
		// Offset "0" requests the first page.
		this.initListFromServer(true, "0");
	}

	private void refreshListView(List<LegalInfo> list) {
		// The first reply creates the adapter and attaches the click listener. Later pages are
		// appended only when the adapter's first item is null, or when the page is non-empty and
		// its first id differs from that of item 0. A page whose first id matches item 0 is
		// dropped.
		if (legalInfoListAdapter == null) {
			legalInfoListAdapter = new LegalInfoListAdapter(this, list);
			legalInfoListAdapter.setOnItemClick(onItemClickListener);
			refreshScrollView.setAdapter(legalInfoListAdapter);
		} else {
			if(legalInfoListAdapter.getItem(0) == null){
				legalInfoListAdapter.addItem(list);
			}else if (list != null && list.size()>0 && !list.get(0).getInfo_id().equals(legalInfoListAdapter.getItem(0).getInfo_id())) {
				legalInfoListAdapter.addItem(list);
			} 
		}

		// The empty view is shown only when the adapter lists nothing. onRequestSuccess hides it
		// before every call here.
		if (this.legalInfoListAdapter.getCount() == 0) {
			this.visibleEmptyLayout();
		}
	}

	private void initListFromServer(boolean isRefresh, String startRows) {
		this.isRefresh = isRefresh;
		AjaxParams params = new AjaxParams();
		// Global.searchKey is sent with every page request, alongside the category id and offset.
		params.put("categoryID", this.mSelectedCategoryID);
		params.put("searchKey", Global.searchKey);
		params.put("startRows", startRows);
		post("judge", "getInfo", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		 // Only the "canReadInfoByID" tag takes the detail branch. Every other tag is treated as a
		 // list page.
		 if ("canReadInfoByID".equals(comm.getTag())) {
			if (comm.getCode().equals("0")) {
				if (mLegalInfo != null) {
					// Info types "1" and "3" add an extra "type" of 0. The other branch sends the
					// same fields without it.
					if ("1".equals(this.mLegalInfo.getInfo_type())
							|| "3".equals(this.mLegalInfo.getInfo_type())) {

						Intent intent = new Intent(this,
								LegalInfoDetailActivity.class);
						intent.putExtra("info_id", this.mLegalInfo.getInfo_id());
						intent.putExtra("title", this.mLegalInfo.getTitle());
						intent.putExtra("judge_id", this.mLegalInfo.getJudge_id());
						intent.putExtra("judge_name", this.mLegalInfo.getJudge_name());
						intent.putExtra("info_type", this.mLegalInfo.getInfo_type());
						intent.putExtra("imgPath", this.mLegalInfo.getImgPath());
						intent.putExtra("author", this.mLegalInfo.getAuthor());
						intent.putExtra("company", this.mLegalInfo.getCompany());
						intent.putExtra("info_date", this.mLegalInfo.getInfo_date_long());
						intent.putExtra("info_source_type", 1);
						intent.putExtra("type", 0);
						this.startActivity(intent);
					} else {
						Intent intent = new Intent(this,
								LegalInfoDetailActivity.class);
						intent.putExtra("info_id", this.mLegalInfo.getInfo_id());
						intent.putExtra("title", this.mLegalInfo.getTitle());
						intent.putExtra("imgPath", this.mLegalInfo.getImgPath());
						intent.putExtra("judge_id", this.mLegalInfo.getJudge_id());
						intent.putExtra("judge_name", this.mLegalInfo.getJudge_name());
						intent.putExtra("author", this.mLegalInfo.getAuthor());
						intent.putExtra("company", this.mLegalInfo.getCompany());
						intent.putExtra("info_date", this.mLegalInfo.getInfo_date_long());
						intent.putExtra("info_type", this.mLegalInfo.getInfo_type());
						intent.putExtra("info_source_type", 1);
						this.startActivity(intent);
					}
				}
			} else {

				Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		} else {

			// This runs before the code check, so the pull indicator stops even when the reply
			// code is an error.
			refreshScrollView.onRefreshComplete();
			if (comm.getCode().equals("0")) {
				JSONArray ja = comm.getList();
				List<LegalInfo> list = new ArrayList<LegalInfo>();

				for (int i = 0; i < ja.size(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					if (obj == null) {
						continue;
					}

					LegalInfo bean = new LegalInfo();
					bean.setInfo_id(obj.getString("info_id"));
					bean.setInfo_type(obj.getString("info_type"));
					bean.setTitle(obj.getString("title"));
					// add_datetime is parsed twice: once kept as a number to pass to the detail
					// screen, and once formatted as the displayed date.
					bean.setInfo_date_long(ConvertUtil.objectToLong(obj.getString("add_datetime")));


					bean.setInfo_date(DateUtil.convertPeriodToDateString(ConvertUtil.objectToLong(obj.getString("add_datetime"))));
					bean.setJudge_id(obj.getString("oper_user_id"));
					bean.setJudge_name(obj.getString("judge_name"));
					bean.setAuthor(obj.getString("author"));
					bean.setCompany(obj.getString("court"));
					bean.setImgPath(obj.getString("img_path"));
					list.add(bean);
				}
				
				this.invisibleEmptyLayout();
				this.refreshListView(list);
			}
			dissmissProgressDialog();
		}

	};

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		// Stops the pull indicator and dismisses the dialog, so a failed request never leaves the
		// list stuck mid-refresh.
		refreshScrollView.onRefreshComplete();
		this.dissmissProgressDialog();
	}

	private void onItemClick(LegalInfo bean) {
		// Logged-out users are sent to login with the flag "params" set to true, and no request is
		// made. Otherwise the item is remembered and access is checked with the item id and
		// Global.deviceNo.
		if (!this.isLogin()) {
			Bundle params = new Bundle();
			params.putBoolean("params", true);
			showActivity(LegalLoginActivity.class, params);

		} else {
			this.mLegalInfo = bean;
			AjaxParams params = new AjaxParams();
			params.put("infoID", bean.getInfo_id());
			params.put("deviceNo", Global.deviceNo);
			post("judge", "canReadInfoByID", params);
		}
	}

	private  View.OnClickListener onItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The item is read from the view's tag, and views without a tag are ignored.
			Object obj = v.getTag();
			if (obj != null) {
				LegalInfo bean = (LegalInfo) obj;
				onItemClick(bean);
			}
		}
	};


}

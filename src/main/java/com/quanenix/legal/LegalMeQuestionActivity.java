/*
 * Shows the user's questions, loaded page by page from the "me" service's "getQuestion" request
 * into a pull-to-refresh list. initData clears the adapter and requests offset "0". Each pull from
 * the end sends the loaded item count as the next offset. Successful responses become
 * LegalUserQuestion rows that refreshListView either uses to build a new adapter or appends.
 * Tapping a question opens the login screen when the user is not logged in; otherwise it opens
 * LegalQuestionInfoActivity for that question's category.
 */
package com.quanenix.legal;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanenix.legal.adapter.LegalUserQuestionListAdapter;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.LegalNavigationBar.ControlAlign;
import com.quanenix.legal.ctrl.LegalNavigationBar.ControlType;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.model.LegalUserQuestion;
import com.quanenix.legal.util.ConvertUtil;
import com.quanenix.legal.util.DateUtil;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问
 *
 */
public class LegalMeQuestionActivity extends SwipeBackActivity {

	/**
	 * Both request callbacks call onRefreshComplete on this list, so its indicator stops after
	 * success and after failure.
	 */
	private  PullToRefreshListView refreshScrollView;
	
	/**
	 * Null until the first successful response. Resetting it to null makes the next response start
	 * a fresh list.
	 */
	private LegalUserQuestionListAdapter mAdapter;
	
	private View mLayoutEmpty;
	private TextView mTxtEmptyTitle;
	
	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_judge;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		//设置导航栏
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar); 
		navigationBar.setTitleText(R.string.me_my_question);
		navigationBar.addSystemImageButton(ControlAlign.HORIZONTAL_LEFT, ControlType.BACK_BUTTON);
		
		mLayoutEmpty = findViewById(R.id.search_layout_empty);
		mTxtEmptyTitle = (TextView)mLayoutEmpty.findViewById(R.id.list_empty_txtEmtpyTitle);
		
		refreshScrollView = (PullToRefreshListView) findViewById(R.id.refreshScrollView);	
		// Only pulling from the end is enabled, which routes the gesture to onPullUpToRefresh for
		// the next page.
		refreshScrollView.setMode(Mode.PULL_FROM_END);
		refreshScrollView.setOnRefreshListener(onRefreshListener);	
		
		View header = findViewById(R.id.header_view);
		if (header != null){
			header.bringToFront();
		}
		
		initData();
	}
	
    /**
     * 数据不为空时隐藏空数据提示
     */
    private void invisibleEmptyLayout(){
    	mLayoutEmpty.setVisibility(View.GONE);
    }
    
    /**
     * 数据为空时显示空数据提示
     */
    private void visibleEmptyLayout(){
    	mLayoutEmpty.setVisibility(View.VISIBLE);
    	mTxtEmptyTitle.setText(R.string.no_data_question);
    }
	
	private void initData(){
		mAdapter = null;
		showProgressDialog();
		initList();
	}
	
	private void initList(){
		initListFromServer("0");
	}
	
	/**
	 * startRows is an offset: "0" for the first page, then the loaded item count, for example "10"
	 * after ten questions.
	 */
	private void initListFromServer(String startRows){
		AjaxParams params = getParams_2();
		params.put("startRows", startRows);
		post("me", "getQuestion", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		refreshScrollView.onRefreshComplete();
		// Only code "0" responses tagged "getQuestion" become rows. Other codes show the server
		// message without touching the list.
		if (comm.getCode().equals("0")){
			if ("getQuestion".equals(comm.getTag())){
				JSONArray ja = comm.getList();
				List<LegalUserQuestion> list = new ArrayList<LegalUserQuestion>();
				for (int i = 0 ; i < ja.size() ; i++){
					JSONObject obj = ja.getJSONObject(i);
					if (obj != null){
						LegalUserQuestion bean = new LegalUserQuestion();
						// The two ids are read as strings and converted with stringToLong.
						// add_datetime is read as a string, converted with objectToLong and
						// formatted for display.
						bean.setUser_question_id(ConvertUtil.stringToLong(obj.getString("user_question_id")));
						bean.setCategory_info_id(ConvertUtil.stringToLong(obj.getString("category_info_id")));
						bean.setCategory_info_title(obj.getString("category_info_title"));
						bean.setImg_path(obj.getString("img_path"));
						bean.setIntro(obj.getString("intro"));
						bean.setMemo(obj.getString("memo"));
						bean.setInfo_date(DateUtil.convertPeriodToDateString(ConvertUtil.objectToLong(obj.getString("add_datetime"))));
						list.add(bean);
					}
				}
				// The empty view is hidden first, so that refreshListView can show it again when
				// the adapter holds nothing.
				invisibleEmptyLayout();
				refreshListView(list);
			}
		}else{
			showMessage(comm.getMessage());
		}
		dissmissProgressDialog();
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		refreshScrollView.onRefreshComplete();
		dissmissProgressDialog();
	}

	private void refreshListView(List<LegalUserQuestion> list){
		if (mAdapter == null){
			mAdapter = new LegalUserQuestionListAdapter(this, list);
			mAdapter.setOnItemClick(onItemClickListener);
			refreshScrollView.setAdapter(mAdapter);
		}else{
			// A later batch is appended only when the adapter has no first item, or when the batch
			// is non-empty and begins with a different user_question_id. A response that repeats
			// the first page is dropped.
			if (mAdapter.getItem(0) == null || 
					(list != null && list.size() > 0 && list.get(0).getUser_question_id() != mAdapter.getItem(0).getUser_question_id())){
				mAdapter.addItem(list);
			}
		}
		// After an empty first page the count is zero, so the empty view shows the question text.
		if (mAdapter.getCount() == 0){
			visibleEmptyLayout();
		}
	}
	
	private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Drops the adapter and reloads from offset 0, so the response replaces the list.
			mAdapter = null;
			showProgressDialog();
			initList();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// With no adapter, for example after a failed first load, it restarts at offset 0.
			// Otherwise the loaded item count is the next offset.
			if (mAdapter == null){
				showProgressDialog();
				initList();
			}else{
				initListFromServer(ConvertUtil.objectToString(mAdapter.getList().size()));
			}
		}
    	
    };    
	
    private OnClickListener onItemClickListener = new OnClickListener() {
    	
        public void onClick(View v) {

        	// Each row view carries its LegalUserQuestion as the tag. Untagged views are ignored,
        	// so onItemClick gets a non-null question.
        	Object tag = v.getTag();
        	if (tag != null) {
        		LegalUserQuestion info = (LegalUserQuestion)tag;
        		onItemClick(info);
        	}
        }
    }; 
    
    private void onItemClick(LegalUserQuestion info){		
		
		// When not logged in, the login screen opens with the "params" flag set to true and an
		// enter-up animation, and the question screen is not opened.
		if (!isLogin()){
			Bundle extras = new Bundle();
			extras.putBoolean("params", true);
			showActivity(LegalLoginActivity.class, extras);
			enterActivityAnim(BaseActivity.ActivityAnim.ENTER_UP);
		}else{
			Bundle extras = new Bundle();
			extras.putString("title", info.getCategory_info_title());
			// The category id is passed as a string, together with its title, and type "ME".
			extras.putString("selectedCategoryID", ConvertUtil.objectToString(info.getCategory_info_id()));
			extras.putString("type", "ME");
			showActivity(LegalQuestionInfoActivity.class, extras);
		}
    }
}

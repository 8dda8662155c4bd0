/*
 * Shows the favorites list, loaded page by page from the "me" service's "getFavorites" request
 * into a pull-to-refresh list. onLoading wires the views and calls initData, which clears the
 * adapter, shows the progress dialog and requests rows from offset "0". A pull from the end asks
 * for the next page, using the current item count as the offset. onRequestSuccess turns each JSON
 * row into a LegalInfo and passes the batch to refreshListView, which either builds the adapter or
 * appends to it. The mAdapter field is the shared state: null means the next response starts a
 * fresh list. Tapping a row opens LegalInfoDetailActivity with that row's fields.
 */
package com.quanenix.legal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.quanenix.legal.adapter.LegalInfoListAdapter;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.LegalNavigationBar.ControlAlign;
import com.quanenix.legal.ctrl.LegalNavigationBar.ControlType;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.model.LegalInfo;
import com.quanenix.legal.util.ConvertUtil;
import com.quanenix.legal.util.DateUtil;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *
 */
public class LegalMeFavoritesActivity extends SwipeBackActivity {

	/**
	 * Both request callbacks call onRefreshComplete on this list, so its loading indicator stops
	 * whether the request succeeds or fails.
	 */
	private  PullToRefreshListView refreshScrollView;
	
	/**
	 * Null until the first successful response builds it. Resetting it to null makes the next
	 * response replace the list instead of appending to it.
	 */
	private LegalInfoListAdapter mAdapter;
	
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
		navigationBar.setTitleText(R.string.me_my_favorite);
		navigationBar.addSystemImageButton(ControlAlign.HORIZONTAL_LEFT, ControlType.BACK_BUTTON);
		
		mLayoutEmpty = findViewById(R.id.search_layout_empty);
		mTxtEmptyTitle = (TextView)mLayoutEmpty.findViewById(R.id.list_empty_txtEmtpyTitle);
		
		refreshScrollView = (PullToRefreshListView) findViewById(R.id.refreshScrollView);	
		// Only pulling from the end is enabled, so a refresh gesture here reaches
		// onPullUpToRefresh and loads the next page.
		refreshScrollView.setMode(Mode.PULL_FROM_END);
		refreshScrollView.setOnRefreshListener(onRefreshListener);	
		
		View header = findViewById(R.id.header_view);
		if (header != null){
			// Raises the optional header above its sibling views. Layouts without a header skip
			// this step.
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
    	mTxtEmptyTitle.setText(R.string.no_data_favorite);
    }
    
	private void initData(){
		// Clearing the adapter before the request makes refreshListView build a new adapter from
		// the first page.
		mAdapter = null;
		showProgressDialog();
		initList();
	}
	
	private void initList(){
		initListFromServer("0");
	}
	
	/**
	 * startRows is the row offset sent as a string. The first page sends "0"; after 20 loaded
	 * items, the next request sends "20".
	 */
	private void initListFromServer(String startRows){
		AjaxParams params = getParams_2();
		params.put("startRows", startRows);
		post("me", "getFavorites", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {	
		refreshScrollView.onRefreshComplete();
		// Only code "0" counts as success, and only a response tagged "getFavorites" is turned
		// into rows. Any other tag just closes the progress dialog.
		if (comm.getCode().equals("0")){
			if ("getFavorites".equals(comm.getTag())){
				JSONArray ja = comm.getList();
				List<LegalInfo> list = new ArrayList<LegalInfo>();
				for (int i = 0 ; i < ja.size() ; i++){
					JSONObject obj = ja.getJSONObject(i);
					// Null array entries are skipped, so the batch can be shorter than the JSON
					// array.
					if (obj != null){
						LegalInfo bean = new LegalInfo();
						bean.setInfo_id(obj.getString("info_id"));
						bean.setInfo_type(obj.getString("info_type"));
						bean.setJudge_id(obj.getString("judge_id"));
						bean.setJudge_name(obj.getString("judge_name"));
						bean.setTitle(obj.getString("title"));
						// add_datetime is parsed twice: the raw long is kept for the detail
						// screen, and the formatted string is used for display.
						bean.setInfo_date_long(ConvertUtil.objectToLong(obj.getString("add_datetime")));
						bean.setInfo_date(DateUtil.convertPeriodToDateString(ConvertUtil.objectToLong(obj.getString("add_datetime"))));
						bean.setAuthor(obj.getString("author"));
						bean.setCompany(obj.getString("court"));
						bean.setImgPath(obj.getString("img_path"));
						list.add(bean);
					}
				}
				// The empty view is hidden first, so that refreshListView can show it again if the
				// adapter ends up with no items.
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

	private void refreshListView(List<LegalInfo> list){
		if (mAdapter == null){
			mAdapter = new LegalInfoListAdapter(this, list);
			mAdapter.setOnItemClick(onItemClickListener);
			refreshScrollView.setAdapter(mAdapter);
		}else{
			// A later batch is appended only when the adapter has no first item, or when the batch
			// is non-empty and starts with a different info_id. If the adapter starts with id A
			// and a response starts with A again, that response is dropped.
			if (mAdapter.getItem(0) == null || 
					(list != null && list.size() > 0 && !TextUtils.equals(list.get(0).getInfo_id(), mAdapter.getItem(0).getInfo_id()))){
				mAdapter.addItem(list);
			}
		}
		// Checked after creating or appending. For example, a first page with an empty array
		// leaves zero items and shows the empty view.
		if (mAdapter.getCount() == 0){
			visibleEmptyLayout();
		}
	}
	
	private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Drops the current adapter and reloads from offset 0, so the response rebuilds the
			// list.
			mAdapter = null;
			showProgressDialog();
			initList();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// With no adapter yet, for example after a failed first load, it starts over at offset
			// 0. Otherwise the loaded item count is the next offset.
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

        	// The adapter's row views carry their LegalInfo as the tag. A click on a view without
        	// a tag does nothing.
        	Object tag = v.getTag();
        	if (tag != null) {
        		LegalInfo info = (LegalInfo)tag;
        		onItemClick(info);
        	}
        }
    }; 
    
    private void onItemClick(LegalInfo bean){
    	if (bean != null){
    		// info_type "1" and "3" open LegalInfoDetailActivity with the extra type 0.
    		// Every other value, including null, opens LegalInfoDetailActivity.
    		if ("1".equals(bean.getInfo_type()) || "3".equals(bean.getInfo_type())){
    			// Both branches pass the raw add_datetime long as info_date and set
    			// info_source_type to 2.
    			Intent intent = new Intent(this, LegalInfoDetailActivity.class);
        		intent.putExtra("info_id", bean.getInfo_id());
        		intent.putExtra("title", bean.getTitle());
        		intent.putExtra("imgPath", bean.getImgPath());
        		intent.putExtra("judge_id", bean.getJudge_id());
        		intent.putExtra("judge_name", bean.getJudge_name());
        		intent.putExtra("author", bean.getAuthor());
        		intent.putExtra("company", bean.getCompany());
        		intent.putExtra("info_date", bean.getInfo_date_long());
        		intent.putExtra("info_type", bean.getInfo_type());
        		intent.putExtra("info_source_type", 2);
        		intent.putExtra("type", 0);
            	startActivity(intent);				
    		}else{
    			Intent intent = new Intent(this, LegalInfoDetailActivity.class);
        		intent.putExtra("info_id", bean.getInfo_id());
        		intent.putExtra("title", bean.getTitle());
        		intent.putExtra("imgPath", bean.getImgPath());
        		intent.putExtra("judge_id", bean.getJudge_id());
        		intent.putExtra("judge_name", bean.getJudge_name());
        		intent.putExtra("author", bean.getAuthor());
        		intent.putExtra("company", bean.getCompany());
        		intent.putExtra("info_date", bean.getInfo_date_long());
        		intent.putExtra("info_type", bean.getInfo_type());
        		intent.putExtra("info_source_type", 2);
            	startActivity(intent);				
    		}
    	}
    }
}

/*
 * Shows the user's orders, loaded page by page from the "me" service's "getIMOrder" request into a
 * pull-to-refresh list. initData clears the adapter and requests offset "0". Pulling from the end
 * sends the current item count as the next offset. Each successful response maps its JSON rows to
 * LegalUserOrder objects, which refreshListView either turns into a new adapter or appends. The
 * adapter field, null meaning "start fresh", is the state shared between the refresh listener and
 * the response handler. Tapping an order opens LegalIMPayDetailActivity in read-only mode.
 */
package com.quanenix.legal;

import android.content.Intent;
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
import com.quanenix.legal.adapter.LegalUserOrderListAdapter;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.LegalNavigationBar.ControlAlign;
import com.quanenix.legal.ctrl.LegalNavigationBar.ControlType;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.model.LegalUserOrder;
import com.quanenix.legal.util.ConvertUtil;
import com.quanenix.legal.util.DateUtil;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 *
 */
public class LegalMeOrderActivity extends SwipeBackActivity {

	/**
	 * Both request callbacks call onRefreshComplete on this list, so the pull indicator stops
	 * after success or failure.
	 */
	private  PullToRefreshListView refreshScrollView;
	
	/**
	 * Null until the first successful response. Setting it back to null makes the next response
	 * rebuild the list rather than append to it.
	 */
	private LegalUserOrderListAdapter mAdapter;
	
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
		navigationBar.setTitleText(R.string.me_my_order);
		navigationBar.addSystemImageButton(ControlAlign.HORIZONTAL_LEFT, ControlType.BACK_BUTTON);
		
		mLayoutEmpty = findViewById(R.id.search_layout_empty);
		mTxtEmptyTitle = (TextView)mLayoutEmpty.findViewById(R.id.list_empty_txtEmtpyTitle);
		
		refreshScrollView = (PullToRefreshListView) findViewById(R.id.refreshScrollView);	
		// Only pulling from the end is enabled, so the gesture pages forward through
		// onPullUpToRefresh.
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
    	mTxtEmptyTitle.setText(R.string.no_data_order);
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
	 * Page 1 sends startRows "0". With 15 orders already loaded, the next pull sends "15".
	 */
	private void initListFromServer(String startRows){
		AjaxParams params = getParams_2();
		params.put("startRows", startRows);
		post("me", "getIMOrder", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {	
		refreshScrollView.onRefreshComplete();
		// Rows are built only for code "0" responses tagged "getIMOrder". A non-"0" code shows the
		// server message and keeps the current list.
		if (comm.getCode().equals("0")){
			if ("getIMOrder".equals(comm.getTag())){
				JSONArray ja = comm.getList();
				List<LegalUserOrder> list = new ArrayList<LegalUserOrder>();
				for (int i = 0 ; i < ja.size() ; i++){
					JSONObject obj = ja.getJSONObject(i);
					if (obj != null){
						LegalUserOrder bean = new LegalUserOrder();
						// The numeric ids are converted from the raw JSON values with
						// objectToLong, while add_datetime is read as a string, converted to a
						// long and formatted for display.
						bean.setUser_order_info_id(ConvertUtil.objectToLong(obj.get("user_order_info_id")));
						bean.setPay_trade_no(obj.getString("pay_trade_no"));
						bean.setCost_money(obj.getString("cost_money"));
						bean.setOrder_date(DateUtil.convertPeriodToDateString(ConvertUtil.objectToLong(obj.getString("add_datetime"))));
						bean.setMemo(obj.getString("pay_memo"));
						bean.setOper_user_id(ConvertUtil.objectToLong(obj.get("oper_user_id")));
						bean.setMobile(obj.getString("mobile"));
						bean.setJudge_id(ConvertUtil.objectToLong(obj.get("judge_id")));
						bean.setJudge_name(obj.getString("judge_name"));
						list.add(bean);
					}
				}
				// The empty view is hidden before refreshListView runs, so that it can show the
				// view again if no orders remain.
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

	private void refreshListView(List<LegalUserOrder> list){
		if (mAdapter == null){
			mAdapter = new LegalUserOrderListAdapter(this, list);
			mAdapter.setOnItemClick(onItemClickListener);
			refreshScrollView.setAdapter(mAdapter);
		}else{
			// A later batch is appended only if the adapter lacks a first item, or the batch is
			// non-empty and its first user_order_info_id differs from the adapter's first. A
			// repeat of the first page is therefore ignored.
			if (mAdapter.getItem(0) == null || 
					(list != null && list.size() > 0 && list.get(0).getUser_order_info_id() != mAdapter.getItem(0).getUser_order_info_id())){
				mAdapter.addItem(list);
			}
		}
		// For example, an empty first page leaves the count at zero, and the empty view with its
		// order text is shown.
		if (mAdapter.getCount() == 0){
			visibleEmptyLayout();
		}
	}
	
	private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Discards the adapter and requests offset 0, so the response replaces the list.
			mAdapter = null;
			showProgressDialog();
			initList();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// A missing adapter, such as after a failed first load, restarts from offset 0 with
			// the progress dialog.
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

        	// Each row view carries its LegalUserOrder as the tag. Untagged views are ignored, so
        	// onItemClick never receives null from here.
        	Object tag = v.getTag();
        	if (tag != null) {
        		LegalUserOrder info = (LegalUserOrder)tag;
        		onItemClick(info);
        	}
        }
    }; 
    
    private void onItemClick(LegalUserOrder bean){		
    	// The order's judge id and name are passed as userId and userName, together with the
    	// amount and memo.
    	Intent intent = new Intent(this, LegalIMPayDetailActivity.class);
    	intent.putExtra("userId", bean.getJudge_id());
    	intent.putExtra("userName", bean.getJudge_name());
    	intent.putExtra("money", bean.getCost_money());
    	intent.putExtra("memo", bean.getMemo());
    	// "readonly" marks the payment screen as view-only for an order that already exists.
    	intent.putExtra("fromPage", "readonly");//付款来源(readonly：只读)
    	startActivity(intent);
    }
}

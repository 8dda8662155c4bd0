/*
 * Shows a pageable list of lawyers filtered by a city chosen from a dropdown, and offers to call a
 * lawyer when a row is tapped. On creation it requests the city list, and onLoading fetches the
 * first page. Responses come back to onRequestSuccess and are told apart by tag. A getCity
 * response fills the items and itemVaule lists that feed the dropdown. A getLawyer response
 * becomes LegalLawyer beans handed to refreshListView. Picking a city or pulling up sends a new
 * getLawyer request with the current cityID. A null adapter field means the next result rebuilds
 * the list instead of adding to it.
 */
package com.quanenix.legal.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.quanenix.legal.R;
import com.quanenix.legal.adapter.DropdownTextAdapter;
import com.quanenix.legal.adapter.LegalLawyerListAdapter;
import com.quanenix.legal.ctrl.ExpandTabView;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.dropdown.ViewLeft;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.model.LegalLawyer;
import com.quanenix.legal.util.ConvertUtil;
import com.quanenix.legal.util.StringTool;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 律师
 * 
 *
 * ClassName:LegalFragmentLawyer
 */
public class LegalFragmentLawyer extends LegalBaseFragment {

	private static final String TAG = LegalFragmentLawyer.class.getSimpleName();

	private LegalLawyerListAdapter legalLawyerListAdapter;

	private PullToRefreshListView refreshScrollView;
	// 无数据提供
	private View mLayoutEmpty;

	private Button mBtnEmpty;
	private ImageView mImgEmptyIcon;
	private TextView mTxtEmptyTitle, mTxtEmptyMsg;

	private ExpandTabView seek_tabView;
	ViewLeft viewLeft;
	ArrayList<View> seekAcademyViewArray = new ArrayList<View>();
	ArrayList<String> items = new ArrayList<String>();
	ArrayList<String> itemVaule = new ArrayList<String>();

	/**
	 * Current city filter sent as category_city_id; "0" is the all-regions entry.
	 */
	String cityID = "0";

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LegalFragmentLawyer");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LegalFragmentLawyer");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_lawyer;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		init();
	}

	@Override
	protected void onCreateComponent(View view) {

		String title = getString(R.string.three_title);
		LegalNavigationBar view_navigation_bar = (LegalNavigationBar) view
				.findViewById(R.id.view_navigation_bar);
		view_navigation_bar.setTitleText(title);
		seek_tabView = (ExpandTabView) view
				.findViewById(R.id.seekacademy_activityView);

		getAreaFromServer();

		viewLeft = new ViewLeft(getActivity());
		viewLeft.setShowText("全部地区");
		// These lists are still empty here and are filled only when the getCity response is
		// handled in onRequestSuccess.
		viewLeft.setShuju(items, itemVaule);
		seekAcademyViewArray.add(viewLeft);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部地区");

		seek_tabView.setValue(mTextArray, seekAcademyViewArray);
		seek_tabView.setTitle(viewLeft.getShowText(), 0);

		((DropdownTextAdapter) viewLeft.mListView.getAdapter())
				.setOnItemClickListener(new DropdownTextAdapter.OnItemClickListener_ExpandTab() {
					@Override
					public void onItemClick(View view, int position) {

						// A negative position means no city row was chosen, so the filter goes
						// back to "0". Otherwise the id comes from the same index in itemVaule.
						// Index 0 there is the "0" all-regions entry, so position 2 gives the id
						// of the second server city.
						if (position < 0) {
							cityID = "0";
						} else {
							cityID = itemVaule.get(position);
						}
						// Clearing the adapter first makes the next getLawyer result replace the
						// old city's rows instead of being appended to them.
						init();

						onRefresh(viewLeft, position < 0 ? "全部地区" : items.get(position));
					}
				});

		mLayoutEmpty = view.findViewById(R.id.search_layout_empty);
		mImgEmptyIcon = (ImageView) mLayoutEmpty
				.findViewById(R.id.list_empty_imgEmtpyLogo);
		mTxtEmptyTitle = (TextView) mLayoutEmpty
				.findViewById(R.id.list_empty_txtEmtpyTitle);
		mTxtEmptyMsg = (TextView) mLayoutEmpty
				.findViewById(R.id.list_empty_txtEmtpyMsg);
		mBtnEmpty = (Button) mLayoutEmpty
				.findViewById(R.id.list_empty_btnEmtpy);

		refreshScrollView = (PullToRefreshListView) view
				.findViewById(R.id.refreshScrollView);

		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshScrollView.setOnRefreshListener(onRefreshListener);

		// 在最后处理
		View header_view = view.findViewById(R.id.header_view);
		if (null != header_view) {
			header_view.bringToFront();
		}
	}

	/**
	 * Closes the open dropdown, then renames the tab that owns the given view if its title differs
	 * from showText. Nothing is renamed when the view is not one of the tab views.
	 */
	private void onRefresh(View view, String showText) {

		seek_tabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !seek_tabView.getTitle(position).equals(showText)) {
			seek_tabView.setTitle(showText, position);
		}

	}

	/**
	 * Finds the tab index by reference identity in seekAcademyViewArray; returns -1 when the view
	 * is absent.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < seekAcademyViewArray.size(); i++) {
			if (seekAcademyViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private void invisibleEmptyLayout() {
		mLayoutEmpty.setVisibility(View.GONE);
	}

	private void visibleEmptyLayout() {
		mLayoutEmpty.setVisibility(View.VISIBLE);

		mTxtEmptyTitle.setText(R.string.no_data_lawyer);
	}

	private void init() {
		legalLawyerListAdapter = null;

		initList();
	}

	private void initList() {
		initListFromServer(true, "0");
	}

	/**
	 * With no adapter, a new one is built from this page. Otherwise the page is appended unless
	 * its first lawyer_id matches the adapter's first item, which skips a repeated first page. For
	 * example, an adapter holding [A,B] ignores a response [A,B] but appends [C,D]. If the adapter
	 * has no first item, the page is always appended.
	 */
	private void refreshListView(List<LegalLawyer> list) {

		if (legalLawyerListAdapter == null) {
			legalLawyerListAdapter = new LegalLawyerListAdapter(
					getBaseActivity(), list);
			legalLawyerListAdapter.setOnItemClick(onItemClickListener);
			refreshScrollView.setAdapter(legalLawyerListAdapter);
		} else {

			if (legalLawyerListAdapter.getItem(0) != null) {
				if (list != null && list.size() > 0
						&& !list.get(0).getLawyer_id()
								.equals(legalLawyerListAdapter.getItem(0).getLawyer_id())) {
					legalLawyerListAdapter.addItem(list);
				}
			} else {
				legalLawyerListAdapter.addItem(list);
			}
		}

		// The empty view is hidden before each successful load, so it reappears only when the
		// adapter ends up with zero rows.
		if (legalLawyerListAdapter.getCount() == 0) {
			visibleEmptyLayout();
		}
	}

	// 下拉进行获取数据
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// 下拉重新加载律师列表
			legalLawyerListAdapter = null;
			// Mode PULL_FROM_END enables pulling at the list end, so paging mostly goes through
			// onPullUpToRefresh below.
			initList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no adapter there is nothing to page from, so the first page is loaded instead.
			if (legalLawyerListAdapter == null) {
				initList();
				return;
			}

			// The row count already shown is the offset, so with 20 lawyers loaded the request
			// asks for startRows "20".
			initListFromServer(false, ConvertUtil
					.objectToString(legalLawyerListAdapter.getList().size()));
		}
	};

	/**
	 * 
	 * 从服务器上获取数据
	 */
	private void initListFromServer(boolean isRefresh, String startRows) {

		AjaxParams params = new AjaxParams();
		// Lawyer category is fixed at "0"; only the city and offset change between requests.
		params.put("category_lawyer_id", "0");

		params.put("category_city_id", cityID);
		params.put("startRows", startRows);
		post("lawyer", "getLawyer", params);
	}

	private void getAreaFromServer() {

		AjaxParams params = getParams();

		post("common", "getCity", params);
	}

	/**
	 * 
	 * 从服务器上获取数据
	 */
	private void getCategoryFromServer() {

		AjaxParams params = getParams();
		post("common", "getCategoryByLevel1", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		if ("getLawyer".equals(comm.getTag())) {
			// The refresh indicator is stopped whatever the response code, so a failed page does
			// not leave the list spinning.
			refreshScrollView.onRefreshComplete();

			if (comm.getCode().equals("0")) {
				JSONArray ja = comm.getList();

				List<LegalLawyer> list = new ArrayList<LegalLawyer>();

				for (int i = 0; i < ja.size(); i++) {

					JSONObject obj = ja.getJSONObject(i);

					if (obj != null) {
						LegalLawyer bean = new LegalLawyer();

						bean.setLawyer_id(obj.getString("lawyer_id"));
						bean.setLawyer_name(obj.getString("lawyer_name"));
						bean.setMobile(obj.getString("mobile"));
						bean.setCompany(obj.getString("company"));
						bean.setImg_path(obj.getString("img_path"));

						list.add(bean);
					}
				}

				// 刷新数据
				invisibleEmptyLayout();
				refreshListView(list);
			}

			dissmissProgressDialog();
		} else if ("getCity".equals(comm.getTag())) {

			// The all-regions pair is added before the server cities, even when the code is not
			// "0". This keeps index 0 of items and itemVaule mapped to city id "0".
			itemVaule.add("0");
			items.add("全部地区");

			if (comm.getCode().equals("0")) {
				JSONArray ja = comm.getList();

				for (int i = 0; i < ja.size(); i++) {

					JSONObject obj = ja.getJSONObject(i);

					if (obj != null) {
						itemVaule.add(obj.getString("category_city_id"));
						items.add(obj.getString("category_city_title"));
					}
				}
			}

		} else if ("getCategoryByLevel1".equals(comm.getTag())) {

		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo,
			String message) {
		// Ends the pull indicator and dialog the same way a success does, leaving the list
		// unchanged.
		refreshScrollView.onRefreshComplete();
		dissmissProgressDialog();
	}

	private View.OnClickListener onItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// The row's tag is expected to hold its LegalLawyer; rows with no tag are ignored.
			Object obj = view.getTag();
			if (obj != null) {
				final LegalLawyer bean = (LegalLawyer) obj;

				onItemClick(bean);
			}
		}
	};

	/**
	 * Asks for confirmation with the lawyer's mobile number; only the positive button places the
	 * call, and the negative one just closes the dialog.
	 */
	private void onItemClick(final LegalLawyer bean) {
		// 弹出对话框
		AlertDialog.Builder normalDia = new AlertDialog.Builder(
				getFragmentActivity());
		normalDia.setTitle("温馨提示");
		normalDia.setMessage("拨打律师电话:" + bean.getMobile());
		normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				callPhoneNumber(getFragmentActivity(), bean.getMobile());
			}
		});
		normalDia.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;

			}
		});
		// 显示
		normalDia.create().show();

	}

	/**
	 * Lets callers force the next lawyer result to rebuild the list from scratch.
	 */
	public void initAdapter() {
		legalLawyerListAdapter = null;
	}

	/**
	 * An empty number is replaced by a fixed placeholder. ACTION_CALL is tried first. If starting
	 * it throws, ACTION_DIAL opens the dialer with the number instead, and a toast appears only if
	 * that fails too.
	 */
	private void callPhoneNumber(Context context, String number) {

		if (StringTool.isEmpty(number)) {
			number = "000-0000000";
		}
		try {
			Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
					+ number));
			context.startActivity(intent2);
		} catch (Exception ex) {
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel://" + number));
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "无法拨打电话", Toast.LENGTH_SHORT).show();
			}
		}

	}

}

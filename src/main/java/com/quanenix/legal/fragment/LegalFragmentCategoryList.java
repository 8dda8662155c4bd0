/*
 * Shows one level of a category tree as a paged, pull-to-load list, and sends each tap either
 * deeper into the tree or into a question submission. onLoading reads the parent id and requests
 * the first page. Each successful getCategoryByParent reply is parsed into LegalCategoryInfo beans
 * and handed to refreshListView, which creates the adapter on the first page and appends later
 * pages. Tapping a leaf posts addUserQuestion and, once the server answers, opens the question
 * screen with the remembered id and title. Tapping an inner node opens another list screen, and if
 * that screen returns RESULT_OK this one finishes with the same result.
 */
package com.quanenix.legal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanenix.legal.BaseFragmentActivity;
import com.quanenix.legal.LegalCategoryListActivity;
import com.quanenix.legal.LegalCategoryListActivity2;
import com.quanenix.legal.LegalQuestionInfoActivity;
import com.quanenix.legal.R;
import com.quanenix.legal.adapter.LegalCategoryListAdapter;
import com.quanenix.legal.model.LegalCategoryInfo;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.util.ConvertUtil;
import com.quanenix.legal.util.Global;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 法律问题分类
 */

public class LegalFragmentCategoryList extends LegalBaseFragment {

    private PullToRefreshListView refreshScrollView;

    private LegalCategoryListAdapter mAdapter;
    private List<LegalCategoryInfo> mListData = new ArrayList<LegalCategoryInfo>();

    /**
     * Set by saveUserQuestion just before addUserQuestion is posted; the success reply carries no
     * category, so onRequestSuccess reads these two fields to build the bundle for the question
     * screen.
     */
    private String mSelectedCategoryID = "";
    private String mSelectedCategoryTitle = "";

    private View mLayoutEmpty;
    private ImageView mImgEmptyIcon;
    private TextView mTxtEmptyTitle;
    private TextView mTxtEmptyMsg;
    private Button mBtnEmpty;
    /**
     * Every page request sends this as parentID.
     */
    private Long mParentId;
    @Override
    protected int getLayoutId() {
        return R.layout.legal_layout_category_list_detail;
    }

    @Override
    protected void onCreateComponent(View view) {
        mLayoutEmpty = view.findViewById(R.id.search_layout_empty);
        mImgEmptyIcon = (ImageView) mLayoutEmpty.findViewById(R.id.list_empty_imgEmtpyLogo);
        mTxtEmptyTitle = (TextView) mLayoutEmpty.findViewById(R.id.list_empty_txtEmtpyTitle);
        mTxtEmptyMsg = (TextView) mLayoutEmpty.findViewById(R.id.list_empty_txtEmtpyMsg);
        mBtnEmpty = (Button) mLayoutEmpty.findViewById(R.id.list_empty_btnEmtpy);

        // The empty view is text-only; visibleEmptyLayout sets only its title.
        mImgEmptyIcon.setVisibility(View.GONE);

        refreshScrollView = (PullToRefreshListView) view.findViewById(R.id.refreshScrollView);
        // Only pulling from the end is enabled, so pulling up loads the next page, starting at the
        // number of rows already shown.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        refreshScrollView.setOnRefreshListener(onRefreshListener);

        // Brought to the front of its parent's drawing order so the list does not cover it; a
        // layout without a header is tolerated.
        View header = view.findViewById(R.id.header_view);
        if (header != null) {
            header.bringToFront();
        }
    }

    private void invisibleEmptyLayout() {
        mLayoutEmpty.setVisibility(View.GONE);
    }

    private void visibleEmptyLayout() {
        mLayoutEmpty.setVisibility(View.VISIBLE);

        mTxtEmptyTitle.setText(R.string.no_data_category);
    }

    @Override
    protected void onLoading(Bundle savedInstanceState) {

        // getLong returns 0 when the argument is absent, so a missing parent_id lists the
        // categories whose parent is 0.
        mParentId = getArguments().getLong("parent_id");


        initData();
    }

    private void initData() {
        // With no adapter, refreshListView builds a fresh one from the next reply instead of
        // appending to old rows.
        mAdapter = null;

        initList();
    }

    private void initList() {
        initListFromServer("0");
    }

    private void initListFromServer(String startRows) {
        AjaxParams params = new AjaxParams();
        params.put("parentID", ConvertUtil.objectToString(mParentId));
        params.put("startRows", startRows);

        // The reply arrives in onRequestSuccess tagged getCategoryByParent, or in
        // onRequestFailure.
        post("judge", "getCategoryByParent", params);
    }

    @Override
    protected void onRequestSuccess(LegalComm comm) {
        // The pull indicator is stopped on every reply, successful or not, so the list can be
        // pulled again.
        refreshScrollView.onRefreshComplete();

        // Code "0" means success; any other code only shows the server message, and the dialog is
        // still dismissed at the end.
        if (comm.getCode().equals("0")) {
            if ("getCategoryByParent".equals(comm.getTag())) {

                JSONArray ja = comm.getList();

                List<LegalCategoryInfo> list = new ArrayList<LegalCategoryInfo>();

                for (int i = 0; i < ja.size(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    // Null entries are skipped, so a page can yield fewer beans than the array has
                    // elements.
                    if (obj == null) {
                        continue;
                    }

                    LegalCategoryInfo bean = new LegalCategoryInfo();

                    bean.setCategory_info_id(ConvertUtil.stringToLong(obj.getString("category_info_id")));
                    bean.setCategory_info_title(obj.getString("category_info_title"));
                    bean.setImg_path(obj.getString("img_path"));
                    bean.setParent_id(ConvertUtil.stringToLong(obj.getString("parent_id")));
                    bean.setLft(obj.getInteger("lft"));
                    bean.setRgt(obj.getInteger("rgt"));
                    bean.setMemo(obj.getString("memo"));
                    bean.setIntro(obj.getString("intro"));

                    list.add(bean);
                }

                // 查询成功后，隐藏空数据提示栏
                invisibleEmptyLayout();

                refreshListView(list);

            } else if ("addUserQuestion".equals(comm.getTag())) {
                Bundle bundle = new Bundle();
                bundle.putString("selectedCategoryID", mSelectedCategoryID);
                bundle.putString("title", mSelectedCategoryTitle);

                showActivity(LegalQuestionInfoActivity.class, bundle);
            }

        } else {
            showMessage(comm.getMessage());
        }

        dissmissProgressDialog();
    }

    @Override
    protected void onRequestFailure(Throwable t, int errorNo, String message) {
        refreshScrollView.onRefreshComplete();

        dissmissProgressDialog();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Dropping the adapter makes the next reply replace the list rather than extend it.
            mAdapter = null;
            initList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With no adapter yet, for example after a reset or a failed first page, loading
            // restarts at row 0; otherwise startRows is the count already shown, so 20 loaded
            // items send "20".
            if (mAdapter == null) {
                initList();
            } else {
                initListFromServer(ConvertUtil.objectToString(mAdapter.getList().size()));
            }
        }
    };

    /**
     * Because && binds tighter than ||, a page is appended when the adapter has no first item, or
     * when the new page is non-empty and its first id differs from the current first id. Example:
     * the list starts with id 7; a page starting with id 12 is appended, a reply whose first id is
     * again 7 is dropped, and an empty page adds nothing.
     */
    private void refreshListView(List<LegalCategoryInfo> list) {
        if (mAdapter == null) {
            mAdapter = new LegalCategoryListAdapter(getFragmentActivity(), list);
            mAdapter.setOnItemClick(onItemClickListener);
            refreshScrollView.setAdapter(mAdapter);
        }
        else {
            // 只有新数据的首项与已有首项不同时才追加
            if (mAdapter.getItem(0) == null || list != null && list.size() > 0
                    && list.get(0).getCategory_info_id() != mAdapter.getItem(0).getCategory_info_id()) {
                mAdapter.addItem(list);
            }
        }

        // The empty view appears only when no rows exist at all; an empty later page leaves the
        // existing rows visible.
        if (mAdapter.getCount() == 0) {
            visibleEmptyLayout();
        }
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter is expected to tag each row view with its LegalCategoryInfo; views
            // without a tag are ignored.
            Object object = v.getTag();
            if (object != null) {
                LegalCategoryInfo bean = (LegalCategoryInfo) object;

                onItemClick(bean);
            }
        }
    };

    private void onItemClick(LegalCategoryInfo bean) {

        // 叶子节点：lft + 1 == rgt
        boolean isEnd = false;
        // Example of the leaf rule: lft 4 and rgt 5 enclose nothing, while lft 4 and rgt 9 enclose
        // descendants.
        if ((bean.getLft() + 1) == bean.getRgt()) {
            isEnd = true;
        }

        if (isEnd) {
            saveUserQuestion(bean);
        } else {
            Intent intent;
            // Each level opens the other of the two list activities, so a deeper screen is never
            // the same class as the one that launched it.
            if (getFragmentActivity() instanceof LegalCategoryListActivity) {
                intent = new Intent(getActivity(), LegalCategoryListActivity2.class);
            } else {
                intent = new Intent(getActivity(), LegalCategoryListActivity.class);
            }
            intent.putExtra("category_info_title", bean.getCategory_info_title());
            intent.putExtra("parent_id", bean.getCategory_info_id());

            // Request code 0 is the one onActivityResult checks.
            startActivityForResult(intent, 0);

            enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_LEFT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // Passing RESULT_OK up and finishing lets a completed choice deep in the tree
                // close every list screen above it, one after another.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    /**
     * Sends the chosen leaf's id, title, image path, intro and memo, together with the current
     * user's id and type.
     */
    private void saveUserQuestion(LegalCategoryInfo infoDetailEntity) {
        mSelectedCategoryID = ConvertUtil.objectToString(infoDetailEntity.getCategory_info_id());
        mSelectedCategoryTitle = infoDetailEntity.getCategory_info_title();

        AjaxParams params = new AjaxParams();
        params.put("userID", Global.userID);
        params.put("categoryID", ConvertUtil.objectToString(infoDetailEntity.getCategory_info_id()));
        params.put("title", infoDetailEntity.getCategory_info_title());
        params.put("imgPath", infoDetailEntity.getImg_path());
        params.put("intro", infoDetailEntity.getIntro());
        params.put("memo", infoDetailEntity.getMemo());
        params.put("userType", String.valueOf(Global.userType));

        // 提交给服务器
        post("judge", "addUserQuestion", params);
    }
}

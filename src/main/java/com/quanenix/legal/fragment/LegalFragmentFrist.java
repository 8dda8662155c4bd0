/*
 * Builds the first screen: an auto-scrolling slide banner above a two-level expandable category
 * list. onLoading sends getCategoryByLevel2 and getSlideToggle, and onRequestSuccess dispatches on
 * each reply's tag. The category reply is a flat list that handleResult groups by parent id into
 * LegalCategoryBean groups. The slide reply fills slideToggle_lists, which showViewPage turns into
 * slider views keyed by type and order. Tapping a leaf child posts addUserQuestion and opens the
 * question screen on success, tapping an inner child opens a tabbed question screen, and tapping a
 * type-5 slide opens a web view.
 */
package com.quanenix.legal.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.indicator.CircleIndicator;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.quanenix.legal.LegalQuestionInfoActivity;
import com.quanenix.legal.LegalQuestionWithTabActivity;
import com.quanenix.legal.LegalWebViewActivity;
import com.quanenix.legal.R;
import com.quanenix.legal.adapter.LegalExpandableListAdapter;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.model.LegalCategoryBean;
import com.quanenix.legal.model.LegalCategoryInfo;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.model.LegalSlideToggle;
import com.quanenix.legal.util.ConvertUtil;
import com.quanenix.legal.util.Global;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LegalFragmentFrist extends LegalBaseFragment implements BaseSliderView.OnSliderClickListener {
    private final static String TAG = LegalFragmentFrist.class.getSimpleName();

    private InfiniteIndicatorLayout mDefaultIndicator;
    private ExpandableListView mCategoryList;

    private LegalExpandableListAdapter mAdapater;
    /**
     * Rebuilt on each category reply; onChildClick indexes it directly by group position.
     */
    private List<LegalCategoryBean> mCategoryData = new ArrayList<LegalCategoryBean>();

    /**
     * Set just before addUserQuestion is posted and read back when its success reply arrives, to
     * build the bundle for the question screen.
     */
    private String mSelectedCategoryID = "";
    private String mSelectedCategoryTitle = "";

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll and page tracking start here and stop in onPause, so the banner does not
        // scroll while the fragment is not resumed.
        mDefaultIndicator.startAutoScroll();
        MobclickAgent.onPageStart("LegalFragmentFrist");
    }

    @Override
    public void onPause() {
        super.onPause();
        mDefaultIndicator.stopAutoScroll();
        MobclickAgent.onPageEnd("LegalFragmentFrist");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.legal_layout_fragment_first;
    }

    @Override
    protected void onLoading(Bundle savedInstanceState) {
        // The two requests run independently; only getCategory shows the progress dialog, but
        // every reply dismisses it, so the slide reply can close it before the categories arrive.
        getCategory();
        getSlideToggle();
    }

    @Override
    protected void onCreateComponent(View view) {
        LegalNavigationBar navigationBar = (LegalNavigationBar) view.findViewById(R.id.view_navigation_bar);
        navigationBar.setTitleText(R.string.first_title);

        mDefaultIndicator = (InfiniteIndicatorLayout) view.findViewById(R.id.indicator_default_circle);
        mCategoryList = (ExpandableListView) view.findViewById(R.id.category_list);
        // Hides the default expand arrow; a drawable is used as a 1-pixel divider between rows.
        mCategoryList.setGroupIndicator(null);
        mCategoryList.setDivider(getResources().getDrawable(R.drawable.crop_image_banner_bg));
        mCategoryList.setDividerHeight(1);
    }

    private void getSlideToggle() {
        AjaxParams params = new AjaxParams();

        post("common", "getSlideToggle", params);
    }

    private void getCategory() {
        showProgressDialog();

        AjaxParams params = new AjaxParams();

        post("judge", "getCategoryByLevel2", params);
    }

    @Override
    protected void onRequestSuccess(LegalComm comm) {
        // Code "0" means success; otherwise the server message is shown, and the dialog is
        // dismissed in either case.
        if (comm.getCode().equals("0")) {
            if ("getCategoryByLevel2".equals(comm.getTag())) {

                JSONArray ja = comm.getList();

                List<LegalCategoryInfo> list = new ArrayList<LegalCategoryInfo>();

                for (int i = 0; i < ja.size(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    if (obj == null) {
                        continue;
                    }

                    LegalCategoryInfo bean = new LegalCategoryInfo();

                    bean.setCategory_info_id(ConvertUtil.stringToLong(obj.getString("category_info_id")));
                    bean.setCategory_info_title(obj.getString("category_info_title"));
                    bean.setImg_path(obj.getString("img_path"));
                    bean.setParent_id(ConvertUtil.stringToLong(obj.getString("parent_id")));

                    bean.setIntro(obj.getString("intro"));

                    bean.setLft(obj.getInteger("lft"));
                    bean.setRgt(obj.getInteger("rgt"));
                    bean.setIntro(obj.getString("intro"));
                    bean.setMemo(obj.getString("memo"));

                    list.add(bean);
                }

                handleResult(list);

            } else if ("addUserQuestion".equals(comm.getTag())) {
                Bundle bundle = new Bundle();
                bundle.putString("selectedCategoryID", mSelectedCategoryID);
                bundle.putString("title", mSelectedCategoryTitle);

                showActivity(LegalQuestionInfoActivity.class, bundle);

            } else if ("getSlideToggle".equals(comm.getTag())) {
                JSONArray ja = comm.getList();

                // Cleared first so a repeated slide reply replaces the earlier entries rather than
                // adding to them.
                slideToggle_lists.clear();

                List<LegalSlideToggle> list = new ArrayList<LegalSlideToggle>();

                for (int i = 0; i < ja.size(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    if (obj == null) {
                        continue;
                    }

                    LegalSlideToggle bean = new LegalSlideToggle();

                    bean.setTitle(obj.getString("title"));
                    bean.setPath(obj.getString("img_path"));
                    bean.setType(obj.getInteger("type"));
                    bean.setOrderBy(obj.getInteger("order_by"));
                    bean.setDetail(obj.getString("detail"));

                    list.add(bean);
                }

                slideToggle_lists.addAll(list);

                showViewPage();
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

    /**
     * Groups are the entries with parent id 0, and each group's children are the entries whose
     * parent is that group's id. Example: entries 3 (parent 0), 8 (parent 3) and 9 (parent 8) give
     * group 3 with child 8; entry 9 appears nowhere, since only two levels are built.
     */
    private void handleResult(List<LegalCategoryInfo> list) {
        List<LegalCategoryInfo> mResultsData = queryCategory(list, 0);

        {
            mCategoryData.clear();

            for (LegalCategoryInfo categoryInfoDetailEntity : mResultsData) {
                LegalCategoryBean enity = new LegalCategoryBean();
                enity.setParentCategory(categoryInfoDetailEntity);
                // The cast holds because queryCategory always builds an ArrayList.
                enity.setChildCategorys((ArrayList<LegalCategoryInfo>) queryCategory(list, categoryInfoDetailEntity.getCategory_info_id()));

                mCategoryData.add(enity);
            }

            // A new adapter and new listeners are set on every category reply instead of updating
            // the old adapter.
            mAdapater = new LegalExpandableListAdapter(getActivity(), mCategoryData);
            mCategoryList.setAdapter(mAdapater);
            mCategoryList.setOnChildClickListener(onChildClickListener);
            mCategoryList.setOnGroupClickListener(onGroupClickListener);
            mCategoryList.setOnGroupExpandListener(onGroupExpandListener);
        }
    }

    /**
     * A single linear scan that keeps input order, so grouping costs one full pass over the list
     * for each group.
     */
    private List<LegalCategoryInfo> queryCategory(List<LegalCategoryInfo> list, long pId) {
        List<LegalCategoryInfo> results = new ArrayList<LegalCategoryInfo>();

        for (LegalCategoryInfo entity : list) {
            if (entity.getParent_id() == pId) {
                results.add(entity);
            }
        }

        return results;
    }


    /**
     * Position of the most recently expanded group; -1 before any group has been expanded.
     */
    private int lastItem = -1;
    // 同一时间只展开一个分组
    private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            // Example: with group 0 open, expanding group 2 collapses group 0 and records 2;
            // expanding the recorded group again collapses nothing.
            if (lastItem >= 0 && lastItem != groupPosition) {
                mCategoryList.collapseGroup(lastItem);
            }

            lastItem = groupPosition;
        }
    };


    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {

            // Returning false leaves the click to the list's default handling, which expands or
            // collapses the group.
            return false;
        }
    };

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Positions map straight into mCategoryData because the adapter was built from that
            // same list.
            LegalCategoryBean parentCategory = mCategoryData.get(groupPosition);
            LegalCategoryInfo childCategory = parentCategory.getChildCategorys().get(childPosition);

            // 叶子节点：lft + 1 == rgt
            boolean isEnd = false;
            // Example of the leaf rule: lft 6 and rgt 7 mean the child has no descendants, so
            // choosing it submits a question at once.
            if ((childCategory.getLft() + 1) == childCategory.getRgt()) {
                isEnd = true;
            }

            if (isEnd) {
                saveUserQuestion(childCategory);

            } else {
                Intent intent = new Intent(getActivity(), LegalQuestionWithTabActivity.class);
                intent.putExtra("category_info_title", childCategory.getCategory_info_title());
                intent.putExtra("parent_id", childCategory.getCategory_info_id());

                startActivityForResult(intent, 0);
            }


            // Returning false reports the click as not consumed.
            return false;
        }
    };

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

    // 幻灯片--begin ---
    private ArrayList<LegalSlideToggle> slideToggle_lists = new ArrayList<LegalSlideToggle>();

    /**
     * Both maps use the same type_orderBy keys as the sliders and are read in onSliderClick to
     * find a tapped slide's title and detail; entries persist across replies and are overwritten
     * by key.
     */
    private HashMap<String, String> mapDetail = new HashMap<String, String>();
    private HashMap<String, String> mapTitle = new HashMap<String, String>();

    private void showViewPage() {
        if (slideToggle_lists == null || slideToggle_lists.size() == 0) {
            return;
        }

        HashMap<String, String> url_maps = new HashMap<String, String>();

        for (int i = 0; i < slideToggle_lists.size(); i++) {
            // Example: type 5 with order_by 2 gives the key "5_2". Two slides with the same type
            // and order share a key, so the later one overwrites the earlier and only one slider
            // is made.
            String key = slideToggle_lists.get(i).getType() + "_" + slideToggle_lists.get(i).getOrderBy();

            // The image address is a fixed prefix followed by the slide's img_path.
            url_maps.put(key, "http://slides.example/" + slideToggle_lists.get(i).getPath());
            mapDetail.put(key, slideToggle_lists.get(i).getDetail());
            mapTitle.put(key, slideToggle_lists.get(i).getTitle());
        }

        if (url_maps == null || url_maps.size() == 0) {
            return;
        }

        // Sliders are added in the HashMap's key iteration order, which need not follow order_by.
        for (String name : url_maps.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());

            textSliderView
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.getBundle().putString("extra", name);

            mDefaultIndicator.addSlider(textSliderView);
        }


        mDefaultIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        mDefaultIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        CircleIndicator circleIndicator = (CircleIndicator) mDefaultIndicator.getPagerIndicator();

        float density;
        // When the fragment has no activity, styling and the restart of auto-scroll are skipped,
        // although the sliders have already been added.
        if (getActivity() != null) {
            density = getActivity().getResources().getDisplayMetrics().density;
        } else {

            return;
        }

        circleIndicator.setBackgroundColor(Color.TRANSPARENT);
        // Sizes are given in dp and scaled by density: at density 2.0 the radius is 10 px and the
        // stroke is 4 px.
        circleIndicator.setRadius(5 * density);
        // ARGB white with alpha 0xE0, roughly 88 percent opaque, for pages other than the current
        // one.
        circleIndicator.setPageColor(0xE0ffffff);
        circleIndicator.setFillColor(Color.WHITE);
        circleIndicator.setStrokeColor(Color.TRANSPARENT);
        circleIndicator.setStrokeWidth(2 * density);

        mDefaultIndicator.startAutoScroll();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The key was stored under "extra" in showViewPage as type_orderBy; if it is missing,
        // String.valueOf gives the text "null", which splits into one part and returns below.
        String key = String.valueOf(slider.getBundle().get("extra")); // type_orderby

        String[] keys = key.split("_");
        if(keys == null || keys.length < 2) {
            return;
        }

        // Only the type chooses the action: type 1 does nothing, type 5 opens a web view with the
        // slide's title and uses its detail as the URL, and any other type is ignored.
        String type = keys[0];


        if("1".equals(type)) {

            /// 不干涉
        } else if("5".equals(type)) {
            Intent intent = new Intent(getActivity(), LegalWebViewActivity.class);
            intent.putExtra("title", mapTitle.get(key));
            intent.putExtra("url", mapDetail.get(key));
            startActivity(intent);
        }
    }
    // 幻灯片--end ---
}

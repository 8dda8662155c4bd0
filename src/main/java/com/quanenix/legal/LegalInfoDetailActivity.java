/*
 * Shows one article's detail screen from the values in the launching intent, with tab pages in a
 * ViewPager and toolbar buttons for favoriting and chatting. onLoading reads the extras, sets up
 * the navigation bar and both buttons, then builds one or four LegalFragmentInfoDetail pages, each
 * with its own argument bundle. It then posts a read-count request and, when logged in, a
 * favorite-state request. Server replies come back through onRequestSuccess, where the response
 * tag picks how the favorite icon is redrawn. Favorite and chat actions first send users who are
 * not logged in to LegalLoginActivity.
 */
package com.quanenix.legal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanenix.legal.adapter.LegalCategoryPagerAdapter;
import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.PagerSlidingTabStrip;
import com.quanenix.legal.ctrl.SwipeBackFragmentActivity;
import com.quanenix.legal.fragment.LegalFragmentInfoDetail;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.rong.RongContext;
import com.quanenix.legal.util.Global;
import net.tsz.afinal.http.AjaxParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详情.
 */
public class LegalInfoDetailActivity extends SwipeBackFragmentActivity {

	private PagerSlidingTabStrip mPagerTab;
	private ViewPager mViewPager;
	private LegalCategoryPagerAdapter mPagerAdapter;
	private List<String> mTabTitles;
	private List<Fragment> mFragPagers;
	private String mInfoID, mInfoTitle, mJudgeID, mJudgeName, mAuthor,
			mCompany, mType, mImgPath;
	/**
	 * Starts at 0 and is replaced in onLoading by the "info_source_type" extra, which also
	 * defaults to 0; it is sent as the sourceType of the read-count request.
	 */
	private int mSourceType = 0;
	private Long mInfoDate;
	private ImageView view_navigation_bar_favorite, view_navigation_bar_lawyer;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_info_detail;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		mInfoID = getIntent().getStringExtra("info_id");
		mInfoTitle = getIntent().getStringExtra("title");
		mImgPath = getIntent().getStringExtra("imgPath");
		mJudgeID = getIntent().getStringExtra("judge_id");
		mJudgeName = getIntent().getStringExtra("judge_name");
		mAuthor = getIntent().getStringExtra("author");
		mCompany = getIntent().getStringExtra("company");
		// getLongExtra returns a primitive that is boxed here, so mInfoDate is never null: a
		// missing extra gives 0, and favorite() can call toString on it.
		mInfoDate = getIntent().getLongExtra("info_date", 0);
		mSourceType = getIntent().getIntExtra("info_source_type", 0);
		mType = getIntent().getStringExtra("info_type");

		LegalNavigationBar navigationBar = ((LegalNavigationBar) findViewById(R.id.view_navigation));

		// The bar is hidden for types "1" and "3", yet the back button below is still added to it.
		if ("1".equals(mType)) {
			navigationBar.setVisibility(View.GONE);
		} else if ("3".equals(mType)) {
			navigationBar.setVisibility(View.GONE);
		} else {
			navigationBar.setVisibility(View.VISIBLE);
			navigationBar.setTitleText(R.string.title_info);
		}

		navigationBar.addSystemImageButton(
				LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);

		view_navigation_bar_favorite = (ImageView) findViewById(R.id.view_navigation_bar_favorite);
		view_navigation_bar_favorite
				.setImageResource(R.drawable.ib_product_detail_favorite);
		view_navigation_bar_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logged-out users are sent to the login screen with a "params" flag of true
				// instead of saving the favorite; the toggle only runs once logged in.
				if (!isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("params", true);
					showActivity(LegalLoginActivity.class, bundle);
					enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_UP);
				} else {
					favorite();
				}
			}
		});

		view_navigation_bar_lawyer = (ImageView) findViewById(R.id.view_navigation_bar_lawyer);
		view_navigation_bar_lawyer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 客服中心
				if (!isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("params", true);
					showActivity(LegalLoginActivity.class, bundle);
					enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_UP);
				} else {
					// Users of type 2 open a customer-service chat. Every other type goes through
					// the confirm dialog to chat with the article's author.
					if (Global.userType == 2) {
						// If the IM instance is null, the click does nothing.
						if (RongIM.getInstance() != null) {
							if ("KEFU1446454987182".equals("KEFU1446454987182")) {
								CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
								CSCustomServiceInfo csInfo = builder.nickName("官方客服").build();
								
								RongIM.getInstance().startCustomerServiceChat(LegalInfoDetailActivity.this, "KEFU1446454987182", "官方客服",csInfo);
								
							} else {
								RongIM.getInstance().startConversation(LegalInfoDetailActivity.this,
										Conversation.ConversationType.APP_PUBLIC_SERVICE,
										"KEFU1446454987182", "官方客服");
							}
						}
					} else {
						// Stops users from opening a chat with themselves when they wrote the
						// article.
						if (Global.userID.equals(mJudgeID)){
							showMessage("不能和自己对话  :)");
							return;
						}
						AlertDialog.Builder builer = new AlertDialog.Builder(LegalInfoDetailActivity.this);
					    builer.setTitle("连线作者");  
					    builer.setMessage("本篇文章的作者已经通过平台的官方实名认证，为监督服务质量和您的财产安全，请在平台上进行沟通与交易。");  
					       
					    builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (dialog != null) {
						    		dialog.dismiss();
						    	}
								// Looks for the author among the cached IM user infos. If
								// RongContext is null, isExist stays false, so the author is still
								// added and the link request still posted.
								boolean isExist = false;
								if (RongContext.getInstance() != null) {
									ArrayList<UserInfo> list = RongContext.getInstance().getUserInfos();
									for (UserInfo userInfo : list) {
										if (userInfo.getUserId().equals(mJudgeID)){
											isExist = true;
											break;
										}
									}
								}
								// A new author is appended to the shared friend list, and the
								// whole list is pushed back into RongContext so the chat can show
								// the author's name. addImLink then records the link on the
								// server. The private conversation below starts either way.
								if (!isExist){
									LegalApplication.friendResults.add(new UserInfo(mJudgeID, mJudgeName, null));
									if (RongContext.getInstance() != null) {
										RongContext.getInstance().setUserInfos(LegalApplication.friendResults);
									}
									addImLink();
								}
								
								// 产生一个聊天联系
								if (RongIM.getInstance() != null) {
									RongIM.getInstance().startConversation(LegalInfoDetailActivity.this,
											Conversation.ConversationType.PRIVATE,
											mJudgeID, mJudgeName);
								}
							}
						});
					    builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (dialog != null) {
						    		dialog.dismiss();
						    	}
							}
						});
					    AlertDialog dialog = builer.create();  
					    dialog.show();
					}
				}
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.info_tabs);

		mTabTitles = new ArrayList<String>();
		mFragPagers = new ArrayList<Fragment>();

		// Types "1" and "3" get one page titled with the article title and page type 0; only type
		// "1" also passes judge_name. Any other type gets four fixed tabs.
		if ("1".equals(mType)) {
			mTabTitles.add(mInfoTitle);
			LegalFragmentInfoDetail fragment = new LegalFragmentInfoDetail();
			Bundle bundle = new Bundle();
			bundle.putString("info_id", mInfoID);
			bundle.putString("title", mInfoTitle);
			bundle.putString("judge_id", mJudgeID);
			bundle.putString("judge_name", mJudgeName);
			bundle.putString("info_type", mType);
			bundle.putInt("type", 0);
			fragment.setArguments(bundle);
			mFragPagers.add(fragment);
		} else if ("3".equals(mType)) {
			mTabTitles.add(mInfoTitle);
			LegalFragmentInfoDetail fragment = new LegalFragmentInfoDetail();
			Bundle bundle = new Bundle();
			bundle.putString("info_id", mInfoID);
			bundle.putString("title", mInfoTitle);
			bundle.putString("judge_id", mJudgeID);
			bundle.putString("info_type", mType);
			bundle.putInt("type", 0);
			fragment.setArguments(bundle);
			mFragPagers.add(fragment);
		} else {
			mTabTitles.add("案 情");
			mTabTitles.add("焦 点");
			mTabTitles.add("裁 判");
			mTabTitles.add("法 点");
			// Page type i runs from 0 to 3 in the same order as the four titles above, so tab i
			// shows section i.
			for (int i = 0; i < 4; i++) {
				LegalFragmentInfoDetail fragment = new LegalFragmentInfoDetail();
				Bundle bundle = new Bundle();
				bundle.putString("info_id", mInfoID);
				bundle.putString("title", mInfoTitle);
				bundle.putString("judge_id", mJudgeID);
				bundle.putString("info_type", mType);
				bundle.putInt("type", i);
				fragment.setArguments(bundle);
				mFragPagers.add(fragment);
			}
		}

		// The adapter pairs titles and fragments by index, so both lists must hold the same number
		// of entries.
		mPagerAdapter = new LegalCategoryPagerAdapter(
				getSupportFragmentManager(), mTabTitles, mFragPagers);
		mViewPager.setAdapter(mPagerAdapter);
		mPagerTab.setViewPager(mViewPager);

		dissmissProgressDialog();

		// One params object serves both posts: every view adds to the read count, while the
		// favorite state is asked for only when logged in, since it depends on userID.
		AjaxParams params = new AjaxParams();
		params.put("infoID", mInfoID);
		params.put("userID", Global.userID);
		params.put("sourceType", String.valueOf(mSourceType));
		params.put("deviceNo", Global.deviceNo);
		post("judge", "addInfoReadQty", params);

		if (isLogin()) {
			post("judge", "getUserFavoritesInfoState", params);
		}
	}

	private void addImLink() {
		AjaxParams params = new AjaxParams();
		params.put("imType", String.valueOf(Global.userType));
		params.put("userID", Global.userID);
		// User types 1 and 2 both send the nickname as userName. Other types send no userName at
		// all.
		if (Global.userType == 1) {
			params.put("userName", Global.userNickName);
		} else if (Global.userType == 2) {
			params.put("userName", Global.userNickName);
		}
		params.put("judgeID", mJudgeID);
		params.put("judgeName", mJudgeName);
		post("im", "addImLink", params);
	}

	// 收藏
	private void favorite() {
		AjaxParams params = new AjaxParams();
		params.put("infoID", mInfoID);
		params.put("userID", Global.userID);
		params.put("imgPath", mImgPath);
		params.put("title", mInfoTitle);
		// info_date goes out as the decimal string of the long, for example 0 when the intent had
		// no date.
		params.put("info_date", mInfoDate.toString());
		params.put("judgeID", mJudgeID);
		params.put("author", mAuthor);
		params.put("court", mCompany);
		post("judge", "userFavoritesInfo", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		dissmissProgressDialog();
		// Only replies with code "0" change anything. Any other code just closes the progress
		// dialog and leaves the icon as it was.
		if (comm.getCode().equals("0")) {
			if ("getUserFavoritesInfoState".equals(comm.getTag())){
				// For the state query, a message of "0" shows the empty favorite icon. Any other
				// message shows the favorited icon.
				if ("0".equals(comm.getMessage())){
					view_navigation_bar_favorite
					.setImageResource(R.drawable.ib_product_detail_favorite);
				}else{
					view_navigation_bar_favorite
					.setImageResource(R.drawable.ib_product_detail_favorited);
				}
			}else if ("del".equals(comm.getTag())) {
				view_navigation_bar_favorite
						.setImageResource(R.drawable.ib_product_detail_favorite);
				Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} else if ("add".equals(comm.getTag())) {
				view_navigation_bar_favorite
						.setImageResource(R.drawable.ib_product_detail_favorited);
				Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		// On failure the dialog is closed, with no message shown and the favorite icon left
		// unchanged.
		dissmissProgressDialog();
	}

}

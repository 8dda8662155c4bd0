/*
 * Shows the conversation tab: a navigation bar with the conversation title, and the Rong
 * conversation list hosted as a child fragment. Umeng page timing starts in onResume and ends in
 * onPause, so each visible stretch of the tab is logged as one page view.
 */
package com.quanenix.legal.fragment;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.quanenix.legal.R;
import com.quanenix.legal.ctrl.LegalNavigationBar;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 会话：导航栏 + 融云会话列表（子碎片）
 * 
 *
 * ClassName:LegalFragmentSecond
 */
public class LegalFragmentSecond extends LegalBaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LegalFragmentSecond");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LegalFragmentSecond");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_fragment_second;
	}

	@Override
	protected void onCreateComponent(View view) {
		LegalNavigationBar view_navigation_bar = (LegalNavigationBar) view
				.findViewById(R.id.view_navigation_bar);
		view_navigation_bar.setTitleText(R.string.im_conversation_title);
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		// 会话列表（子碎片）
		if (getChildFragmentManager().findFragmentById(R.id.second_conversation_list) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.second_conversation_list, new ConversationListFragment()).commit();
		}
	}
}

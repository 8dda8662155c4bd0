/*
 * Settings page whose three rows each open another screen; the click handler maps the clicked row
 * id to an activity class.
 */
package com.quanenix.legal;

import android.os.Bundle;
import android.view.View;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;

/**
 * 设置: 修改密码、意见反馈、关于
 */
public class LegalMeSetActivity extends SwipeBackActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_me_set;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_me_setting);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);
	}

	/**
	 * Any other view id returns before the enter animation, so the slide-in plays only after one
	 * of the three screens was actually started.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_me_set_pwd:
			showActivity(LegalModifyPasswordActivity.class);
			break;
		case R.id.layout_me_set_feedback:
			showActivity(LegalMeFeedbackActivity.class);
			break;
		case R.id.layout_me_set_about:
			showActivity(LegalMeAboutActivity.class);
			break;
		default:
			return;
		}
		enterActivityAnim(ActivityAnim.ENTER_LEFT);
	}
}

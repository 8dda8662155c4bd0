/*
 * Shows a read-only payment detail page and fills three text views straight from string extras of
 * the launching intent.
 */
package com.quanenix.legal;

import android.os.Bundle;
import android.widget.TextView;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;

/**
 * 付费详情(只读): extras "userName"(收款人), "money", "memo"; "fromPage" 为 readonly, 不提供付款
 */
public class LegalIMPayDetailActivity extends SwipeBackActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_im_pay_detail;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_im_pay_detail);
		// The money extra gets a yuan suffix appended by string concatenation, so a missing money
		// extra shows as "null 元".
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);

		((TextView) findViewById(R.id.txt_pay_user_name)).setText(getIntent().getStringExtra("userName"));
		((TextView) findViewById(R.id.txt_pay_money)).setText(getIntent().getStringExtra("money") + " 元");
		((TextView) findViewById(R.id.txt_pay_memo)).setText(getIntent().getStringExtra("memo"));
	}
}

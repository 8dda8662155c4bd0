/*
 * Shows one of two agreement texts below a navigation bar with a back button, and the intent extra
 * read in onLoading picks both the title and the body.
 */
package com.quanenix.legal;

import android.os.Bundle;
import android.widget.TextView;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;

/**
 * 协议: extra "extra_agree_laws_type" 为 "type_clause"(注册条款) 或 "type_pay"(付费协议)
 */
public class LegalAgreeActivity extends SwipeBackActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_agree;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		// Any value other than exactly "type_pay" falls through to the registration clause, and so
		// does a missing extra. Calling equals on the literal means a null extra does not throw.
		boolean pay = "type_pay".equals(getIntent().getStringExtra("extra_agree_laws_type"));

		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(pay ? R.string.agree_pay_title : R.string.agree_clause_title);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);

		TextView txt_agree_content = (TextView) findViewById(R.id.txt_agree_content);
		txt_agree_content.setText(pay ? R.string.agree_pay_text : R.string.agree_clause_text);
	}
}

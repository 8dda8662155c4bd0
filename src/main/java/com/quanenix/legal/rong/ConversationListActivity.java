/*
 * Shows the conversation list layout with a navigation bar titled "官方客服" (official customer
 * service) and a back button on its left.
 */
package com.quanenix.legal.rong;

import android.os.Bundle;

import com.quanenix.legal.BaseFragmentActivity;
import com.quanenix.legal.R;
import com.quanenix.legal.ctrl.LegalNavigationBar;

public class ConversationListActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.conversation_list;
    }

    @Override
    protected void onLoading(Bundle savedInstanceState)
    {
        LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
        // The title is fixed and does not depend on the launching intent.
        navigationBar.setTitleText("官方客服");
        navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);
    }
}

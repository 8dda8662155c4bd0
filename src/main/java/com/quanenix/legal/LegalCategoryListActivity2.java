/*
 * Shows one level of a category list under a navigation bar, with the list hosted in a
 * LegalFragmentCategoryList fragment. The parent id and title come from intent extras, and the id
 * becomes the fragment's argument. The right-hand text button and an OK result from a child screen
 * both finish this screen with RESULT_OK, so the choice travels back through every nested list
 * screen that handles results this way.
 */
package com.quanenix.legal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackFragmentActivity;
import com.quanenix.legal.fragment.LegalFragmentCategoryList;

public class LegalCategoryListActivity2 extends SwipeBackFragmentActivity {
	private LegalFragmentCategoryList mListFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_category_list;
	}
	@Override
	protected void onLoading(Bundle savedInstanceState) {
		// An absent extra gives 0, which reaches the fragment unchanged under the same key.
		long parentId=getIntent().getLongExtra("parent_id", 0);
		String title = getIntent().getStringExtra("category_info_title");
		//顶部标题导航栏
		LegalNavigationBar view_navigation_bar=(LegalNavigationBar)findViewById(R.id.view_navigation_bar);
		view_navigation_bar.setTitleText(title);
		view_navigation_bar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);
		
		view_navigation_bar.addTextButton(LegalNavigationBar.ControlAlign.HORIZONTAL_RIGHT, getResources().getString(R.string.question_title_right), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing with OK lets an opener that handles OK the way onActivityResult below
				// does close in turn.
				LegalCategoryListActivity2.this.setResult(Activity.RESULT_OK);//RESULT_OK=-1
				LegalCategoryListActivity2.this.finish();
			}
		});
		// A recreated screen gets its list fragment back from the saved state.
		if (savedInstanceState == null) {
			mListFragment = new LegalFragmentCategoryList();
			Bundle bundle = new Bundle();
			bundle.putLong("parent_id", parentId);
			mListFragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.frag_container, mListFragment).commit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes, such as RESULT_CANCELED from the back key, keep this screen showing.
		if(resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			LegalCategoryListActivity2.this.finish();
		}
	}
}

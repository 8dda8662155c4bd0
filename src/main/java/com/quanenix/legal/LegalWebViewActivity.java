/*
 * Loads the url extra into an in-page WebView and shows the title extra on the navigation bar.
 */
package com.quanenix.legal;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;

/**
 * 网页: extras "title", "url"
 */
public class LegalWebViewActivity extends SwipeBackActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_webview;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		// The title extra is shown unchanged.
		navigationBar.setTitleText(getIntent().getStringExtra("title"));
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);

		WebView webView = (WebView) findViewById(R.id.webview);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		// The url extra is passed to loadUrl as given, each time onLoading runs.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

/*
 * Shows one news item: it puts the title from the arguments on screen, posts the item id and its
 * type to the server, and then fills the content area from the reply. The overrides work in a
 * fixed chain: the layout id, then the view binding, then the request, and then the reply handler,
 * which uses the bound views. The reply's message is either the text itself or, when the
 * "info_type" argument is "1", a web address.
 */
package com.quanenix.legal.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanenix.legal.R;
import com.quanenix.legal.model.LegalComm;
import net.tsz.afinal.http.AjaxParams;

/**
 * 资讯详情的一页: args "info_id", "title", "info_type", "type"(0案情 1焦点 2裁判 3法点).
 * info_type 为 1 时内容是链接, 用网页打开.
 */
public class LegalFragmentInfoDetail extends LegalBaseFragment {

	private TextView txt_info_title;
	private View scroll_info_content;
	private TextView txt_info_content;
	private WebView webview_info;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_fragment_info_detail;
	}

	@Override
	protected void onCreateComponent(View view) {
		txt_info_title = (TextView) view.findViewById(R.id.txt_info_title);
		scroll_info_content = view.findViewById(R.id.scroll_info_content);
		txt_info_content = (TextView) view.findViewById(R.id.txt_info_content);
		webview_info = (WebView) view.findViewById(R.id.webview_info);
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		txt_info_title.setText(getArguments().getString("title"));

		AjaxParams params = new AjaxParams();
		params.put("infoID", getArguments().getString("info_id"));
		// The int argument is sent as its decimal string, so type 2 goes out as "2"; a missing
		// "type" argument is read as 0.
		params.put("type", String.valueOf(getArguments().getInt("type")));
		post("judge", "getInfoDetail", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		// Any code other than "0", including null, treats the message as a notice for the user and
		// leaves the content empty.
		if (!"0".equals(comm.getCode())) {
			showMessage(comm.getMessage());
		} else if ("1".equals(getArguments().getString("info_type"))) {
			scroll_info_content.setVisibility(View.GONE);
			webview_info.setVisibility(View.VISIBLE);
			// With a WebViewClient set, links tapped in the page load inside this WebView and do
			// not go to an outside browser.
			webview_info.setWebViewClient(new WebViewClient());
			webview_info.loadUrl(comm.getMessage());
		} else {
			txt_info_content.setText(comm.getMessage());
		}
	}
}

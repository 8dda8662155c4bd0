/*
 * Generic single-field edit screen configured by intent extras: label, starting text, hint, fixed
 * line count, length limit, and whether blank input is allowed. On submit the text is left in
 * Global.msg for the caller to read, and the screen closes with a rightward exit; blank input that
 * is not allowed keeps the screen open.
 */
package com.quanenix.legal;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanenix.legal.util.Global;

public class ComEditActivity extends BaseActivity {

	private TextView txtItem;
	private EditText editItem;

	private String title;
	private String itemTitle;
	private String itemText;
	private String itemHint;
	private int minLine;
	private int maxLength;
	private boolean isEmptyable;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_com_edit_data;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {

		title = getIntent().getStringExtra("extra_title");

		itemTitle = getIntent().getStringExtra("extra_item_title");
		itemText = getIntent().getStringExtra("extra_item_text");
		itemHint = getIntent().getStringExtra("extra_item_hint");
		// Zero, the default for a missing extra, means no line count or length limit is applied.
		minLine = getIntent().getIntExtra("extra_item_line", 0);
		maxLength = getIntent().getIntExtra("extra_item_max_length", 0);
		isEmptyable = getIntent().getBooleanExtra("extra_is_item_text_empty",
				true);

		txtItem = (TextView) findViewById(R.id.com_edit_txt_item);
		editItem = (EditText) findViewById(R.id.com_edit_Item);

		if (!TextUtils.isEmpty(itemTitle))
			txtItem.setText(itemTitle);
		if (!TextUtils.isEmpty(itemText)) {
			editItem.setText(itemText);
			// Places the cursor after the starting text.
			editItem.setSelection(itemText.length());
		}

		if (!TextUtils.isEmpty(itemHint)) {
			editItem.setHint(itemHint);
		}
		if (minLine > 0) {
			// Equal min and max lines give the box a fixed height.
			editItem.setMinLines(minLine);
			editItem.setMaxLines(minLine);
		}

		if (maxLength > 0) {
			editItem.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.com_edit_submit:
			// The blank check trims, so whitespace-only input counts as empty, yet Global.msg
			// receives the untrimmed text.
			if (isEmptyable || editItem.getText().toString().trim().length() != 0) {
				Global.msg = editItem.getText().toString();
				ActivityAnim[] anims = { ActivityAnim.EXIT_RIGHT };
				finish(anims);
			} else {
				// Focus returns to the field and the screen stays open.
				editItem.requestFocus();
			}
			break;
		default:
			break;
		}
	}
}

/*
 * A ListView subclass that adds no behaviour of its own; its two constructors let it be built from
 * code or inflated from a layout file.
 */
package com.quanenix.legal.ctrl.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉的列表（ctrl.ScrollablePage.onPreLoad 的参数类型）
 */
public class PullableListView extends ListView {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A singleton that inflates layouts through LayoutInflater.from(context). The caller decides
 * whether the new view is attached to root.
 */
package com.quanenix.legal.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 布局加载
 */
public class InflaterService {

	private static InflaterService instance = new InflaterService();

	public static InflaterService getInstance() {
		return instance;
	}

	public View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
		return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
	}
}

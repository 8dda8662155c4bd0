/*
 * Lets callers supply the view to show when a list has no data.
 */
package com.quanenix.legal.ctrl.listview;

import android.view.View;

public interface IEmptyViewFactory
{
	public View createEmptyView();
}

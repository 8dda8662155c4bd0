/*
 * Builds a page's view once through the subclass's createView and caches it, next to an abstract
 * click hook.
 */
package com.quanenix.legal.ctrl.listview;

import android.view.View;

public abstract class AbstractListPage
{

	private View mView = null;

	public final View getView()
	{
		if (this.mView == null)
		{
			this.mView = createView();
		}
		return this.mView;
	}

	public abstract void onClick();

	public abstract View createView();

}

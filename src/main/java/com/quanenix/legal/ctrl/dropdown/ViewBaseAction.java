/*
 * Contract for dropdown content views that can be shown and hidden.
 */
package com.quanenix.legal.ctrl.dropdown;

public interface ViewBaseAction {

	/** 显示内容 **/
	public void show();

	/** 隐藏内容 **/
	public void hide();

}

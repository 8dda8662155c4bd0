/*
 * Implementers receive onListEmpty with no arguments and decide how to react.
 */
package com.quanenix.legal.ctrl.listview;

/**
 * 列表Adapter数据为空时的回调内容（一般为接口）
 */
public interface OnListDataEmptyCallback
{
	public void onListEmpty();
}

/*
 * Callback contract that reports a change of delete mode as one boolean flag.
 */
package com.quanenix.legal.adapter;

/**
 * 删除模式改变监听
 */
public interface DeleteModeChangeListener {
	abstract void onDeleteModeChange(boolean isChange);
}

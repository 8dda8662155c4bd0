/*
 * A callback with one no-argument method, onOver, fired when an animation ends.
 */
package com.quanenix.legal.ctrl.listview;

public abstract interface OnAnimationOverListener
{
	public abstract void onOver();
}

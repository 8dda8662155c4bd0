/*
 * Draws spanned text in one fixed RGB color with the underline turned off.
 */
package com.quanenix.legal.ctrl;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.rgb(87, 84, 84));
		ds.setUnderlineText(false);
	}
	
}

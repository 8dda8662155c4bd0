/*
 * Shows text in one shared toast with a custom layout. The first call builds the toast, later
 * calls only swap its text and duration, and every returned wrapper shows that same toast.
 */
package com.quanenix.legal.ctrl;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenix.legal.R;

public class MineToast {

	private static Toast toast;

	public static MineToast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getResources().getString(resId), duration);
	}

	public static MineToast makeText(Context context, CharSequence text, int duration) {

		return makeText(context, text, duration, Gravity.CENTER, 0, 0);
	}

	public static MineToast makeText(Context context, CharSequence text, int duration, int gravity,
			int xOffset, int yOffset) {

		// The static toast holds the application context, not the first caller's activity.
		if (toast == null) {
			context = context.getApplicationContext();
			toast = new Toast(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.tzcreate_toast, null);
			toast.setView(layout);
			// Gravity and offsets apply only when the toast is first built; values passed later
			// are ignored.
			toast.setGravity(gravity, xOffset, yOffset);
		}
		TextView toastTv = (TextView) toast.getView().findViewById(R.id.toast_tv);
		toastTv.setText(text);

		toast.setDuration(duration);
		// A new wrapper is returned each time, but show() displays whatever text the latest
		// makeText set.
		return new MineToast();

	}

	public void show() {
		if (toast != null) {
			toast.show();
		}
	}
}

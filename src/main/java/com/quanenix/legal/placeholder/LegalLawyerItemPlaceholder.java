/*
 * Bundles one lawyer row's layout, photo and name text view.
 */
package com.quanenix.legal.placeholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LegalLawyerItemPlaceholder {
	public LinearLayout item_info;
	public ImageView imgPhoto;
	public TextView txtLawyer;
}

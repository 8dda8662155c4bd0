/*
 * Bundles one info row's layout, photo and title, lawyer, company and date text views.
 */
package com.quanenix.legal.placeholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LegalInfoItemPlaceholder {
	public LinearLayout item_info;
	public ImageView imgPhoto;
	public TextView txtTitle;
	public TextView txtLawyer;
	public TextView txtCompany;
	public TextView txtDate;
}

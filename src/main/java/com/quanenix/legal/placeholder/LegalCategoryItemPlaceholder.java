/*
 * Bundles one category row's layout, image and three text views as public fields.
 */
package com.quanenix.legal.placeholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LegalCategoryItemPlaceholder {
	public RelativeLayout item_info;
	public ImageView img;
	public TextView txtTitle;
	public TextView txtIntro;
	public TextView txtDate;
}

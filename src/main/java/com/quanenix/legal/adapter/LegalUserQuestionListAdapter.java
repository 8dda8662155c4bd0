/*
 * Binds LegalUserQuestion entries to the same category list layout the category adapter uses, with
 * LegalCategoryItemPlaceholder as the holder. Each row shows the question title, intro and date;
 * the date is made visible and the category image is always hidden. Caller-supplied click and
 * long-click listeners are attached to each bound row, and the row container carries the question
 * as its tag.
 */
package com.quanenix.legal.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenix.legal.R;
import com.quanenix.legal.core.ListAdapterBase;
import com.quanenix.legal.model.LegalUserQuestion;
import com.quanenix.legal.placeholder.LegalCategoryItemPlaceholder;

import java.util.List;

public class LegalUserQuestionListAdapter extends
		ListAdapterBase<LegalUserQuestion, LegalCategoryItemPlaceholder> {
	private static final String TAG = LegalUserQuestionListAdapter.class
			.getSimpleName();
	private OnClickListener itemClick;
	private OnLongClickListener itemLongClick;

	public LegalUserQuestionListAdapter(Context context,
			List<LegalUserQuestion> datas) {
		super(context, datas);
	}

	@Override
	protected int getViewId() {
		return R.layout.legal_layout_adapter_category_list;
	}

	@Override
	protected LegalCategoryItemPlaceholder getViewHolder(View view, int position) {
		LegalCategoryItemPlaceholder holder = new LegalCategoryItemPlaceholder();
		holder.item_info = (RelativeLayout) view.findViewById(R.id.item_info);
		holder.txtTitle = (TextView) view.findViewById(R.id.category_title);
		holder.txtIntro = (TextView) view.findViewById(R.id.category_intro);
		// The date view is looked up here too, so the shared layout must contain category_date for
		// initView's setText call to succeed.
		holder.txtDate = (TextView) view.findViewById(R.id.category_date);
		holder.img = (ImageView) view.findViewById(R.id.category_image);
		return holder;
	}

	@Override
	protected void initView(LegalCategoryItemPlaceholder holder, int position) {
		LegalUserQuestion map = getItem(position);
		if (map != null) {
			holder.txtTitle.setText(map.getCategory_info_title());
			holder.txtIntro.setText(map.getIntro());
			holder.txtDate.setText(map.getInfo_date());
			holder.txtDate.setVisibility(View.VISIBLE);

			// Hidden on every bind, with no lft/rgt test as in the category adapter.
			holder.img.setVisibility(View.GONE);

			holder.item_info
					.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			// Tagging lets the shared listener fetch the LegalUserQuestion from the clicked view.
			holder.item_info.setTag(map);
			if (itemClick != null) {
				holder.item_info.setOnClickListener(itemClick);
			}
			if (itemLongClick != null) {
				holder.item_info.setOnLongClickListener(itemLongClick);
			}
		}
	}

	public void setOnItemClick(OnClickListener itemClick) {
		this.itemClick = itemClick;
	}

	public OnClickListener getOnItemClick() {
		return itemClick;
	}

	public void setOnItemLongClick(OnLongClickListener itemLongClick) {
		this.itemLongClick = itemLongClick;
	}

	public OnLongClickListener getOnItemLongClick() {
		return itemLongClick;
	}

}

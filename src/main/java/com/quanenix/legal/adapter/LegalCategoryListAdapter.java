/*
 * Binds a list of LegalCategoryInfo records to rows inflated from the category list layout, on top
 * of ListAdapterBase. getViewHolder caches the row's container, title, intro and image views in a
 * LegalCategoryItemPlaceholder, and initView fills that holder for one position. Click and
 * long-click listeners are held in fields set by the caller and attached to every bound row's
 * container. That container also carries the record as its tag.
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
import com.quanenix.legal.model.LegalCategoryInfo;
import com.quanenix.legal.placeholder.LegalCategoryItemPlaceholder;

import java.util.List;

public class LegalCategoryListAdapter extends
		ListAdapterBase<LegalCategoryInfo, LegalCategoryItemPlaceholder> {
	private static final String TAG = LegalCategoryListAdapter.class
			.getSimpleName();
	/**
	 * Shared by every row; assigned through setOnItemClick, and only rows bound after it is set
	 * receive it.
	 */
	private OnClickListener itemClick;
	private OnLongClickListener itemLongClick;

	public LegalCategoryListAdapter(Context context,
			List<LegalCategoryInfo> datas) {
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
		holder.img = (ImageView) view.findViewById(R.id.category_image);
		return holder;
	}

	@Override
	protected void initView(LegalCategoryItemPlaceholder holder, int position) {
		LegalCategoryInfo map = getItem(position);
		if (map != null) {
			holder.txtTitle.setText(map.getCategory_info_title());
			holder.txtIntro.setText(map.getIntro());
			// The image is hidden only when rgt is exactly lft + 1: lft 4 and rgt 5 hides it,
			// while lft 4 and rgt 9 shows it. Both branches set visibility so a reused row does
			// not keep the previous row's state.
			if (map.getLft()+1 == map.getRgt()) {
				holder.img.setVisibility(View.GONE);
			}else {
				holder.img.setVisibility(View.VISIBLE);
			}
			holder.item_info
					.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			// The tag lets a single shared listener read the clicked record back from the view.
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

/*
 * Binds LegalCategoryInfo entries to the lawyer category item layout, and each row shows a picture
 * and a title. getViewHolder captures the container, image and text views into a
 * LegalLawyerCategoryItemPlaceholder, and initView fills them for one position. Stored click and
 * long-click listeners are attached to every bound row. The entry is kept as the container's tag
 * for those listeners to read.
 */
package com.quanenix.legal.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenix.legal.R;
import com.quanenix.legal.core.ListAdapterBase;
import com.quanenix.legal.model.LegalCategoryInfo;
import com.quanenix.legal.placeholder.LegalLawyerCategoryItemPlaceholder;

import java.util.List;

public class LegalLawyerCategoryListAdapter extends ListAdapterBase<LegalCategoryInfo,LegalLawyerCategoryItemPlaceholder> {

	private static final String TAG = LegalLawyerCategoryListAdapter.class.getSimpleName();
	private OnClickListener itemClick;
	private OnLongClickListener itemLongClick;
	
	public LegalLawyerCategoryListAdapter(Context context, List<LegalCategoryInfo> datas) {
		super(context, datas);
	}
	
	@Override
	protected int getViewId() {
		return R.layout.legal_layout_item_lawyer_category;
	}
	
	@Override
	protected LegalLawyerCategoryItemPlaceholder getViewHolder(View view, int position) {
		LegalLawyerCategoryItemPlaceholder holder = new LegalLawyerCategoryItemPlaceholder();
		holder.item_info = (LinearLayout) view.findViewById(R.id.item_info);
		holder.imgPhoto = (ImageView) view.findViewById(R.id.iv);
		holder.txtTitle = (TextView) view.findViewById(R.id.tv);
		return holder;
	}
	
	@Override
	protected void initView(LegalLawyerCategoryItemPlaceholder holder, int position) {
		LegalCategoryInfo map = getItem(position);
		if (map != null) {
			String imgPath = map.getImg_path();
			// An exactly empty path shows the bundled logo. Any other value is prefixed with the
			// site base address and shown through the inherited showImage.
			if (!"".equals(imgPath)) {
				String imgStrUrl = "http://legal-site.example/" + imgPath;
				showImage(holder.imgPhoto, imgStrUrl);
			}else {
				holder.imgPhoto.setImageResource(R.drawable.legal_logo_launcher);
			}
			holder.txtTitle.setText(map.getCategory_info_title());
			// No background selector is set here, unlike the other list adapters, so the row keeps
			// the background from its layout.
			holder.item_info.setTag(map);
			// A null listener leaves the row without a new handler, so listeners should be set
			// before binding for every row to get them.
			if (itemClick != null) {
				holder.item_info.setOnClickListener(itemClick);
			}
			if (itemLongClick != null) {
				holder.item_info.setOnLongClickListener(itemLongClick);
			} 
		}
	}
	
	/**
	 * 点击监听器
	 * @param itemClick
	 */
	public void setOnItemClick(OnClickListener itemClick){
		this.itemClick = itemClick;
	}
	
	public OnClickListener getOnItemClick(){
		return itemClick;
	}
	
	/**
	 * 长按点击监听器
	 * @param itemLongClick
	 */
	public void setOnItemLongClick(OnLongClickListener itemLongClick){
		this.itemLongClick = itemLongClick;
	}
	
	public OnLongClickListener getOnItemLongClick(){
		return itemLongClick;
	}
	
}

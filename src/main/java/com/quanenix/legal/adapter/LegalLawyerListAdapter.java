/*
 * Binds LegalLawyer records to the lawyer item layout, showing each lawyer's photo and name.
 * getViewHolder keeps the container, photo and name views in a LegalLawyerItemPlaceholder.
 * initView fills them for one position and tags the container with the record. Click and
 * long-click listeners set by the caller are attached to each bound row, so a single handler
 * serves the whole list.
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
import com.quanenix.legal.model.LegalLawyer;
import com.quanenix.legal.placeholder.LegalLawyerItemPlaceholder;

import java.util.List;

public class LegalLawyerListAdapter extends ListAdapterBase<LegalLawyer,LegalLawyerItemPlaceholder> {

	private static final String TAG = LegalLawyerListAdapter.class.getSimpleName();
	/**
	 * Stays null until setOnItemClick is called, and while it is null initView attaches nothing.
	 */
	private OnClickListener itemClick;
	private OnLongClickListener itemLongClick;
	
	public LegalLawyerListAdapter(Context context, List<LegalLawyer> datas) {
		super(context, datas);
	}
	
	@Override
	protected int getViewId() {
		return R.layout.legal_layout_item_lawyer;
	}
	
	@Override
	protected LegalLawyerItemPlaceholder getViewHolder(View view, int position) {
		LegalLawyerItemPlaceholder holder = new LegalLawyerItemPlaceholder();
		holder.item_info = (LinearLayout) view.findViewById(R.id.item_info);
		holder.imgPhoto = (ImageView) view.findViewById(R.id.item_img_photo);
		holder.txtLawyer = (TextView) view.findViewById(R.id.item_txt_name);
		return holder;
	}
	
	@Override
	protected void initView(LegalLawyerItemPlaceholder holder, int position) {
		LegalLawyer map = getItem(position);
		if (map != null) {
			String imgPath = map.getImg_path();
			// An exactly empty image path falls back to the default lawyer avatar rather than the
			// app logo. Otherwise the path is appended to the site base address.
			if (!"".equals(imgPath)) {
				String imgStrUrl = "http://legal-site.example/" + imgPath;
				showImage(holder.imgPhoto, imgStrUrl);
			}else {
				holder.imgPhoto.setImageResource(R.drawable.legal_avatar_lawyer_default);
			}
			
			holder.txtLawyer.setText(map.getLawyer_name());
			
			holder.item_info.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			// The tag carries the LegalLawyer so a shared click listener can tell which lawyer was
			// tapped.
			holder.item_info.setTag(map);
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

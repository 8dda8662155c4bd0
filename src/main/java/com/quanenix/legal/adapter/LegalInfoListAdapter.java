/*
 * Binds LegalInfo articles to rows built from the info item layout through the ListAdapterBase
 * hooks. getViewHolder looks up the row's container, photo, title, date, author and company views
 * once. initView fills them for one position, loading either a remote photo or a bundled logo. The
 * caller's click and long-click listeners are stored here and attached to each bound row, and the
 * LegalInfo itself is stored as the row's tag so a listener can retrieve it.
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
import com.quanenix.legal.model.LegalInfo;
import com.quanenix.legal.placeholder.LegalInfoItemPlaceholder;

import java.util.List;

public class LegalInfoListAdapter extends ListAdapterBase<LegalInfo,LegalInfoItemPlaceholder> {

	private static final String TAG = LegalInfoListAdapter.class.getSimpleName();
	private OnClickListener itemClick;
	private OnLongClickListener itemLongClick;
	
	public LegalInfoListAdapter(Context context, List<LegalInfo> datas) {
		super(context, datas);
	}
	
	@Override
	protected int getViewId() {
		return R.layout.legal_layout_item_info;
	}
	
	@Override
	protected LegalInfoItemPlaceholder getViewHolder(View view, int position) {
		LegalInfoItemPlaceholder holder = new LegalInfoItemPlaceholder();
		holder.item_info = (LinearLayout) view.findViewById(R.id.item_info);
		holder.imgPhoto = (ImageView) view.findViewById(R.id.item_img_photo);
		holder.txtTitle = (TextView) view.findViewById(R.id.item_txt_title);
		holder.txtDate = (TextView) view.findViewById(R.id.item_txt_date);
		holder.txtLawyer = (TextView) view.findViewById(R.id.item_txt_lawyer);
		holder.txtCompany = (TextView) view.findViewById(R.id.item_txt_company);
		return holder;
	}
	
	@Override
	protected void initView(LegalInfoItemPlaceholder holder, int position) {
		LegalInfo map = getItem(position);
		if (map != null) {
			String imgPath = map.getImgPath();
			// Only an exactly empty string selects the bundled logo. Any other value, null
			// included, is appended to the site base address and passed to the inherited
			// showImage.
			if (!"".equals(imgPath)) {
				String imgStrUrl = "http://legal-site.example/" + imgPath;
				showImage(holder.imgPhoto, imgStrUrl);
			}else {
				holder.imgPhoto.setImageResource(R.drawable.legal_logo_launcher);
			}
			holder.txtTitle.setText(map.getTitle());
			
			// Every row hides and clears the company field and shows the author, resetting
			// whatever a recycled row held. The date text is filled but kept hidden.
			holder.txtCompany.setVisibility(View.GONE);
			holder.txtCompany.setText("");
			holder.txtLawyer.setVisibility(View.VISIBLE);
			holder.txtLawyer.setText(map.getAuthor());
			holder.txtDate.setVisibility(View.GONE);
			holder.txtDate.setText(map.getInfo_date());
			
			holder.item_info.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			holder.item_info.setTag(map);
			// Listeners are attached only when set. They should be set before rows are bound,
			// because rows already bound are not revisited until they are bound again.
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

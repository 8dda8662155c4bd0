/*
 * Binds LegalUserOrder payment records to rows of the order list layout, reusing
 * LegalCategoryItemPlaceholder as the row holder. initView builds the title sentence from the
 * order according to Global.userType, then fills in the memo and date. The caller's click and
 * long-click listeners are attached to every bound row, and each row's container is tagged with
 * its order.
 */
package com.quanenix.legal.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenix.legal.R;
import com.quanenix.legal.core.ListAdapterBase;
import com.quanenix.legal.model.LegalUserOrder;
import com.quanenix.legal.placeholder.LegalCategoryItemPlaceholder;
import com.quanenix.legal.util.Global;

import java.util.List;

public class LegalUserOrderListAdapter extends
		ListAdapterBase<LegalUserOrder, LegalCategoryItemPlaceholder> {
	private static final String TAG = LegalUserOrderListAdapter.class
			.getSimpleName();
	private OnClickListener itemClick;
	private OnLongClickListener itemLongClick;

	public LegalUserOrderListAdapter(Context context,
			List<LegalUserOrder> datas) {
		super(context, datas);
	}

	@Override
	protected int getViewId() {
		return R.layout.legal_layout_adapter_me_order_list;
	}

	@Override
	protected LegalCategoryItemPlaceholder getViewHolder(View view, int position) {
		// Only the container, title, intro and date are looked up. The holder's image field stays
		// unset, and initView never touches it.
		LegalCategoryItemPlaceholder holder = new LegalCategoryItemPlaceholder();
		holder.item_info = (RelativeLayout) view.findViewById(R.id.item_info);
		holder.txtTitle = (TextView) view.findViewById(R.id.category_title);
		holder.txtIntro = (TextView) view.findViewById(R.id.category_intro);
		holder.txtDate = (TextView) view.findViewById(R.id.category_date);
		return holder;
	}

	@Override
	protected void initView(LegalCategoryItemPlaceholder holder, int position) {
		LegalUserOrder map = getItem(position);
		if (map != null) {
			String orderInfo = ""; 
			// Global.userType is read at bind time, so changing it affects only rows bound
			// afterwards. Example: with userType 1, judge name N and cost 50, the title reads
			// 向N用户成功支付50元. Any other type uses the mobile number instead, giving for example
			// M用户成功支付50元.
			if(Global.userType == 1) {//用户
				orderInfo = "向" +map.getJudge_name()+ "用户成功支付" + map.getCost_money() + "元";
			}else {//律师
				orderInfo = map.getMobile() + "用户成功支付" + map.getCost_money() +"元";
			}
			holder.txtTitle.setText(orderInfo);
			holder.txtIntro.setText(map.getMemo());
			holder.txtDate.setText(map.getOrder_date());
			// Visibility is set explicitly on every bind rather than left to the layout's default.
			holder.txtDate.setVisibility(View.VISIBLE);
			
			holder.item_info
					.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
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

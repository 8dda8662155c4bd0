/*
 * Shows strings as plain text rows built in code, and the row at selectedPos gets the selected
 * background. A tap first sets selectedPos and redraws, then calls the listener, so the highlight
 * is already in place when the listener runs. setSelectedPositionNoNotify only changes the field,
 * and a later redraw is needed before it shows.
 */
package com.quanenix.legal.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉列表的文字适配器：选中行用selectedRes背景，其余用normalRes背景；点一行即选中并回调监听器。
 */
public class DropdownTextAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mListData;
	private int selectedDrawble;
	private int normalDrawbleId;
	private float textSize = 15;
	/**
	 * -1 means no row is selected, so every row gets the normal background.
	 */
	private int selectedPos = -1;
	private OnItemClickListener_ExpandTab mOnItemClickListener;

	public DropdownTextAdapter(Context context, List<String> listData, int sId, int nId) {
		mContext = context;
		mListData = listData;
		selectedDrawble = sId;
		normalDrawbleId = nId;
	}

	/**
	 * 设置选中行但不刷新列表
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	/**
	 * 文字大小（sp）
	 */
	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public String getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			// This is 12dp of padding in pixels, for example 24px at a density of 2.0.
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setTextColor(0xFF333333);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		// Size, text, background and the click listener are reset on every call because
		// convertView may be a recycled row that last showed another position. The new listener
		// captures this call's position.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setText(mListData.get(position));
		view.setBackgroundResource(position == selectedPos ? selectedDrawble : normalDrawbleId);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	public void setOnItemClickListener(OnItemClickListener_ExpandTab l) {
		mOnItemClickListener = l;
	}

	/**
	 * 重新定义菜单选项单击接口
	 */
	public interface OnItemClickListener_ExpandTab {
		public void onItemClick(View view, int position);
	}
}

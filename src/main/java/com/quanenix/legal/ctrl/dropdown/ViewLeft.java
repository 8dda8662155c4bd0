/*
 * Left dropdown panel that shows a ListView filled, through DropdownTextAdapter, from two parallel
 * lists of display labels and their values. setShuju stores both lists and rebuilds the layout in
 * init, which also wires the adapter. A row click records its label as showText and passes the
 * value and label to the OnSelectListener. show and hide do nothing here.
 */
package com.quanenix.legal.ctrl.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quanenix.legal.R;
import com.quanenix.legal.adapter.DropdownTextAdapter;

import java.util.ArrayList;

public class ViewLeft extends RelativeLayout implements ViewBaseAction {
	/**
	 * Row labels, indexed in step with itemsVaule.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayList<String> itemsVaule = new ArrayList<String>();
	private DropdownTextAdapter adapter;
	public ListView mListView;
	private String showText;
	private Context mContext;
	/**
	 * When non-null, init preselects the row whose value equals it.
	 */
	private String mDistance;
	private OnSelectListener mOnSelectListener;

	/**
	 * Only keeps the context, so the layout and mListView are not built until the first setShuju
	 * call and mListView is null until then.
	 */
	public ViewLeft(Context context) {
		super(context);
		mContext = context;
	}

	public ViewLeft(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String title) {
		showText = title;
	}

	/**
	 * Both lists must be the same length, because a click reads the same position from each. Each
	 * call runs init again and inflates the layout into this view in place of the old one.
	 */
	public void setShuju(ArrayList<String> item, ArrayList<String> itemVaule) {
		this.items = item;
		this.itemsVaule = itemVaule;
		init(mContext);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clearing first keeps repeated init calls from stacking one inflated layout on top of
		// another.
		removeAllViews();
		inflater.inflate(R.layout.legal_dropdown_view_distance, this, true);
		setBackgroundResource(R.drawable.choosearea_bg_left);
		mListView = (ListView) findViewById(R.id.listView);
		adapter = new DropdownTextAdapter(context, items,
				R.drawable.choose_item_right,
				R.drawable.legal_dropdown_choose_eara_item_selector);
		adapter.setTextSize(17);
		// 展示事先选中数据
		if (mDistance != null) {
			// Stops at the first matching value. With no match, no row is preselected and showText
			// keeps its old value.
			for (int i = 0; i < itemsVaule.size(); i++) {
				if (itemsVaule.get(i).equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = items.get(i);
					break;
				}
			}
		}
		mListView.setAdapter(adapter);

		// 添加选择监听
		adapter.setOnItemClickListener(new DropdownTextAdapter.OnItemClickListener_ExpandTab() {

			@Override
			public void onItemClick(View view, int postion) {
				// Without a listener the click is ignored and showText stays unchanged. Example:
				// with labels [1km, 3km] and values [1000, 3000], clicking position 1 sets
				// showText to 3km and calls getValue(1000, 3km).
				if (mOnSelectListener != null) {
					showText = items.get(postion);
					mOnSelectListener.getValue(itemsVaule.get(postion),
							items.get(postion));
				}
			}
		});
	}

	// --------------------内部接口-----------------
	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	public interface OnSelectListener {
		public void getValue(String value, String showText);
	}

	@Override
	public void show() {
		

	}

	@Override
	public void hide() {
		

	}

}

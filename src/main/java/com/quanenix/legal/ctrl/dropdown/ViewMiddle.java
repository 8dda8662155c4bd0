/*
 * Middle dropdown panel that fills a ListView from parallel label and value lists through
 * DropdownTextAdapter. It is built like the left panel but uses its own background. setShuju
 * stores the lists, rebuilds the view through init and logs both lists. A row click saves the
 * label in showText and reports the value and label to the OnSelectListener. The ViewBaseAction
 * methods are empty.
 */
package com.quanenix.legal.ctrl.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quanenix.legal.R;
import com.quanenix.legal.adapter.DropdownTextAdapter;

import java.util.ArrayList;

public class ViewMiddle extends RelativeLayout implements ViewBaseAction{
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayList<String> itemsVaule = new ArrayList<String>();
	private DropdownTextAdapter adapter;
	public ListView mListView;
	private String showText;
	private Context mContext;
	private String mDistance;
	private OnSelectListener mOnSelectListener;

	/**
	 * Stores only the context. No layout is inflated, so mListView stays null until setShuju runs
	 * init.
	 */
	public ViewMiddle(Context context) {
		super(context);
		mContext = context;
	}

	public ViewMiddle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ViewMiddle(Context context, AttributeSet attrs) {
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
	 * The two lists must have equal length, since a click indexes both with the same position.
	 * Every call runs init and inflates the layout into this view again, in place of the old one.
	 */
	public void setShuju(ArrayList<String> item, ArrayList<String> itemVaule) {
		this.items = item;
		this.itemsVaule = itemVaule;
		init(mContext);
		// Logs both lists under the tag aaa, with the word middle between them, so the panel's
		// data can be checked in logcat.
		Log.i("aaa", items.toString() + "middle" + itemsVaule.toString());
	}


	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Drops the previously inflated layout so each init leaves exactly one list in this view.
		removeAllViews();
		inflater.inflate(R.layout.legal_dropdown_view_distance, this, true);
		setBackgroundResource(R.drawable.choosearea_bg_mid);

		mListView = (ListView) findViewById(R.id.listView);
		adapter = new DropdownTextAdapter(context, items,
				R.drawable.choose_item_right,
				R.drawable.legal_dropdown_choose_eara_item_selector);
		adapter.setTextSize(17);
		//展示事先选中数据
		if (mDistance != null) {		
			// Selects the first row whose value equals mDistance without notifying the adapter and
			// shows that row's label. Later duplicates are ignored.
			for(int i=0;i<itemsVaule.size();i++)
				if(itemsVaule.get(i).equals(mDistance)){
			adapter.setSelectedPositionNoNotify(i);
			showText = items.get(i);
			break;
				}
		}
		mListView.setAdapter(adapter);

		// 添加选择监听
		adapter.setOnItemClickListener(new DropdownTextAdapter.OnItemClickListener_ExpandTab() {

			@Override
			public void onItemClick(View view, int postion) {
				// The label is stored only when a listener exists. For labels [A, B] and values
				// [a, b], a click at position 0 sets showText to A and calls getValue(a, A).
				if (mOnSelectListener != null) {
					showText = items.get(postion);
					mOnSelectListener.getValue(itemsVaule.get(postion),items.get(postion));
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

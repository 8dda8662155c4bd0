/*
 * Base list adapter. It inflates the row layout from getViewId only for new rows, keeps the
 * subclass's holder in the row's tag for reuse, and then calls initView to bind the data.
 * Subclasses supply the three abstract methods. addItem appends to the same list object that was
 * passed to the constructor.
 */
package com.quanenix.legal.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 列表适配器基类：行布局 getViewId()，行控件 getViewHolder()（保存在行视图的tag上），数据绑定 initView()
 */
public abstract class ListAdapterBase<T, H> extends BaseAdapter {

	protected Context mContext;
	private List<T> mList;

	public ListAdapterBase(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	protected abstract int getViewId();

	protected abstract H getViewHolder(View view, int position);

	protected abstract void initView(H holder, int position);

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * 超出范围返回null
	 */
	@Override
	public T getItem(int position) {
		// Out-of-range positions return null instead of throwing, and so does any position when
		// the list is null.
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getViewId(), parent, false);
			holder = getViewHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			// The cast works because this method is the only place the tag is set, and it sets it
			// on every new row.
			holder = (H) convertView.getTag();
		}
		initView(holder, position);
		return convertView;
	}

	public List<T> getList() {
		return mList;
	}

	/**
	 * 追加数据并刷新
	 */
	public void addItem(List<T> list) {
		// This needs a non-null, modifiable list from the constructor; the new items are appended
		// in order.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	protected void showImage(ImageView imageView, String url) {
		// An empty or null url leaves the image view unchanged, and so does a null Utility.bitmap.
		if (!TextUtils.isEmpty(url) && Utility.bitmap != null) {
			Utility.bitmap.display(url, imageView, BitmapHelper.DrawableType.ROUNDBORDER);
		}
	}
}

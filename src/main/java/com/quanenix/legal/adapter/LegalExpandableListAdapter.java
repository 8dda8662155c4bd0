/*
 * Feeds a two-level expandable list in which each LegalCategoryBean in the supplied list is one
 * group. The group's parent category is drawn as a header with icon and title, and its child
 * categories are the rows under it. Counts, groups and children are read straight from that same
 * list on every call, so the list must not change without the widget being told. A group icon is
 * loaded through the shared Utility.bitmap loader when the category has an image path; otherwise a
 * bundled drawable is shown.
 */
package com.quanenix.legal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenix.legal.R;
import com.quanenix.legal.core.BitmapHelper;
import com.quanenix.legal.core.Utility;
import com.quanenix.legal.model.LegalCategoryBean;
import com.quanenix.legal.model.LegalCategoryInfo;

import java.util.List;

public class LegalExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;

	/**
	 * Held by reference, not copied. The outer index is the group position, and the index into
	 * getChildCategorys is the child position.
	 */
	private List<LegalCategoryBean> mFatherDatas;

	public LegalExpandableListAdapter(Context context,
			List<LegalCategoryBean> fatherDatas) {
		mContext = context;
		mFatherDatas = fatherDatas;
	}

	@Override
	public int getGroupCount() {
		return mFatherDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mFatherDatas.get(groupPosition).getChildCategorys().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mFatherDatas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mFatherDatas.get(groupPosition).getChildCategorys()
				.get(childPosition);
	}

	/**
	 * Ids are plain positions, which shift when items move, and hasStableIds returns false to
	 * match.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Only the child index is used, so the first child of every group shares id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LegalCategoryBean bean = (LegalCategoryBean) getGroup(groupPosition);
		LegalCategoryInfo category = bean.getParentCategory();
		// A row is inflated with no parent root only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.legal_layout_item_level1_category, null);
		}
		ImageView fatherCategoryIcon = (ImageView) convertView
				.findViewById(R.id.father_category_icon);
		TextView fatherCategoryTitle = (TextView) convertView
				.findViewById(R.id.father_category_title);
		
		// An empty or null path falls back to the launcher logo. A non-empty path is prefixed with
		// the site base address before loading.
		if(!TextUtils.isEmpty(category.getImg_path())) {
			showImage(fatherCategoryIcon, "http://legal-site.example/" + category.getImg_path());
		}else {
			fatherCategoryIcon.setImageResource(R.drawable.legal_logo_launcher);
		}
		fatherCategoryTitle.setText(category.getCategory_info_title());
		
		return convertView;
	}
	
	/**
	 * 显示图片
	 * 
	 * @param imageview
	 *            图片控件
	 * @param imagePath
	 *            图片路径
	 */
	protected void showImage(ImageView imageview, String imagePath) {
		// Nothing is drawn when the path is empty or the shared Utility.bitmap loader has not been
		// set, which leaves the view's current image as it is.
		if (!TextUtils.isEmpty(imagePath)) {
			if (Utility.bitmap != null) {
				Utility.bitmap.display(imagePath, imageview,
						BitmapHelper.DrawableType.ROUNDBORDER);
			}
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LegalCategoryInfo child = (LegalCategoryInfo) getChild(groupPosition,
				childPosition);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.legal_layout_item_level2_category, null);
		}
		TextView childCategoryTitle = (TextView) convertView
				.findViewById(R.id.child_category_title);
		// Writing an empty string in the else branch clears title text left over from a recycled
		// view.
		if (!TextUtils.isEmpty(child.getCategory_info_title())) {
			childCategoryTitle.setText(child.getCategory_info_title());
		} else {
			childCategoryTitle.setText("");
		}
		
		ImageView childCategoryImage = (ImageView) convertView
				.findViewById(R.id.child_category_image);
		// Same rule as the category list: the image is hidden only when rgt equals lft + 1, for
		// example lft 2 and rgt 3.
		if (child.getLft()+1 == child.getRgt()) {
			childCategoryImage.setVisibility(View.GONE);
		}else {
			childCategoryImage.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Every child can be selected, so child-click callbacks fire for all rows.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

/*
 * A plain bean for one law category, with a parent id and the lft/rgt bounds of a nested-set tree.
 * The class only stores these values and checks none of them.
 */
package com.quanenix.legal.model;

/**
 * 法律类目（嵌套集合：叶子节点 rgt = lft + 1）
 */
public class LegalCategoryInfo extends BaseBean {

	private long category_info_id;//类目ID
	private long parent_id;//父类目ID
	private String category_info_title;//类目名
	private String img_path;
	private String intro;//介绍
	private String memo;//说明
	/**
	 * In the nested-set layout, a node with lft 2 and rgt 7 contains (7 - 2 - 1) / 2 = 2
	 * descendants, and a leaf has rgt = lft + 1.
	 */
	private int lft;
	private int rgt;

	public long getCategory_info_id() {
		return category_info_id;
	}

	public void setCategory_info_id(long category_info_id) {
		this.category_info_id = category_info_id;
	}

	public long getParent_id() {
		return parent_id;
	}

	public void setParent_id(long parent_id) {
		this.parent_id = parent_id;
	}

	public String getCategory_info_title() {
		return category_info_title;
	}

	public void setCategory_info_title(String category_info_title) {
		this.category_info_title = category_info_title;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getLft() {
		return lft;
	}

	public void setLft(int lft) {
		this.lft = lft;
	}

	public int getRgt() {
		return rgt;
	}

	public void setRgt(int rgt) {
		this.rgt = rgt;
	}
}

/*
 * A plain bean for one home-page slide. It holds a title, an image path, a type code, an ordering
 * number and a detail field, which the type decides how to read.
 */
package com.quanenix.legal.model;

/**
 * 首页轮播图
 */
public class LegalSlideToggle extends BaseBean {

	private String title;//标题
	private String path;//图片路径
	private int type;//类型
	/**
	 * Only stored; nothing in this class sorts slides by it.
	 */
	private int orderBy;//排序
	private String detail;//详情（类型5为网页地址）

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}

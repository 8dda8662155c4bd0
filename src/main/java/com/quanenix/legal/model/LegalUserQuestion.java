/*
 * Carries one user question: its id, the category id and title it is filed under, an image path,
 * the intro, a supplementary memo and the time asked as text. Extends BaseBean.
 */
package com.quanenix.legal.model;

public class LegalUserQuestion extends BaseBean{
	
	/**
	 * Primitive ids read 0 until set, while every String field starts null.
	 */
	private long user_question_id;//用户问题ID
	private long category_info_id;//类目ID
	private String img_path;
	private String category_info_title;//类目名
	private String intro;//问题介绍
	private String memo;//补充说明
	/**
	 * Kept as text exactly as set; nothing here parses or formats the date.
	 */
	private String info_date;//提问时间

	public long getUser_question_id() {
		return user_question_id;
	}
	public void setUser_question_id(long user_question_id) {
		this.user_question_id = user_question_id;
	}
	public long getCategory_info_id() {
		return category_info_id;
	}
	public void setCategory_info_id(long category_info_id) {
		this.category_info_id = category_info_id;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getCategory_info_title() {
		return category_info_title;
	}
	public void setCategory_info_title(String category_info_title) {
		this.category_info_title = category_info_title;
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

	public String getInfo_date() {
		return info_date;
	}

	public void setInfo_date(String info_date) {
		this.info_date = info_date;
	}
}

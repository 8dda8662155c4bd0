/*
 * Holds one info item: id, image path, title, author, company, lawyer id and name, and date, both
 * as text and as a Long, plus a type code. The static strings are key names, most equal to a field
 * name, and the three INFO_TYPE_* values are the codes for the type field.
 */
package com.quanenix.legal.model;

public class LegalInfo {
	/**
	 * Key names; for example INFO_IMG_PATH is "imgPath" and INFO_TITLE is "title", each the same
	 * as its field's name.
	 */
	public static final String  INFO_ID = "info_id";
    public static final String  INFO_TYPE = "info_type";//资讯类型
    public static final String  INFO_TYPE_LINK = "1";//直接链接到网页，不需要详细内容
    public static final String  INFO_TYPE_TAB_4 = "2";//有详细内容的资讯
    /**
     * Holds code "3", so the number in a TAB name is not its code value (TAB_4 is "2").
     */
    public static final String  INFO_TYPE_TAB_1 = "3";
	public static final String  INFO_IMG_PATH = "imgPath";
	public static final String  INFO_TITLE = "title";
	public static final String  INFO_SOURCE_TYPE = "info_source_type";
	public static final String  INFO_AUTHOR = "author";
	public static final String  INFO_COMPANY = "company";
	public static final String  INFO_JUDGE_ID = "judge_id";
	public static final String  INFO_JUDGE_NAME = "judge_name";
	public static final String  INFO_DATE = "info_date";
	/**
	 * String fields start as "" so getters return an empty string, not null, until set; setters
	 * store whatever they are given, null included.
	 */
	private String info_id ="";
	private String imgPath = "";
	private String title = "";
	private String author = "";
	private String company = "";
	private String judge_id = "";
	private String judge_name = "";
	private String info_date = "";
	/**
	 * Boxed Long with no default, so getInfo_date_long returns null until set, and unboxing that
	 * null into a long throws NullPointerException.
	 */
	private Long info_date_long;
	private String info_type = "";

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getJudge_id() {
		return judge_id;
	}

	public void setJudge_id(String judge_id) {
		this.judge_id = judge_id;
	}

	public String getJudge_name() {
		return judge_name;
	}

	public void setJudge_name(String judge_name) {
		this.judge_name = judge_name;
	}

	public String getInfo_date() {
		return info_date;
	}

	public void setInfo_date(String info_date) {
		this.info_date = info_date;
	}

	public Long getInfo_date_long() {
		return info_date_long;
	}

	public void setInfo_date_long(Long info_date_long) {
		this.info_date_long = info_date_long;
	}

	public String getInfo_type() {
		return info_type;
	}

	public void setInfo_type(String info_type) {
		this.info_type = info_type;
	}
}

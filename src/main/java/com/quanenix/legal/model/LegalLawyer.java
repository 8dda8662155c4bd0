/*
 * A plain bean for one lawyer as the server describes one. It holds the id, name, phone, firm and
 * photo path as strings and has no behaviour beyond getters and setters.
 */
package com.quanenix.legal.model;

/**
 * 律师
 */
public class LegalLawyer extends BaseBean {

	/**
	 * The id is a String here, where other beans such as the category use long ids.
	 */
	private String lawyer_id;//律师ID
	private String lawyer_name;//姓名
	private String mobile;//电话
	private String company;//律所
	private String img_path;//照片

	public String getLawyer_id() {
		return lawyer_id;
	}

	public void setLawyer_id(String lawyer_id) {
		this.lawyer_id = lawyer_id;
	}

	public String getLawyer_name() {
		return lawyer_name;
	}

	public void setLawyer_name(String lawyer_name) {
		this.lawyer_name = lawyer_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
}

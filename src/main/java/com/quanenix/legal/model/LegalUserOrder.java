/*
 * Carries one order record: order id, external payment serial number, amount spent as text, order
 * date, memo, the operating user's id and mobile, and the lawyer's id and nickname. Extends
 * BaseBean and has only plain getters and setters.
 */
package com.quanenix.legal.model;

public class LegalUserOrder extends  BaseBean {
	
	private long user_order_info_id;//订单ID
	private String pay_trade_no;//外接系统的流水号
	/**
	 * The amount is kept as a String, so no parsing, rounding or currency handling happens here.
	 */
	private String cost_money;//借方，消费
	private String order_date;//下单日期

	/**
	 * Has no default, so it is null until set, as are all String fields except mobile.
	 */
	private String memo;

	private long oper_user_id;//操作的用户ID
	/**
	 * The only field with a default: getMobile returns "" rather than null before setMobile.
	 */
	private String mobile = "";//电话


	/**
	 * A plain long, so an unset lawyer id reads as 0.
	 */
	private long judge_id;//律师ID
	private String judge_name;//律师昵称


	public long getUser_order_info_id() {
		return user_order_info_id;
	}
	public void setUser_order_info_id(long user_order_info_id) {
		this.user_order_info_id = user_order_info_id;
	}
	public String getPay_trade_no() {
		return pay_trade_no;
	}
	public void setPay_trade_no(String pay_trade_no) {
		this.pay_trade_no = pay_trade_no;
	}
	public String getCost_money() {
		return cost_money;
	}
	public void setCost_money(String cost_money) {
		this.cost_money = cost_money;
	}
	public String getOrder_date() {
		return order_date;
	}
	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}
	public long getOper_user_id() {
		return oper_user_id;
	}
	public void setOper_user_id(long oper_user_id) {
		this.oper_user_id = oper_user_id;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public long getJudge_id() {
		return judge_id;
	}
	public void setJudge_id(long judge_id) {
		this.judge_id = judge_id;
	}
	public String getJudge_name() {
		return judge_name;
	}
	public void setJudge_name(String judge_name) {
		this.judge_name = judge_name;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}


}

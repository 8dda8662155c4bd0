/*
 * Carries one server reply. Callers test "0".equals(getCode()), which also copes with a null code,
 * and then read either the message or the list.
 */
package com.quanenix.legal.model;

import com.alibaba.fastjson.JSONArray;

/**
 * 服务器返回：code "0" 为成功，否则 message 为提示
 */
public class LegalComm {

	private String code;//返回码
	private String message;//消息
	/**
	 * Starts as "" and not null, so comparing the tag works before any action has set it.
	 */
	private String tag = "";//请求的action
	/**
	 * Starts as an empty array, so code that loops over getList() sees no rows until setList is
	 * called; setList(null) would undo this.
	 */
	private JSONArray list = new JSONArray();//数据列表

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public JSONArray getList() {
		return list;
	}

	public void setList(JSONArray list) {
		this.list = list;
	}
}

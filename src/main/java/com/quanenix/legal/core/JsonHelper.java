/*
 * Turns a server reply string into a LegalComm by reading code, message, tag and list from one
 * JSON object.
 */
package com.quanenix.legal.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanenix.legal.model.LegalComm;

/**
 * 解析服务器返回的JSON：{"code","message","tag","list"}
 */
public class JsonHelper {

	private Context mContext;
	private String mJson;

	public JsonHelper(Context context, String json) {
		mContext = context;
		mJson = json;
	}

	/**
	 * 从不返回null；无法解析时 code 为 "-1"，message 为提示
	 */
	public LegalComm resolve() {
		LegalComm comm = new LegalComm();
		try {
			JSONObject obj = JSON.parseObject(mJson);
			String code = obj.getString("code");
			// A missing code is treated like unreadable JSON, and so is a null input string. The
			// catch below replaces comm with a fresh object whose code is "-1", so a partly filled
			// result is never returned.
			if (code == null) {
				throw new IllegalArgumentException("no code");
			}
			comm.setCode(code);
			String message = obj.getString("message");
			comm.setMessage(message == null ? "" : message);
			String tag = obj.getString("tag");
			comm.setTag(tag == null ? "" : tag);
			JSONArray list = obj.getJSONArray("list");
			comm.setList(list == null ? new JSONArray() : list);
		} catch (Exception e) {
			comm = new LegalComm();
			comm.setCode("-1");
			comm.setMessage("数据解析失败");
		}
		return comm;
	}
}

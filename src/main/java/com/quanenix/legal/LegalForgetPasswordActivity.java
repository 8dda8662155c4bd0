/*
 * Sets a new password for a phone number that was verified earlier, taking the number and the SMS
 * code from the intent. The submit handler checks both password fields locally and then posts the
 * number, code and new password to the modifyPassword action. The server's answer is handled by
 * onRequestSuccess or onRequestFailure. On a success code the screen shows a confirmation and
 * closes with result code 999.
 */
package com.quanenix.legal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.util.CheckUtil;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改密码
 */
public class LegalForgetPasswordActivity extends SwipeBackActivity {
	/**
	 * Replaced in onLoading by the "tel" extra, which is sent unchanged as the tel parameter.
	 */
	private String mPhoneNumber = "";
	/** 新密码 */
	private EditText mNewEt;

	/** 再次输入新密码 */
	private EditText mNewEt2;

	/** 提交按钮 */
	private Button mButton;
	private String mSmsCode;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_forget_password_activity;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		// 顶部标题导航栏
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_modify_pwd);
		// 设置返回按钮
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);
		// 获取电话号码
		mPhoneNumber = getIntent().getStringExtra("tel");
		// 收到的验证码
		mSmsCode = getIntent().getStringExtra("code");
		mNewEt = (EditText) findViewById(R.id.editText_password_new);
		mNewEt2 = (EditText) findViewById(R.id.editText_password_new_second);
		mButton = (Button) findViewById(R.id.button_submit);
	}

	/**
	 * Checks run in a fixed order, and the first failure shows a toast and returns, so no request
	 * is sent until every check passes.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			String password1 = mNewEt.getText().toString();
			if (TextUtils.isEmpty(password1)) {
				Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
				return;
			}
			// 密码为6-16位数字，字母及其他符号的组合
			if (password1.length() < 6 || password1.length() > 16) {
				Toast.makeText(this, "请输入6-16位新密码！", Toast.LENGTH_SHORT).show();
				return;
			}
			if( CheckUtil.isChiness(password1) ){
				Toast.makeText(this, "密码为6-16位数字，字母及其他符号的组合!", Toast.LENGTH_SHORT).show();
				return;
			}
			String password2 = mNewEt2.getText().toString();
			if (TextUtils.isEmpty(password2)) {
				Toast.makeText(this, "请再次输入新密码！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The two fields are compared exactly, with no trimming, so a trailing space in one of
			// them makes them differ.
			if (!password1.equals(password2)) {
				Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			AjaxParams params = new AjaxParams();
			params.put("tel", mPhoneNumber);
			params.put("code", mSmsCode);
			params.put("password", password1);
			post("common", "modifyPassword", params);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		// The server marks success with the code string "0"; any other code shows the server's own
		// message and keeps the screen open.
		if ("0".equals(comm.getCode())) {
			Toast.makeText(LegalForgetPasswordActivity.this,
					R.string.success_modify_pwd, Toast.LENGTH_SHORT).show();
			// 999 is a custom code, distinct from RESULT_OK (-1), for the caller to check.
			this.setResult(999);
			this.finish();
		} else {
			Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String strMsg) {
		// Every transport failure shows the same network error whatever errorNo and strMsg hold,
		// and leaves the typed fields in place for another try.
		Toast.makeText(LegalForgetPasswordActivity.this,
				R.string.err_internet, Toast.LENGTH_SHORT).show();
	}

}

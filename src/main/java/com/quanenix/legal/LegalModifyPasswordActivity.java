/*
 * Lets the user change their password by checking three text fields when the submit button is
 * clicked and posting the old and new values as a "modifyPassword" request under "me". The fields
 * are bound in onLoading, and onClick reads them. On a "0" reply, onRequestSuccess saves the reply
 * message in the private "userinfo" preferences and in Global.password, then closes the screen.
 * Any other reply code shows the server message, and a failed request shows the base error
 * message.
 */
package com.quanenix.legal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.util.CheckUtil;
import com.quanenix.legal.util.Global;
import com.quanenix.legal.util.UtilHelper;
import net.tsz.afinal.http.AjaxParams;

public class LegalModifyPasswordActivity extends SwipeBackActivity {
	private EditText mOldEt;
	private EditText mNewEt;
	private EditText mNewEt2;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_me_modify_password;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_me_setting_pwd);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);

		mOldEt = (EditText) findViewById(R.id.editText_password);
		mNewEt = (EditText) findViewById(R.id.editText_password_new);
		mNewEt2 = (EditText) findViewById(R.id.editText_password_new_second);
		// The soft keypad opens on the old-password field, so the user can type without tapping it
		// first.
		UtilHelper.showSoftKeyPadDelayed(this, mOldEt);
	}

	public void onClick(View v) {
		// Only the submit button is handled. Each failed check shows a prompt and breaks out of
		// the switch, so no request goes out. The checks run in this order: old password present,
		// new password present, length, characters, confirmation present, then match.
		switch (v.getId()) {
		case R.id.button_submit:
			String oldPwd = mOldEt.getText().toString();
			if (TextUtils.isEmpty(oldPwd)) {
				showMessage("请输入原密码");
				break;
			}

			String password = mNewEt.getText().toString();
			if (TextUtils.isEmpty(password)) {
				showMessage("请输入新密码！");
				break;
			}
			// Rejects lengths outside 6 to 16. A 5-character entry fails the first part and a
			// 17-character entry fails the second. Empty input was already rejected, so length > 0
			// always holds here.
			if (password.length() > 0 && password.length() < 6
					|| password.length() > 16) {
				showMessage("密码为6-16位数字，字母及其他符号的组合!");
				break;
			}
			// If CheckUtil.isChiness returns true, the password is rejected with the same prompt
			// as the length check.
			if (CheckUtil.isChiness(password)) {
				Toast.makeText(this, "密码为6-16位数字，字母及其他符号的组合!", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			String password2 = mNewEt2.getText().toString();
			if (TextUtils.isEmpty(password2)) {
				Toast.makeText(this, "请再次输入新密码！", Toast.LENGTH_SHORT).show();
				break;
			}

			// Both fields are known to be non-empty at this point, so an empty confirmation gets
			// its own prompt and never reaches the mismatch prompt.
			if (!password.equals(password2)) {
				Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
				break;
			}

			// Starts from the parameters built by getParams_2 and adds both passwords to them.
			AjaxParams params = getParams_2();
			params.put("oldPassword", oldPwd);
			params.put("newPassword", password);
			post("me", "modifyPassword", params);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		// Code "0" means success. Any other code shows the server message and leaves the screen
		// open for another try.
		if ("0".equals(comm.getCode())) {

			SharedPreferences per = this.getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = per.edit();
			// The value stored is the reply message, not the typed text. commit writes it
			// synchronously before Global.password is set and finish() runs.
			editor.putString("password", comm.getMessage());
			editor.commit();
			Global.password = comm.getMessage();
			Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		showErrorMessage();
	}
}

/*
 * Signs a user in as either a phone user or a lawyer account, posting to a different common
 * endpoint for each, and onRequestSuccess handles each reply by its tag. A successful login reply
 * is split into fields that fill Global and the userinfo preferences. It then triggers a getImLink
 * request, may connect to Rong, and resets the private-chat input extensions. The getImLink reply
 * rebuilds the shared friend list that is handed to the app's Rong context. The register and
 * forgot-password screens are started for a result, and a RESULT_OK from either one closes this
 * page as logged in.
 */
package com.quanenix.legal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.rong.AlipayProvider;
import com.quanenix.legal.rong.RongContext;
import com.quanenix.legal.rong.RongUtils;
import com.quanenix.legal.util.CheckUtil;
import com.quanenix.legal.util.Global;
import net.tsz.afinal.http.AjaxParams;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Arrays;

/**
 * 登录: 手机用户(common/loginTel) 或 律师账号(common/loginJudge).
 * 成功后与欢迎页自动登录相同的状态, 然后关闭(RESULT_OK).
 */
public class LegalLoginActivity extends SwipeBackActivity {

	/**
	 * These request codes tell the two started screens apart, but onActivityResult below acts on
	 * resultCode alone.
	 */
	private static final int REQUEST_REGISTER = 1;
	private static final int REQUEST_FORGET = 2;

	private RadioButton radio_tel;
	private EditText editText_account;
	private EditText editText_password;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_login;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_login);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);

		radio_tel = (RadioButton) findViewById(R.id.radio_tel);
		editText_account = (EditText) findViewById(R.id.editText_account);
		editText_password = (EditText) findViewById(R.id.editText_password);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup_type);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				editText_account.setHint(checkedId == R.id.radio_tel ? "请输入手机号" : "请输入律师账号");
			}
		});
	}

	public void onClick(View view) {
		// Spaces are stripped before any branch uses the account, so "138 0000 0000" is sent and
		// checked as 13800000000.
		String account = editText_account.getText().toString().replace(" ", "");
		switch (view.getId()) {
		case R.id.button_login:
			String password = editText_password.getText().toString();
			// The account is checked before the password, so only the first missing field is
			// reported. The phone radio button chooses the prompt, the endpoint and the parameter
			// name (mobile or user).
			if (TextUtils.isEmpty(account)) {
				showMessage(radio_tel.isChecked() ? "请输入手机号" : "请输入律师账号");
			} else if (TextUtils.isEmpty(password)) {
				showMessage("请输入密码");
			} else if (radio_tel.isChecked()) {
				AjaxParams params = new AjaxParams();
				params.put("mobile", account);
				params.put("password", password);
				post("common", "loginTel", params);
			} else {
				AjaxParams params = new AjaxParams();
				params.put("user", account);
				params.put("password", password);
				post("common", "loginJudge", params);
			}
			break;
		case R.id.textview_register:
			Intent register = new Intent(this, LegalRegisterActivity.class);
			// Only a phone-mode account is prefilled on the register screen; in lawyer mode an
			// empty string is passed instead.
			register.putExtra("tel", radio_tel.isChecked() ? account : "");
			startActivityForResult(register, REQUEST_REGISTER);
			enterActivityAnim(ActivityAnim.ENTER_LEFT);
			break;
		case R.id.textview_forget:
			// 找回密码只针对手机号
			if (account.length() == 11 && CheckUtil.isAllNumber(account)) {
				// This branch is reached only by exactly 11 characters that CheckUtil.isAllNumber
				// accepts, counted after spaces were removed; type 1 is passed on unchanged.
				Intent forget = new Intent(this, LegalVerificationCodeActivity.class);
				forget.putExtra("tel", account);
				forget.putExtra("type", 1);
				startActivityForResult(forget, REQUEST_FORGET);
				enterActivityAnim(ActivityAnim.ENTER_LEFT);
			} else {
				showMessage("请先输入11位手机号");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		dissmissProgressDialog();
		// Any code other than "0" shows the server message and stops, so none of the login state
		// below is written.
		if (!comm.getCode().equals("0")) {
			showMessage(comm.getMessage());
		} else if (comm.getTag().equals("loginTel") || comm.getTag().equals("loginJudge")) {
			// id,tel(律师: user),password,nick_name,rong_token (the nickname may hold commas)
			String[] loginStr = comm.getMessage().split(",", -1);
			// Type 1 is a phone login and type 2 a lawyer login here, and field 1 goes to
			// Global.tel or Global.userName to match.
			int userType = comm.getTag().equals("loginTel") ? 1 : 2;

			Global.userType = userType;
			Global.userID = loginStr[0];
			if (userType == 1) {
				Global.tel = loginStr[1];
			} else {
				Global.userName = loginStr[1];
			}
			// The reply must have at least four fields. The nickname is rebuilt from every field
			// between index 3 and the last one. For example, "7,13800000000,pw,Li,Ming,tok" gives
			// the nickname "Li,Ming" and the token "tok". The -1 limit on split keeps trailing
			// empty fields, so the token stays at the last index even when it is empty.
			Global.userNickName = TextUtils.join(",", Arrays.copyOfRange(loginStr, 3, loginStr.length - 1));
			Global.password = loginStr[2];
			Global.rongToken = loginStr[loginStr.length - 1];

			// The credentials are saved under the key tel or user according to the login type.
			// commit writes them synchronously, before the page closes.
			SharedPreferences per = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = per.edit();
			editor.putInt("userType", userType);
			editor.putString(userType == 1 ? "tel" : "user", loginStr[1]);
			editor.putString("password", loginStr[2]);
			editor.putString("rongToken", Global.rongToken);
			editor.commit();

			// getImLink is sent with the id and type just stored, and its reply returns through
			// this same method under the getImLink tag.
			AjaxParams params = new AjaxParams();
			params.put("userID", Global.userID);
			params.put("imType", String.valueOf(Global.userType));
			post("im", "getImLink", params);

			// A connection is attempted only when Global.rongSuccess is 0 and the returned token
			// is non-empty.
			if (Global.rongSuccess == 0 && !TextUtils.isEmpty(Global.rongToken))
				RongUtils.connect(this, Global.rongToken);

			// Phone users get the image and camera inputs in private chats, and lawyer logins also
			// get AlipayProvider. The set is applied only when the app's RongContext instance
			// exists.
			InputProvider.ExtendProvider[] provider;
			if (userType == 1) {
				provider = new InputProvider.ExtendProvider[] {
						new ImageInputProvider(io.rong.imkit.RongContext.getInstance()),
						new CameraInputProvider(io.rong.imkit.RongContext.getInstance()) };
			} else {
				provider = new InputProvider.ExtendProvider[] {
						new ImageInputProvider(io.rong.imkit.RongContext.getInstance()),
						new CameraInputProvider(io.rong.imkit.RongContext.getInstance()),
						new AlipayProvider(io.rong.imkit.RongContext.getInstance()) };
			}
			if (RongContext.getInstance() != null) {
				RongIM.getInstance().resetInputExtensionProvider(
						Conversation.ConversationType.PRIVATE, provider);
			}

			// Records the sign-in with MobclickAgent under the new user id.
			MobclickAgent.onProfileSignIn(Global.userID);

			// RESULT_OK tells the caller that the login completed, and finish runs with the
			// downward exit animation.
			setResult(RESULT_OK);
			finish(ActivityAnim.EXIT_DOWN);
		} else if (comm.getTag().equals("getImLink")) {
			// The shared friend list is cleared and refilled from the reply, with null entries
			// skipped. Every friend gets the same avatar Uri, chosen by Global.userType.
			JSONArray ja = comm.getList();
			LegalApplication.friendResults.clear();
			Uri imageUri;
			if (Global.userType == 2) {
				imageUri = Uri.parse("http://avatars.example:8080/upload/legal_avatar_user.png");
			} else {
				imageUri = Uri.parse("http://avatars.example:8080/upload/legal_avatar_judge.png");
			}
			for (int i = 0; i < ja.size(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				if (obj != null) {
					LegalApplication.friendResults.add(new UserInfo(obj.getString("im_id"),
							obj.getString("im_name"), imageUri));
				}
			}
			if (RongContext.getInstance() != null)
				RongContext.getInstance().setUserInfos(LegalApplication.friendResults);
		}
	}

	/**
	 * A network failure only closes the progress dialog and shows the generic error; no login
	 * state changes.
	 */
	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		dissmissProgressDialog();
		showErrorMessage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so RESULT_OK from either started screen closes this page as
		// successful, and 999 from either one shows the password-changed message.
		if (resultCode == RESULT_OK) {
			// 注册成功即已登录
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == 999) {
			showMessage("密码已修改，请用新密码登录");
		}
	}
}

/*
 * Runs the SMS verification step for an account flow: it shows the phone number from the Intent,
 * asks the SMS SDK to send a code, and runs a 60-second resend countdown through mDelayHandler.
 * When the user submits a code, the SDK's event handler sends the result to afterGet or
 * afterSubmit. A correct code either opens the forgot-password screen (type 1) or posts a
 * registerTel request (type 2). A successful registration response is parsed in onRequestSuccess,
 * saved to the "userinfo" preferences and to Global, and then the activity finishes with
 * RESULT_OK.
 */
package com.quanenix.legal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.quanenix.legal.core.Const;
import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.rong.RongUtils;
import com.quanenix.legal.util.Global;
import com.quanenix.legal.util.StringTool;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class LegalVerificationCodeActivity extends SwipeBackActivity {

	/**
	 * Length of the resend countdown in seconds; time equal to this value means no countdown is
	 * running.
	 */
	private static final int SMS_TIME = 60;

	/**
	 * Passed as is to SMSSDK.getVerificationCode, so it must be set before onLoading starts the
	 * first countdown for it to take effect.
	 */
	private OnSendMessageHandler osmHandler;

	private Button button_finish;
	private TextView textView_mobile;
	private EditText editText_code;
	private TextView textView_resetcode;
	private EventHandler handler;
	private String mSmsCodeFromInbox;

	public void setOnSendMessageHandler(OnSendMessageHandler sendHandler) {
		osmHandler = sendHandler;
	}

	/**
	 * Next value to send to mDelayHandler; beginCountdown only starts a countdown while this
	 * equals SMS_TIME, so repeated taps during a countdown do nothing.
	 */
	private int time = SMS_TIME;
	/**
	 * Each message's what field is the number of seconds left; every tick re-posts itself one
	 * second later with time--, so 60 is shown, then 59, down to 1, and the message with what 0
	 * ends the countdown.
	 */
	private Handler mDelayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Ending resets time to SMS_TIME, which lets beginCountdown run again, and enables the
			// resend link.
			if (msg.what == 0 || mSmsCodeFromInbox != null) {
				time = SMS_TIME;
				textView_resetcode.setEnabled(true);
				textView_resetcode.setText("重发验证码");
			} else {
				textView_resetcode.setText(msg.what + "秒后重发");
				mDelayHandler.sendEmptyMessageDelayed(time--, 1000);
			}
		};
	};

	/**
	 * 1-忘记密码 2-注册
	 */
	private int mType = 0;
	private String mPhoneNumber = "";
	private String mPassword = "";
	private String mCode = "";
	private String mNickname = "";

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_verification_code_activity;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		// The SDK must be initialised and the event handler registered before beginCountdown asks
		// for the first code, or its result event would be missed.
		SMSSDK.initSDK(this, Const.APPKEY, Const.APPSECRET);
		handler = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {

				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					afterSubmit(result, data);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					afterGet(result, data);
				}
			}
		};
		SMSSDK.registerEventHandler(handler);

		initView();
		// Starts the first countdown at once, which also requests the first code.
		beginCountdown();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the handler and drops pending ticks so neither the SDK callbacks nor the
		// countdown touch views after the activity is gone.
		SMSSDK.unregisterEventHandler(handler);
		mDelayHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		dissmissProgressDialog();
		if (comm.getCode().equals("0")) {
			String message = comm.getMessage();
			// The limit -1 keeps trailing empty fields, so an empty token still makes up the last
			// element.
			String[] loginStr = message.split(",", -1);
			// id,tel,password,nick_name,rong_token (the nickname may hold commas)

			String userID = loginStr[0];
			String tel = loginStr[1];
			String md5Password = loginStr[2];
			// Joins every field between the password and the last one, so "a,b,c,Li,Ming,t" gives
			// the nickname "Li,Ming" and the token "t".
			String nickname = TextUtils.join(",", Arrays.copyOfRange(loginStr, 3, loginStr.length - 1));
			String rongToken = loginStr[loginStr.length - 1];
			// savePreference
			SharedPreferences per = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = per.edit();
			// userType 1 marks a phone account, which the welcome screen reads later to pick
			// loginTelAuto.
			editor.putInt("userType", 1);
			editor.putString("tel", tel);
			editor.putString("password", md5Password);
			editor.putString("rongToken", rongToken);
			editor.commit();

			Global.userType = 1;
			Global.userID = userID;
			Global.tel = tel;
			Global.userNickName = nickname;
			Global.password = md5Password;
			Global.rongToken = rongToken;

			// Connects to the IM service only when no connection has been recorded yet and the
			// server sent a token.
			if (Global.rongSuccess == 0
					&& !TextUtils.isEmpty(Global.rongToken))
				RongUtils.connect(LegalVerificationCodeActivity.this,
						rongToken);

			showUIMessage("注册成功");

			// The caller receives RESULT_OK and can close its own screen as well.
			setResult(RESULT_OK);
			finish();
		} else {
			showUIMessage(comm.getMessage());
		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		dissmissProgressDialog();
		Toast.makeText(LegalVerificationCodeActivity.this, "注册失败",
				Toast.LENGTH_SHORT).show();
	}

	private void beginCountdown() {
		if (time == SMS_TIME) {
			textView_resetcode.setEnabled(false);
			textView_resetcode.setText("");
			mSmsCodeFromInbox = null;
			// Posts 60 with no delay, so the label shows at once and time drops to 59.
			mDelayHandler.sendEmptyMessageDelayed(time--, 0);
			SMSSDK.getVerificationCode("86", mPhoneNumber, osmHandler);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_finish:
			// Empty input is ignored; a non-empty code is checked by the SDK, and the answer comes
			// back as an event to afterSubmit.
			if (!StringTool.isEmpty(editText_code.getText().toString())) {
				SMSSDK.submitVerificationCode("86", mPhoneNumber, editText_code
						.getText().toString());
			}
			break;
		}
	}

	public void initView() {
		// All five extras are read before the views are set up, because the number formatting
		// below needs mPhoneNumber.
		mPhoneNumber = getIntent().getStringExtra("tel");
		mNickname = getIntent().getStringExtra("nickname");
		mType = getIntent().getIntExtra("type", 0);
		mPassword = getIntent().getStringExtra("password");
		mCode = getIntent().getStringExtra("code");

		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText("填写验证码");
		navigationBar.addTextButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				getString(R.string.cancle), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		button_finish = (Button) findViewById(R.id.button_finish);

		editText_code = (EditText) findViewById(R.id.edit_code);

		textView_resetcode = (TextView) findViewById(R.id.resetcode);
		textView_resetcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				beginCountdown();
			}
		});
		textView_mobile = (TextView) findViewById(R.id.textview_mobile);
		// 格式化手机号
		String first = mPhoneNumber.substring(0, 3);
		String second = mPhoneNumber.substring(3, 7);
		String third = mPhoneNumber.substring(7);

		// The number is split 3-4-rest, so "12345678901" is shown as "123 4567 8901"; the tel
		// extra must hold at least 7 characters.
		textView_mobile.setText(first + " " + second + " " + third);
		editText_code.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void afterGet(int result, Object data) {
		// A finished send needs no message; any other result is taken to carry a Throwable in
		// data.
		if (result == SMSSDK.RESULT_COMPLETE)
			return;

		Throwable throwable = (Throwable) data;
		throwable.printStackTrace();
		try {
			// The error message is read as JSON, and a non-empty detail field is shown; if it is
			// not JSON, or detail is empty, the generic failure toast is used.
			JSONObject object = new JSONObject(throwable.getMessage());
			String des = object.optString("detail");
			if (!TextUtils.isEmpty(des)) {
				showUIMessage(des);
				return;
			}
		} catch (JSONException e) {
			// 没有错误详情时提示发送失败
		}
		showUIMessage("验证码发送失败");
	}

	private void afterSubmit(int result, Object data) {
		if (result == SMSSDK.RESULT_COMPLETE) {
			// The forgot-password screen gets the phone number and the code extra, and its result
			// comes back to onActivityResult.
			if (mType == 1) { // 忘记密码
				Intent intent = new Intent(LegalVerificationCodeActivity.this,
						LegalForgetPasswordActivity.class);
				intent.putExtra("tel", mPhoneNumber);
				intent.putExtra("code", mCode);
				startActivityForResult(intent, 0);
				enterActivityAnim(ActivityAnim.ENTER_LEFT);
			} else if (mType == 2) { // 注册
				AjaxParams params = new AjaxParams();
				params.put("mobile", mPhoneNumber);
				params.put("nickname", mNickname);
				params.put("password", mPassword);
				// The server's reply arrives in onRequestSuccess or onRequestFailure.
				post("common", "registerTel", params);
			}
		} else {
			showUIMessage("验证码不正确");
		}
	}

	private void showUIMessage(final String msg) {
		// The toast is routed through the application's UI-thread poster with a 20 ms delay, so
		// afterGet and afterSubmit can call this from inside the SMS event handler.
		LegalApplication.getInst().postTaskInUIThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(LegalVerificationCodeActivity.this, msg,
						Toast.LENGTH_SHORT).show();

			}
		}, 20);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Either result code is passed up unchanged and this screen closes; any other result
		// leaves the user here.
		if (resultCode == RESULT_OK || resultCode == 999) {
			setResult(resultCode);
			finish();
		}
	}
}

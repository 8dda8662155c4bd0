/*
 * Collects a phone number, nickname and password (entered twice), checks them, then asks for an
 * SMS code before handing off to the verification screen. initView binds the views and builds a
 * confirmation popup, and getData attaches the watchers and click handlers. When onClick sees the
 * register button and every check passes, the popup shows the number, and its confirm button posts
 * sendSMS. A code-"0" reply dismisses the popup and starts LegalVerificationCodeActivity for a
 * result with the phone, nickname, password and type 2. A RESULT_OK from it ends this screen with
 * RESULT_OK too. The two flag fields track the mask state of the two password fields between
 * clicks.
 */
package com.quanenix.legal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.util.CheckUtil;
import com.quanenix.legal.util.NumFormatTextWatcher;
import com.quanenix.legal.util.ShowUtil;
import com.quanenix.legal.util.StringHelper;
import com.quanenix.legal.util.Util4Common;
import com.quanenix.legal.util.UtilHelper;
import net.tsz.afinal.http.AjaxParams;

public class LegalRegisterActivity extends SwipeBackActivity {

	private EditText editText_mobile;
	private ImageView mobileclear;
	private EditText editText_nickname;
	private EditText editText_password;
	private ImageView password_clear;
	private ImageView imageView_visible;
	private EditText editText_password_again;
	private ImageView password_clear_again;
	private ImageView imageView_visible_again;
	private Button button_regist;
	private TextView textview_registagreement;
	private String mPhoneNumber;

	private View pView;
	private PopupWindow popupWindow;
	private View container;
	private TextView textView_phone;
	private Button button_cancel;
	private Button button_sure;

	/**
	 * True means the last toggle masked the password field; flagAgain does the same for the
	 * confirmation field.
	 */
	private boolean flag = false;
	private boolean flagAgain = false;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_register;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		// The caller may pass a number under "tel"; when present it prefills the phone field.
		mPhoneNumber = this.getIntent().getStringExtra("tel");
		initView();
		getData();
	}

	public void initView() {

		LegalNavigationBar navigationBar = (LegalNavigationBar) this
				.findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_register);
		navigationBar
				.addSystemImageButton(
						LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
						LegalNavigationBar.ControlType.BACK_BUTTON);

		container = this.findViewById(R.id.container);

		editText_mobile = (EditText) this.findViewById(R.id.editText_mobile);
		mobileclear = (ImageView) this.findViewById(R.id.imageview_clear);

		editText_nickname = (EditText) this
				.findViewById(R.id.editText_nickname);

		editText_password = (EditText) this
				.findViewById(R.id.editText_password);
		editText_password.setLongClickable(false);// 设置密码不可复制
		password_clear = (ImageView) this.findViewById(R.id.password_clear);
		imageView_visible = (ImageView) this
				.findViewById(R.id.imageview_visible);

		editText_password_again = (EditText) this
				.findViewById(R.id.editText_password_again);
		editText_password_again.setLongClickable(false);// 设置密码不可复制
		password_clear_again = (ImageView) this
				.findViewById(R.id.password_clear_again);
		imageView_visible_again = (ImageView) this
				.findViewById(R.id.imageview_visible_again);

		button_regist = (Button) this.findViewById(R.id.button_regist);
		textview_registagreement = (TextView) this
				.findViewById(R.id.textview_agreement);

		pView = LayoutInflater.from(this).inflate(
				R.layout.legal_layout_dialog_verifycode, null);
		// The popup fills the screen, cannot take focus and ignores outside touches, so only its
		// own buttons close it.
		popupWindow = new PopupWindow(pView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		popupWindow.setBackgroundDrawable(null);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		button_cancel = (Button) pView.findViewById(R.id.button_cancel);
		button_sure = (Button) pView.findViewById(R.id.button_sure);
		textView_phone = (TextView) pView.findViewById(R.id.textview_phone);

		if (!TextUtils.isEmpty(mPhoneNumber)) {
			editText_mobile.setText(mPhoneNumber);
			// Places the cursor after the prefilled number so typing continues at its end.
			editText_mobile.setSelection(editText_mobile.getText().toString()
					.length());
		}

		// Starts disabled; checkButtonState enables it once both phone and password have text.
		button_regist.setEnabled(false);

		UtilHelper.showSoftKeyPadDelayed(this, editText_mobile);
	}

	public void getData() {

		// The formatting watcher reports over-long input through tooLong and hands back the
		// formatted text, which decides whether the clear icon is shown.
		editText_mobile.addTextChangedListener(new NumFormatTextWatcher(
				editText_mobile, 1,
				new NumFormatTextWatcher.INumFormatTxtWatcher() {
					@Override
					public void tooLong() {
						showMessage("手机号码不能超过11位");
					}

					@Override
					public void formatComplete(String result) {
						if (TextUtils.isEmpty(result)) {
							mobileclear.setVisibility(View.INVISIBLE);
						} else {
							mobileclear.setVisibility(View.VISIBLE);
						}
					}
				}));

		// 清除
		mobileclear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText_mobile.setText("");
				// Hides the icon with GONE here, while formatComplete uses INVISIBLE for an empty
				// result.
				mobileclear.setVisibility(View.GONE);
			}
		});

		// 密码输入
		editText_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only this watcher calls checkButtonState, so the register button's state is
				// refreshed on password edits, not on phone edits.
				checkButtonState();

				String str = s.toString();
				// Input of 18 or more characters is cut to its first 16; input of exactly 17 falls
				// to the else branch, which drops the last character and shows the length message.
				if (str.length() > 17) {
					str = str.substring(0, 16);
					editText_password.setText(str);
					editText_password.setSelection(editText_password.getText()
							.toString().length());
				} else {
					// The clear icon is only made visible here, never hidden, so emptying the
					// field by typing leaves it showing.
					if (!s.toString().equals("") && s.toString() != null) {
						password_clear.setVisibility(View.VISIBLE);
					}
					if (s.toString().length() > 16) {
						StringHelper.deleteEditableString(s, s.toString()
								.length() - 1, s.toString().length());
						showMessage("密码长度应该在6-16位！");
					}
				}
			}
		});

		password_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText_password.setText("");
				password_clear.setVisibility(View.GONE);
			}
		});

		imageView_visible.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = editText_password.getText().toString();
				// flag true means the field is masked now, so this branch reveals the text and
				// clears flag; the else branch masks it and sets flag.
				if (flag) {
					if (password.equals("")) {
						// For an empty field the clear icon is hidden; for a non-empty one the
						// cursor is put back at the end after the switch.
						editText_password.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
						imageView_visible
								.setImageResource(R.drawable.legal_button_eye_s);
						flag = false;
						password_clear.setVisibility(View.GONE);
					} else {
						editText_password.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
						imageView_visible
								.setImageResource(R.drawable.legal_button_eye_s);
						flag = false;
						editText_password.setSelection(password.length());
					}
				} else {
					if (password.equals("")) {
						editText_password
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
						imageView_visible
								.setImageResource(R.drawable.legal_button_eye_n);
						flag = true;
						password_clear.setVisibility(View.GONE);
					} else {
						editText_password
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
						imageView_visible
								.setImageResource(R.drawable.legal_button_eye_n);
						flag = true;
						editText_password.setSelection(password.length());
					}
				}
			}
		});

		imageView_visible_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = editText_password_again.getText().toString();
				// Same toggle as the first password field, driven by flagAgain and the
				// confirmation field's views.
				if (flagAgain) {
					if (password.equals("")) {
						editText_password_again
								.setTransformationMethod(HideReturnsTransformationMethod
										.getInstance());
						imageView_visible_again
								.setImageResource(R.drawable.legal_button_eye_s);
						flagAgain = false;
						password_clear_again.setVisibility(View.GONE);
					} else {
						editText_password_again
								.setTransformationMethod(HideReturnsTransformationMethod
										.getInstance());
						imageView_visible_again
								.setImageResource(R.drawable.legal_button_eye_s);
						flagAgain = false;
						editText_password_again.setSelection(password.length());
					}
				} else {
					if (password.equals("")) {
						editText_password_again
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
						imageView_visible_again
								.setImageResource(R.drawable.legal_button_eye_n);
						flagAgain = true;
						password_clear_again.setVisibility(View.GONE);
					} else {
						editText_password_again
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
						imageView_visible_again
								.setImageResource(R.drawable.legal_button_eye_n);
						flagAgain = true;
						editText_password_again.setSelection(password.length());
					}
				}
			}
		});

		textview_registagreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The agreement screen is told which text to show through the
				// "extra_agree_laws_type" extra.
				Intent registerAgreeClause = new Intent(
						LegalRegisterActivity.this, LegalAgreeActivity.class);
				registerAgreeClause.putExtra("extra_agree_laws_type",
						"type_clause");
				startActivity(registerAgreeClause);
			}
		});
	}

	private void checkButtonState() {
		// Length only: a single character in each field is enough to enable the button.
		if (editText_mobile.getText().toString().length() > 0
				&& editText_password.getText().toString().length() > 0) {
			button_regist.setEnabled(true);
		} else {
			button_regist.setEnabled(false);
		}
	}

	public void onClick(View view) {
		// Only the register button id is handled; any other view id falls through to default and
		// does nothing.
		switch (view.getId()) {

		// 注册
		case R.id.button_regist:
			// Checks run in a fixed order and only the first failure's message is shown, e.g. an
			// empty nickname is reported before a bad phone format.
			if (TextUtils.isEmpty(editText_mobile.getText())) {
				showMessage("请输入手机号");
			} else if (TextUtils.isEmpty(editText_nickname.getText())) {
				showMessage("请输入昵称");
			} else if (!CheckUtil.isAllNumber(editText_mobile.getText()
					.toString().replace(" ", ""))) {
				showMessage("手机号码格式不正确");
			} else if (TextUtils.isEmpty(editText_password.getText())) {
				showMessage("请输入密码");
			} else {

				String password_1 = editText_password.getText().toString();
				// 密码为6-16位
				if ((password_1.trim().length() < 6)
						|| (password_1.trim().length() > 16)) {
					showMessage("密码为6-16位数字，字母及其他符号的组合!");
				} else if (CheckUtil.isChiness(password_1)) {
					showMessage("密码为6-16位数字，字母及其他符号的组合!");
				} else if (Util4Common.isDigit(password_1)) {
					showMessage("密码不能全为数字!");
				} else if (!editText_password.getText().toString()
						.equals(editText_password_again.getText().toString())) {
					showMessage("密码和确认密码必须一致");
				} else {
					showQueryRegisteDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	private void showQueryRegisteDialog() {
		ShowUtil.showPopupWindowAtLocation(popupWindow, container, Gravity.BOTTOM, 0, 0);
		UtilHelper.hideSoftKeyPad(LegalRegisterActivity.this, editText_password);
		UtilHelper.hideSoftKeyPad(LegalRegisterActivity.this, editText_password_again);
		// The button listeners are set only when the popup actually appeared, and are replaced
		// each time it is shown.
		if (popupWindow.isShowing()) {
			textView_phone.setText(editText_mobile.getText().toString());
			button_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowUtil.dismissPopupWindow(popupWindow);
				}
			});
			button_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 发送验证码短信
					AjaxParams params = new AjaxParams();
					// The SMS request carries the phone without spaces, the nickname and type "1";
					// the verification screen is later given type 2 instead.
					params.put("tel", editText_mobile.getText().toString()
							.replace(" ", ""));
					params.put("nickname", editText_nickname.getText()
							.toString());
					params.put("type", "1");

					post("common", "sendSMS", params);
				}
			});
		}
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		// Code "0" means the SMS request was accepted; any other code shows the server's message
		// and keeps the popup open.
		if (comm.getCode().equals("0")) {
			ShowUtil.dismissPopupWindow(popupWindow);
			Intent intent = new Intent(LegalRegisterActivity.this,
					LegalVerificationCodeActivity.class);
			// The phone is passed without spaces, matching what was sent with sendSMS.
			intent.putExtra("tel", editText_mobile.getText().toString()
					.replace(" ", ""));
			intent.putExtra("nickname", editText_nickname.getText().toString());
			intent.putExtra("password", editText_password.getText().toString());
			intent.putExtra("type", 2);
			// Started for a result so that onActivityResult can close this screen once
			// verification succeeds.
			this.startActivityForResult(intent, 0);
			this.enterActivityAnim(BaseActivity.ActivityAnim.ENTER_LEFT);
		} else {
			Toast.makeText(LegalRegisterActivity.this, comm.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		this.dissmissProgressDialog();
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		this.dissmissProgressDialog();
		Toast.makeText(LegalRegisterActivity.this, "注册失败",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void showProgressDialog() {
		// One dialog is created lazily and reused; it is set non-cancelable so the user cannot
		// dismiss it while the request runs.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("注册中...");
		progDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a successful result back to this screen's own caller and closes it; other results
		// leave the form open for another try.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			this.finish();
		}
	}
}

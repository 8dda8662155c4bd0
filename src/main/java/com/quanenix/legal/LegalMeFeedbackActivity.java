/*
 * Sends the text typed in the feedback box to the "me" service as a "sendFeedback" request. The
 * trimmed text must be non-empty and at most 250 characters before anything is sent. When the
 * response code is "0", the server's message is shown and the screen closes; any other code shows
 * the message and keeps the screen open, and a transport failure shows the base class's error
 * message.
 */
package com.quanenix.legal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.LegalNavigationBar.ControlAlign;
import com.quanenix.legal.ctrl.LegalNavigationBar.ControlType;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.model.LegalComm;
import net.tsz.afinal.http.AjaxParams;

/**
 * 意见反馈
 *
 */
public class LegalMeFeedbackActivity extends SwipeBackActivity {

	private RadioButton radioType1;
	
	private RadioButton radioType2;
	
	private RadioButton radioType3;	
	
	private EditText editFeedback;
	
	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_me_feedback;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		//设置导航栏
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_me_setting_feedback);
		navigationBar.addSystemImageButton(ControlAlign.HORIZONTAL_LEFT, ControlType.BACK_BUTTON);
		
		radioType1 = (RadioButton)findViewById(R.id.me_settings_feedback_rb1);
		radioType2 = (RadioButton)findViewById(R.id.me_settings_feedback_rb2);
		radioType3 = (RadioButton)findViewById(R.id.me_settings_feedback_rb3);
		
		editFeedback = (EditText)findViewById(R.id.me_settings_feedback_edit);
	}
	
	/**
	 * Reacts by view id, and only the submit id does anything. Text that fails a check produces a
	 * toast and puts focus back in the edit box, so the user can correct it in place.
	 */
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.com_edit_submit:
			String feedback = editFeedback.getText().toString().trim();
			if ("".equals(feedback)){
				Toast.makeText(this, R.string.err_feedback_not_empty, Toast.LENGTH_SHORT).show();
				editFeedback.requestFocus();
			}else if (feedback.length() > 250){
				Toast.makeText(this, "不能超过250个字符", Toast.LENGTH_SHORT).show();
				editFeedback.requestFocus();
			}else{
				AjaxParams params = getParams_2();
				params.put("content", feedback);
				post("me", "sendFeedback", params);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		// The server's message is shown in both branches. Only code "0" closes the screen; other
		// codes leave the entered text in place for another try.
		if ("0".equals(comm.getCode())){
			Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		showErrorMessage();
	}
}

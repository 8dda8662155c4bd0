/*
 * Shows the "about" screen. It has a back-button title bar, a phone row that asks for confirmation
 * before calling a fixed service number, and a website text whose link underline is removed by
 * spanning it with NoUnderlineSpan.
 */
package com.quanenix.legal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.NoUnderlineSpan;
import com.quanenix.legal.ctrl.SwipeBackActivity;
import com.quanenix.legal.util.StringTool;

/******************************************************************
 * @desc 关于慧法律界面
 *******************************************************************/

public class LegalMeAboutActivity extends SwipeBackActivity{
	private TextView txt_website;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_me_about;
	}
	
	@Override
	protected void onLoading(Bundle savedInstanceState) {
		/**
		 * 加载标题栏
		 */
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_me_setting_about);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);
		/**
		 * 打电话
		 */
		LinearLayout layout_tel = (LinearLayout) findViewById(R.id.layout_tel);
		layout_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder normalDia=new AlertDialog.Builder(LegalMeAboutActivity.this);
                normalDia.setTitle("温馨提示");
                normalDia.setMessage(R.string.txt_about_phontService_call);
                normalDia.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// Runs only when the user confirms the dialog. Cancelling just closes it.
                    	callPhoneNumber(LegalMeAboutActivity.this, "0400-00000000");
                    }
                });
                normalDia.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                normalDia.create().show();
			}
		});
		/**
		 * 去掉下划线
		 */
		txt_website = (TextView) findViewById(R.id.txt_website);
		final NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
		// The span is applied only when the view's text is already a Spannable. Plain text is left
		// unchanged.
		if (txt_website.getText() instanceof Spannable) {
            Spannable s = (Spannable) txt_website.getText();
            // The span covers the whole text, from 0 to its length. INCLUSIVE_EXCLUSIVE means text
            // inserted at the start would take the span but text appended at the end would not.
            s.setSpan(mNoUnderlineSpan, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
	}
	
	/**
     * 拨打电话，无法直接拨打时打开拨号界面
     * @param context
     * @param number 要拨的电话号码，为空时使用默认号码
     */
    private void callPhoneNumber(Context context, String number) {
        // An empty or missing number falls back to the same default number the dialog passes.
        if (StringTool.isEmpty(number)) {
            number = "0400-00000000";
        }
        // ACTION_CALL is tried first. If starting it throws, for example when the call cannot be
        // placed directly, ACTION_DIAL opens the dialer with the number filled in. If that also
        // throws, only a toast is shown.
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + number));
            context.startActivity(intent);
        } catch (Exception ex) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + number));
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "无法拨打电话", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Collects a payment amount and a note, confirms them in a dialog, and hands them back to the
 * caller rather than paying here. The amount comes from a fixed list in a spinner, and the note
 * must be non-empty after trimming and at most 250 characters long. Only the dialog's confirm
 * button finishes the screen, returning "money" and "memo" as strings with RESULT_OK; cancel just
 * closes the dialog. A tap on the agreement text opens LegalAgreeActivity with the pay type.
 */
package com.quanenix.legal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackActivity;

/**
 * 安全支付
 */
public class LegalIMPayActivity extends SwipeBackActivity{
	
	private Spinner spinner_money;
	private EditText et_memo;
	private TextView tv_agreement;//付费通知协议

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_im_pay;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {

		// 顶部标题导航栏
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_alipay);
		// 设置返回按钮
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);
		
		spinner_money = (Spinner) findViewById(R.id.spinner_money);
		et_memo = (EditText) findViewById(R.id.et_memo);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		
		// Amounts are strings, and the chosen one is returned exactly as written, for example
		// "0.01", not as a number.
		String[] money = { "0.01","1", "5", "10", "50", "100", "200", "500" };
		ArrayAdapter<String> moneyAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text, money);
		moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_money.setAdapter(moneyAdapter);
		
		tv_agreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到付费协议
				Intent intent = new Intent(LegalIMPayActivity.this, LegalAgreeActivity.class);
				intent.putExtra("extra_agree_laws_type", "type_pay");
				startActivity(intent);
			}
		});
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.com_edit_submit://点击付款
			
			// The note is trimmed before it is checked and returned, so "  hi " is sent back as
			// "hi"; it is final so the dialog listener can capture it.
			final String memo = et_memo.getText().toString().trim();
			if("".equals(memo)){
				Toast.makeText(this, R.string.err_rong_alipay_not_empty, Toast.LENGTH_SHORT).show();
				et_memo.requestFocus();//请求焦点
				return;
			}
			// Length is counted after trimming: 250 characters pass and 251 are rejected.
			if(memo.length()>250){
				Toast.makeText(this, "不能超过250个字符", Toast.LENGTH_SHORT).show();
				et_memo.requestFocus();//请求焦点
				return;
			}
			
			final String money = spinner_money.getSelectedItem().toString().trim();
			if(TextUtils.isEmpty(money)){
				Toast.makeText(this, "请选择收费金额", Toast.LENGTH_SHORT).show();
				return;
			}
			
			AlertDialog.Builder builer = new AlertDialog.Builder(this);
			builer.setTitle("付费通知");
			builer.setMessage("发送后内容无法撤回，请认真核对！");
			builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					if (dialogInterface != null) {
						dialogInterface.dismiss();
					}
					// The result intent carries only these two extras, and the caller reads them
					// from its activity result.
					Intent intent = new Intent();
					intent.putExtra("money", money);
					intent.putExtra("memo", memo);
					setResult(RESULT_OK, intent);
					LegalIMPayActivity.this.finish();
				}
			});
			// Cancel leaves the screen open with both inputs kept, so the user can edit them and
			// submit again.
			builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					if (dialogInterface != null) {
						dialogInterface.dismiss();
					}
				}
			});
			AlertDialog dialog = builer.create();
			dialog.show();
			
			break;
		default:
			break;
		}
	}

}

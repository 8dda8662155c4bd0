/*
 * Shows a welcome image for 1.5 seconds, then sends a first run to the intro pager, or otherwise
 * starts an automatic login and opens the main screen. The login reads the saved account type and
 * credentials from the "userinfo" preferences and posts loginTelAuto or loginJudgeAuto.
 * onRequestSuccess dispatches on the response tag. A login reply fills Global, connects to the IM
 * service, sets up the chat input extensions, stores the IM token and requests the contact list
 * with getImLink. The getImLink reply is then turned into UserInfo entries for the IM context.
 */
package com.quanenix.legal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.rong.AlipayProvider;
import com.quanenix.legal.rong.RongUtils;
import com.quanenix.legal.util.Global;
import net.tsz.afinal.http.AjaxParams;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Arrays;

/**
 * 此类是欢迎页模块
 */
public class LegalWelcomeActivity extends BaseActivity {

	private ImageView imgWelcome = null;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_welcome;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		imgWelcome = (ImageView) findViewById(R.id.image_welcome);
		// An alpha animation from 0.9 to 0.9 does not change the image; it only serves as a 1500
		// ms timer whose end triggers the next step.
		AlphaAnimation anima = new AlphaAnimation(0.9f, 0.9f);
		anima.setDuration(1500);
		imgWelcome.startAnimation(anima);
		anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				SharedPreferences per = getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);
				// The flag is stored per appCode and defaults to true, so a fresh install or a new
				// app code goes to the intro pager.
				boolean firstRun = per.getBoolean("firstRun_"
						+ LegalApplication.appCode, true);
				if (firstRun) {
					startActivity(new Intent(getApplicationContext(),
							LegalWelcomeViewPagerActivity.class));
				} else {
					login();
				}
				// The welcome screen is closed in both branches once the next screen has been
				// started.
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				imgWelcome.setBackgroundResource(R.drawable.legal_bg_welcome);
			}
		});
	}

	private void login() {
		SharedPreferences per = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);

		// 1 is a phone account and 2 a judge account; any other value, including the default 0,
		// sends no login request but still opens the main screen.
		int userType = per.getInt("userType", 0);
		if (userType == 1) {
			String tel = per.getString("tel", "");
			String password = per.getString("password", "");
			AjaxParams params = new AjaxParams();
			params.put("mobile", tel);
			params.put("password", password);
			post("common", "loginTelAuto", params);

		} else if (userType == 2) {
			String user = per.getString("user", "");
			String password = per.getString("password", "");
			AjaxParams params = new AjaxParams();
			params.put("user", user);
			params.put("password", password);
			post("common", "loginJudgeAuto", params);

		}
		// The main screen opens right after the request is posted, without waiting for the login
		// reply.
		Bundle bundle = new Bundle();
		bundle.putSerializable("target", LegalMainFragmentActivity.ViewerState.FIRST);
		showActivity(LegalMainFragmentActivity.class, bundle);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		dissmissProgressDialog();
		if (comm.getCode().equals("0")) {
			// The tag names the request that produced this response, and it selects how the
			// message is parsed.
			if (comm.getTag().equals("loginTelAuto")) {
				String message = comm.getMessage();
				String[] loginStr = message.split(",", -1);
				// id,tel,password,nick_name,rong_token (the nickname may hold commas)

				String userID = loginStr[0];
				String tel = loginStr[1];
				String md5Password = loginStr[2];
				// As in registration, the fields between the password and the last one are joined
				// with commas, so a nickname that contains commas survives the split.
				String nickname = TextUtils.join(",", Arrays.copyOfRange(loginStr, 3, loginStr.length - 1));
				String rongToken = loginStr[loginStr.length - 1];

				Global.userType = 1;
				Global.userID = userID;
				Global.tel = tel;
				Global.userNickName = nickname;
				Global.password = md5Password;
				Global.rongToken = rongToken;

				// The contact list is requested only after Global.userID and Global.userType are
				// set, because they are sent as its parameters.
				AjaxParams params = new AjaxParams();
				params.put("userID", Global.userID);
				params.put("imType", String.valueOf(Global.userType));
				post("im", "getImLink", params);

				if (Global.rongSuccess == 0
						&& !TextUtils.isEmpty(Global.rongToken))
					RongUtils.connect(LegalWelcomeActivity.this, rongToken);

				// Phone users get only the image and camera extensions; the judge branch below
				// also adds AlipayProvider.
				InputProvider.ExtendProvider[] provider = { new ImageInputProvider(
						RongContext.getInstance()),
						new CameraInputProvider(RongContext.getInstance()), };
				if (com.quanenix.legal.rong.RongContext.getInstance() != null) {
					RongIM.getInstance().resetInputExtensionProvider(
							Conversation.ConversationType.PRIVATE, provider);
				}

				// Only the token is rewritten; the saved login credentials stay as they are.
				SharedPreferences per = getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = per.edit();
				editor.putString("rongToken", rongToken);

				editor.commit();

				MobclickAgent.onProfileSignIn(userID);

			} else if (comm.getTag().equals("loginJudgeAuto")) {
				String message = comm.getMessage();
				String[] loginStr = message.split(",", -1);
				// id,user,password,nick_name,rong_token (the nickname may hold commas)
				String judgeId = loginStr[0];
				String userName = loginStr[1];
				String md5Password = loginStr[2];
				String nickName = TextUtils.join(",", Arrays.copyOfRange(loginStr, 3, loginStr.length - 1));
				String rongToken = loginStr[loginStr.length - 1];

				Global.userType = 2;
				Global.userID = judgeId;
				Global.userName = userName;
				Global.userNickName = nickName;
				Global.password = md5Password;
				Global.rongToken = rongToken;

				AjaxParams params = new AjaxParams();
				params.put("userID", Global.userID);
				params.put("imType", String.valueOf(Global.userType));
				post("im", "getImLink", params);

				if (Global.rongSuccess == 0
						&& !TextUtils.isEmpty(Global.rongToken))
					RongUtils.connect(LegalWelcomeActivity.this, rongToken);

				InputProvider.ExtendProvider[] provider = { new ImageInputProvider(
						RongContext.getInstance()),
						new CameraInputProvider(RongContext.getInstance()),
						new AlipayProvider(RongContext.getInstance()), };
				if (com.quanenix.legal.rong.RongContext.getInstance() != null) {
					RongIM.getInstance().resetInputExtensionProvider(
							Conversation.ConversationType.PRIVATE, provider);
				}

				SharedPreferences per = getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = per.edit();
				editor.putString("rongToken", rongToken);

				editor.commit();

				MobclickAgent.onProfileSignIn(judgeId);

			} else if (comm.getTag().equals("getImLink")) {

				JSONArray ja = comm.getList();

				// The list is cleared before it is refilled, so a repeated getImLink reply does
				// not duplicate contacts.
				LegalApplication.friendResults.clear();

				Uri imageUri;
				// One avatar URI is chosen by the logged-in user's type and shared by every
				// contact.
				if (Global.userType == 2) {
					imageUri = Uri
							.parse("http://avatars.example:8080/upload/legal_avatar_user.png");

				} else {
					imageUri = Uri
							.parse("http://avatars.example:8080/upload/legal_avatar_judge.png");
				}
				// Null entries in the array are skipped; each remaining entry becomes a UserInfo
				// built from its im_id and im_name.
				for (int i = 0; i < ja.size(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					if (obj != null) {
						UserInfo userInfo = new UserInfo(
								obj.getString("im_id"), obj
										.getString("im_name"), imageUri);
						LegalApplication.friendResults.add(userInfo);
					}
				}
				if (com.quanenix.legal.rong.RongContext.getInstance() != null)
					com.quanenix.legal.rong.RongContext.getInstance()
							.setUserInfos(LegalApplication.friendResults);
			}
		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		// Failures only close the progress dialog; no message is shown, and the main screen has
		// already been opened by login.
		dissmissProgressDialog();
	}

}

/*
 * Opens a Rong IM chat screen and can silently log in again from stored credentials. On load, it
 * logs in if needed, may open the main activity for a push link or when the IM client is missing,
 * sends a local broadcast chosen by target id, and sets the bar title from the link's query. Login
 * replies fill Global, request the IM contact list, connect to Rong when not yet connected, and
 * set the private-chat input buttons, with the payment button for type 2 only. The contact-list
 * reply rebuilds LegalApplication.friendResults and hands it to RongContext.
 */
package com.quanenix.legal.rong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.quanenix.legal.LegalMainFragmentActivity;
import com.quanenix.legal.R;
import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.ctrl.SwipeBackFragmentActivity;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.util.Global;
import net.tsz.afinal.http.AjaxParams;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Arrays;

public class ConversationActivity extends SwipeBackFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.conversation;
    }

    @Override
    protected void onLoading(Bundle savedInstanceState) {

        // Starts the automatic login before the rest of the screen is set up; its replies arrive
        // later in onRequestSuccess.
        if (!isLogin()) {
            login();
        }

        Intent intent = getIntent();

        // Push links use the "rong" scheme and carry a push query parameter; only push=true opens
        // the main activity.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("push") != null) {

            if (intent.getData().getQueryParameter("push").equals("true")) {
                enterActivity(intent);
            }
        } else if (intent != null) {

            // A non-push launch opens the main activity only when the IM client is not available.
            if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
                enterActivity(intent);
            }
        }

        String title = "";
        if (intent.getData() != null) {
            String targetId = intent.getData().getQueryParameter("targetId");
            title = intent.getData().getQueryParameter("title");
            // Sends the service-read action when the target is the fixed service id and the
            // ordinary one otherwise, so the main activity can update its unread state.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("KEFU1446454987182".equals(targetId) ? LegalMainFragmentActivity.ACTION_RECEIVE_MESSAGE_NO_SERVICE : LegalMainFragmentActivity.ACTION_RECEIVE_MESSAGE_NO));
            // For the service target, user types 1 and 2 both get the fixed service title; other
            // types keep the title query value.
            if ("KEFU1446454987182".equals(targetId)){
                if (Global.userType == 1){
                    title = "官方客服";
                }
                else if (Global.userType == 2){
                    title = "官方客服";
                }
            }
        }

        LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
        navigationBar.setTitleText(title);
        navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);
    }

    private void login() {
        // The same "userinfo" preferences file later receives the Rong token in onRequestSuccess.
        SharedPreferences per = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // The default 0 matches neither branch, so without a stored type no login request is sent.
        int userType = per.getInt("userType", 0);

        if (userType == 1){
            String tel = per.getString("tel", "");
            String password = per.getString("password", "");

            // Type 1 logs in by phone number and stored password.
            AjaxParams params = new AjaxParams();
            params.put("mobile", tel);
            params.put("password", password);
            post("common", "loginTelAuto", params);
        }
        else if (userType == 2){
            String user = per.getString("user", "");
            String password = per.getString("password", "");

            // Type 2 logs in by user name and stored password on the judge endpoint.
            AjaxParams params = new AjaxParams();
            params.put("user", user);
            params.put("password", password);
            post("common", "loginJudgeAuto", params);
        }
    }

    @Override
    protected void onRequestSuccess(LegalComm comm) {
        dissmissProgressDialog();

        // Only code "0" is handled; any other code is ignored after the dialog closes.
        if (comm.getCode().equals("0")) {

            if (comm.getTag().equals("loginTelAuto")) {
                // Limit -1 keeps empty trailing fields, so the token stays last even when empty.
                String[] userInfo = comm.getMessage().split(",", -1);
                String userID = userInfo[0];
                String tel = userInfo[1];
                String md5Password = userInfo[2];
                // The nickname is every field between the third and the last, rejoined with
                // commas; for example "7,tel,hash,a,b,tok" gives nickname "a,b" and token "tok".
                // At least four fields are needed, and with exactly four the nickname is "".
                String nickname = TextUtils.join(",", Arrays.copyOfRange(userInfo, 3, userInfo.length - 1));
                String rongToken = userInfo[userInfo.length - 1];

                Global.userType = 1;
                Global.userID = userID;
                Global.tel = tel;
                Global.userNickName = nickname;
                Global.password = md5Password;
                Global.rongToken = rongToken;

                //获取融云链接列表
                AjaxParams ajaxParams = new AjaxParams();
                ajaxParams.put("userID", Global.userID);
                ajaxParams.put("imType", String.valueOf(Global.userType));
                // Requests the contact list; the reply is handled in the getImLink branch below.
                post("im", "getImLink", ajaxParams);

                // Connects only when no connection is recorded in Global.rongSuccess and a token
                // exists.
                if (Global.rongSuccess == 0 && !TextUtils.isEmpty(Global.rongToken))
                {
                    RongUtils.connect(this, rongToken);
                }

                // Type 1 users get only image and camera buttons in private chats.
                InputProvider.ExtendProvider[] provider = {
                        new ImageInputProvider(io.rong.imkit.RongContext.getInstance()),//图片
                        new CameraInputProvider(io.rong.imkit.RongContext.getInstance()),//相机
                };

                if (RongContext.getInstance() != null) {
                    RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
                }

                //记录token
                SharedPreferences per = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = per.edit();
                editor.putString("rongToken", rongToken);
                // commit writes synchronously and keeps the token for later launches.
                editor.commit();

                MobclickAgent.onProfileSignIn(userID);
            }
            else if (comm.getTag().equals("loginJudgeAuto")) {
                // Same field layout as the phone login, with a user name in the second slot.
                String[] userInfo = comm.getMessage().split(",", -1);
                String judgeId = userInfo[0];
                String userName = userInfo[1];
                String md5Password = userInfo[2];
                String nickName = TextUtils.join(",", Arrays.copyOfRange(userInfo, 3, userInfo.length - 1));
                String rongToken = userInfo[userInfo.length - 1];

                Global.userType = 2;
                Global.userID = judgeId;
                Global.userName = userName;
                Global.userNickName = nickName;
                Global.password = md5Password;
                Global.rongToken = rongToken;

                //获取融云链接列表
                AjaxParams ajaxParams = new AjaxParams();
                ajaxParams.put("userID", Global.userID);
                ajaxParams.put("imType", String.valueOf(Global.userType));
                post("im", "getImLink", ajaxParams);

                if (Global.rongSuccess == 0 && !TextUtils.isEmpty(Global.rongToken))
                {
                    RongUtils.connect(this, rongToken);
                }

                // Type 2 also gets the payment button, whose sent notice uses the Global fields
                // set just above.
                InputProvider.ExtendProvider[] provider = {
                        new ImageInputProvider(io.rong.imkit.RongContext.getInstance()),//图片
                        new CameraInputProvider(io.rong.imkit.RongContext.getInstance()),//相机
                        new AlipayProvider(io.rong.imkit.RongContext.getInstance()),//支付宝
                };

                if (RongContext.getInstance() != null) {
                    RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
                }

                //记录token
                SharedPreferences per = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = per.edit();
                editor.putString("rongToken", rongToken);
                editor.commit();

                MobclickAgent.onProfileSignIn(judgeId);
            }
            else if (comm.getTag().equals("getImLink")) {
                JSONArray ja = comm.getList();
                // Cleared first so the list holds only the latest reply's contacts.
                LegalApplication.friendResults.clear();
                for (int i = 0; i < ja.size(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    // Null entries are skipped; each other entry becomes a UserInfo from im_id and
                    // im_name with no portrait.
                    if (obj != null) {
                        UserInfo userInfo = new UserInfo(obj.getString("im_id"), obj.getString("im_name"), null);
                        LegalApplication.friendResults.add(userInfo);
                    }
                }

                // Pushes the rebuilt list into the IM context only when an instance exists.
                if (RongContext.getInstance() != null){
                    RongContext.getInstance().setUserInfos(LegalApplication.friendResults);
                }
            }
        }
    }

    @Override
    protected void onRequestFailure(Throwable t, int errorNo, String message) {
        // Failures only close the dialog, with no retry or message.
        dissmissProgressDialog();
    }
    /**
     * 展示如何从 Push 消息启动
     */
    private void enterActivity(Intent intent) {
        // Opens the main activity on its SECOND view state whatever the intent holds.
        Bundle bundle = new Bundle();
        bundle.putSerializable("target", LegalMainFragmentActivity.ViewerState.SECOND);
        showActivity(LegalMainFragmentActivity.class, bundle);
    }
}

/*
 * A single app-wide object that the Rong IM SDK calls back for three things: user display info,
 * incoming messages and changes in connection status. It answers user lookups from a list the app
 * supplies. It turns received messages and a kick-off by another client into local broadcasts that
 * the main activity listens for. init must run after RongIM.init, and getInstance returns null
 * until init has run.
 */
package com.quanenix.legal.rong;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quanenix.legal.LegalMainFragmentActivity;

import java.util.ArrayList;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 应用的融云上下文：保存聊天好友信息供融云显示名字，监听收到的消息和连接状态并发出广播
 */
public class RongContext implements RongIM.UserInfoProvider, RongIMClient.OnReceiveMessageListener,
        RongIMClient.ConnectionStatusListener {

    /**
     * Replaced on every init call, and each new instance registers itself again as the SDK's
     * provider and listeners.
     */
    private static RongContext mRongContext;

    private Context mContext;

    private ArrayList<UserInfo> mUserInfos = new ArrayList<UserInfo>();

    private RongContext(Context context) {
        mContext = context;
        RongIM.getInstance().setUserInfoProvider(this);
        RongIM.getInstance().setOnReceiveMessageListener(this);
        RongIM.getInstance().setConnectionStatusListener(this);
    }

    /**
     * 在 RongIM.init 之后调用
     */
    public static void init(Context context) {
        mRongContext = new RongContext(context);
    }

    public static RongContext getInstance() {
        return mRongContext;
    }

    public ArrayList<UserInfo> getUserInfos() {
        return mUserInfos;
    }

    /**
     * Keeps the caller's list as given, so later changes to that list show up in getUserInfo. Each
     * entry is also pushed into the SDK's user cache, so names show up without waiting for a
     * lookup.
     */
    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        mUserInfos = userInfos;
        for (UserInfo userInfo : userInfos) {
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }

    /**
     * 融云取用户信息
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // A linear search that returns the first entry with a matching id, or null when the id is
        // not in the list.
        for (UserInfo userInfo : mUserInfos) {
            if (userInfo.getUserId().equals(userId)) {
                return userInfo;
            }
        }
        return null;
    }

    /**
     * 收到消息：客服消息和普通消息分别通知首页
     */
    @Override
    public boolean onReceived(Message message, int left) {
        // Messages from this one fixed sender id get their own broadcast action; every other
        // sender shares the general one.
        if ("KEFU1446454987182".equals(message.getSenderUserId())) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(LegalMainFragmentActivity.ACTION_RECEIVE_MESSAGE_SERVICE));
        } else {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(LegalMainFragmentActivity.ACTION_RECEIVE_MESSAGE));
        }
        // Returning false means the message is not marked as handled here, so the SDK goes on with
        // its own processing.
        return false;
    }

    /**
     * 连接状态：账号在其他设备登录时通知首页
     */
    @Override
    public void onChanged(ConnectionStatus status) {
        // Every other status change is ignored.
        if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(LegalMainFragmentActivity.KICKED_OFFLINE_BY_OTHER_CLIENT));
        }
    }
}

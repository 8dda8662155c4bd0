/* Stand-in for the io.rong IM SDK (not served by any registry): the IM kit's entry point -
 * connection, input plug-ins per conversation type, opening conversations (VIEW intent
 * rong://<package>/conversation/<type>?targetId=..&title=..) and the app's listeners. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    /** Answers the SDK's screens which name and portrait a user id has. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static RongIM sInstance;

    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
    private final Map<String, String> titles = new HashMap<String, String>();
    private volatile UserInfoProvider userInfoProvider;

    private RongIM() {
    }

    /** Starts the SDK for this process: not connected, no listeners, no plug-ins. */
    public static void init(Context context) {
        RongContext.init(context);
        RongIMClient.init(context);
        sInstance = new RongIM();
    }

    /** Null before init. */
    public static RongIM getInstance() {
        return sInstance;
    }

    /** Token "rong-<userId>"; the callback runs on the main thread. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /** The connected client, null until connected (and after disconnect/logout). */
    public RongIMClient getRongIMClient() {
        return RongIMClient.connectedClient();
    }

    public void disconnect() {
        RongIMClient client = RongIMClient.connectedClient();
        if (client != null) {
            client.disconnect();
        }
    }

    public void logout() {
        disconnect();
    }

    public synchronized void resetInputExtensionProvider(Conversation.ConversationType type,
            InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    /** The plug-ins registered for a conversation type (empty when none). */
    public synchronized InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] providers = extendProviders.get(type);
        return providers == null ? new InputProvider.ExtendProvider[0] : providers;
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        synchronized (this) {
            titles.put(targetId, title);
        }
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title,
            CSCustomServiceInfo info) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    public void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /** The app's user infos changed: the SDK's screens show the names again. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        RongIMClient.notifyStoreObservers();
    }

    /** Name shown for a user: the provider's, else the title it was opened with, else the id. */
    public String getDisplayName(String userId) {
        UserInfoProvider provider = userInfoProvider;
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info != null && info.getName() != null) {
            return info.getName();
        }
        synchronized (this) {
            String title = titles.get(userId);
            return title != null ? title : userId;
        }
    }
}

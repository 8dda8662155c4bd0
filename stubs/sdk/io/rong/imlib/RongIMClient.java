/* Stand-in for the io.rong IM SDK (not served by any registry): the IM client of the connected
 * user, and - in place of the IM service - the server's part, kept in memory for this process:
 * messages per conversation (one list shared by both parties), the connection, and hooks for a
 * message from the other side and for a login elsewhere.
 *
 * Threading: the store may be used from any thread (sendMessage is called from a worker thread by
 * the app's plug-ins); every callback, listener and UI refresh is posted to the main looper. */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED, TOKEN_INCORRECT
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }

    public interface OnReceiveMessageListener {
        /** A message for the connected user arrived; left = how many more follow. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    /** Token format issued by the app's API server: "rong-" + userId. */
    private static final String TOKEN_PREFIX = "rong-";

    // ------------------------------------------------------------------ server part (in memory)

    /** Messages of one conversation: type plus the two parties (order of the parties ignored). */
    private static final class Chat {
        final Conversation.ConversationType type;
        final String userA;
        final String userB;
        final List<Message> messages = new ArrayList<Message>();

        Chat(Conversation.ConversationType type, String userA, String userB) {
            this.type = type;
            this.userA = userA;
            this.userB = userB;
        }

        boolean is(Conversation.ConversationType t, String a, String b) {
            return type == t && ((userA.equals(a) && userB.equals(b)) || (userA.equals(b) && userB.equals(a)));
        }

        String other(String userId) {
            return userA.equals(userId) ? userB : userB.equals(userId) ? userA : null;
        }
    }

    private static final Object LOCK = new Object();
    private static final List<Chat> chats = new ArrayList<Chat>();
    private static int nextMessageId = 1;
    private static volatile RongIMClient connected;
    private static volatile OnReceiveMessageListener receiveListener;
    private static volatile ConnectionStatusListener statusListener;
    private static final List<Runnable> storeObservers = new CopyOnWriteArrayList<Runnable>();

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Message store(Conversation.ConversationType type, String senderId, String receiverId,
            MessageContent content) {
        Message message;
        synchronized (LOCK) {
            Chat chat = null;
            for (Chat t : chats) {
                if (t.is(type, senderId, receiverId)) {
                    chat = t;
                    break;
                }
            }
            if (chat == null) {
                chat = new Chat(type, senderId, receiverId);
                chats.add(chat);
            }
            message = new Message(nextMessageId++, type, senderId, receiverId, content, System.currentTimeMillis());
            chat.messages.add(message);
        }
        notifyStoreObservers();
        return message;
    }

    /**
     * Server hook: a message from senderUserId to receiverUserId arrives at the service. It is stored
     * (both parties see it) and, when receiverUserId is the connected user, handed to the receive
     * listener on the main thread. Any thread.
     */
    public static Message deliverFromServer(Conversation.ConversationType type, String senderUserId,
            String receiverUserId, MessageContent content) {
        final Message message = store(type, senderUserId, receiverUserId, content);
        RongIMClient client = connected;
        if (client != null && client.userId.equals(receiverUserId)) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    OnReceiveMessageListener l = receiveListener;
                    if (l != null) {
                        l.onReceived(message, 0);
                    }
                }
            });
        }
        return message;
    }

    /** Server hook: as above, to the connected user (IllegalStateException when nobody is connected). */
    public static Message deliverFromServer(Conversation.ConversationType type, String senderUserId,
            MessageContent content) {
        RongIMClient client = connected;
        if (client == null) {
            throw new IllegalStateException("no IM user connected");
        }
        return deliverFromServer(type, senderUserId, client.userId, content);
    }

    /**
     * Server hook: the connected account logged in on another device. The connection is dropped
     * (getRongIMClient() turns null) and the status listener gets KICKED_OFFLINE_BY_OTHER_CLIENT on
     * the main thread. Returns false when nobody is connected.
     */
    public static boolean reportLoginElsewhere() {
        if (connected == null) {
            return false;
        }
        connected = null;
        notifyStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        return true;
    }

    /** Server hook: the messages of a conversation between two users, oldest first (a copy). */
    public static List<Message> getServerMessages(Conversation.ConversationType type, String userA, String userB) {
        synchronized (LOCK) {
            for (Chat t : chats) {
                if (t.is(type, userA, userB)) {
                    return new ArrayList<Message>(t.messages);
                }
            }
        }
        return new ArrayList<Message>();
    }

    /** Server hook: forget all messages and the connection (tests share one JVM). */
    public static void resetServer() {
        synchronized (LOCK) {
            chats.clear();
            nextMessageId = 1;
        }
        connected = null;
        storeObservers.clear();
    }

    // ------------------------------------------------------------------ client part

    /** A new process: not connected, no listeners (called by RongIM.init). The server keeps its messages. */
    public static void init(Context context) {
        connected = null;
        receiveListener = null;
        statusListener = null;
        storeObservers.clear();
    }

    /** Connects the user named by the token ("rong-<userId>"); the callback runs on the main thread. */
    public static void connect(final String token, final ConnectCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                String userId = token.substring(TOKEN_PREFIX.length());
                connected = new RongIMClient(userId);
                notifyStoreObservers();
                ConnectionStatusListener l = statusListener;
                if (l != null) {
                    l.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    /** The client of the connected user, null when not connected. */
    public static RongIMClient connectedClient() {
        return connected;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    private static void notifyStatus(final ConnectionStatusListener.ConnectionStatus status) {
        onMain(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener l = statusListener;
                if (l != null) {
                    l.onChanged(status);
                }
            }
        });
    }

    /** The SDK's screens register here; observers run on the main thread after each change. */
    public static void addStoreObserver(Runnable observer) {
        storeObservers.add(observer);
    }

    public static void removeStoreObserver(Runnable observer) {
        storeObservers.remove(observer);
    }

    public static void notifyStoreObservers() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Runnable r : storeObservers) {
                    r.run();
                }
            }
        });
    }

    private final String userId;

    private RongIMClient(String userId) {
        this.userId = userId;
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** Sends from the connected user to targetId; the callback runs on the main thread. Any thread. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, final SendMessageCallback callback) {
        if (connected != this) {
            if (callback != null) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(0, ErrorCode.NOT_CONNECTED);
                    }
                });
            }
            return;
        }
        final Message message = store(type, userId, targetId, content);
        if (callback != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(message.getMessageId());
                }
            });
        }
    }

    public void disconnect() {
        if (connected == this) {
            connected = null;
            notifyStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    /** The messages with targetId, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        return getServerMessages(type, userId, targetId);
    }

    /** This user's conversations that hold messages, newest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>();
        synchronized (LOCK) {
            for (Chat t : chats) {
                String other = t.other(userId);
                if (other != null && !t.messages.isEmpty()) {
                    list.add(new Conversation(t.type, other, t.messages.get(t.messages.size() - 1)));
                }
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return b.getLatestMessage().getMessageId() - a.getLatestMessage().getMessageId();
            }
        });
        return list;
    }
}

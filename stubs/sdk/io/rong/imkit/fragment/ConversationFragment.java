/* Stand-in for the io.rong IM SDK (not served by any registry): the conversation screen for the
 * hosting activity's URI rong://<package>/conversation/<type>?targetId=..&title=.. - the messages
 * so far, a button per input plug-in registered for the type, a text box with send. Views built in
 * code; refreshed on the main thread whenever the message store changes. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements InputProvider.Host {

    private Conversation mConversation;
    private ScrollView mScroll;
    private LinearLayout mMessages;
    private LinearLayout mPlugins;
    private EditText mInput;
    private InputProvider mPendingProvider;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            showMessages();
        }
    };

    /**
     * This stub builds a plain view tree in code, with text rows, one button per plug-in and a
     * text box. The SDK's own fragment inflates its own layouts and adds a message list, emoji and
     * voice input, none of which are here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Uri uri = getActivity().getIntent().getData();
        if (uri != null && uri.getLastPathSegment() != null) {
            try {
                mConversation = new Conversation(Conversation.ConversationType.valueOf(
                        uri.getLastPathSegment().toUpperCase(Locale.US)), uri.getQueryParameter("targetId"));
            } catch (IllegalArgumentException e) {
                mConversation = null;
            }
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        mScroll = new ScrollView(context);
        mMessages = new LinearLayout(context);
        mMessages.setOrientation(LinearLayout.VERTICAL);
        mScroll.addView(mMessages);
        root.addView(mScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mPlugins = new LinearLayout(context);
        mPlugins.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mPlugins);

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        mInput = new EditText(context);
        mInput.setHint("输入消息");
        inputBar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addStoreObserver(mRefresh);
        showPlugins();
        showMessages();
    }

    @Override
    public void onPause() {
        RongIMClient.removeStoreObserver(mRefresh);
        super.onPause();
    }

    private void sendText() {
        String text = mInput.getText().toString().trim();
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        if (text.length() == 0 || mConversation == null) {
            return;
        }
        if (client == null) {
            Toast.makeText(getActivity(), "未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        client.sendMessage(mConversation.getConversationType(), mConversation.getTargetId(),
                TextMessage.obtain(text), "", "", null);
        mInput.setText("");
    }

    private void showPlugins() {
        mPlugins.removeAllViews();
        if (mConversation == null) {
            return;
        }
        int size = dp(40);
        for (final InputProvider.ExtendProvider provider
                : RongIM.getInstance().getInputExtensionProviders(mConversation.getConversationType())) {
            provider.bind(this, mConversation);
            Button button = new Button(getActivity());
            button.setText(provider.obtainPluginTitle(getActivity()));
            Drawable icon = provider.obtainPluginDrawable(getActivity());
            if (icon != null) {
                icon.setBounds(0, 0, size, size);
                button.setCompoundDrawables(null, icon, null, null);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onPluginClick(v);
                }
            });
            mPlugins.addView(button);
        }
    }

    /**
     * Each store change rebuilds every row from the full history. A row shows the sender's name or
     * 我 above the content's summary, plus a thumbnail for image messages, rather than the SDK's
     * bubbles with portraits.
     */
    private void showMessages() {
        if (getActivity() == null || mMessages == null) {
            return;
        }
        mMessages.removeAllViews();
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        if (client == null || mConversation == null) {
            return;
        }
        for (Message message : client.getHistoryMessages(mConversation.getConversationType(),
                mConversation.getTargetId())) {
            boolean mine = client.getCurrentUserId().equals(message.getSenderUserId());
            TextView text = new TextView(getActivity());
            text.setText((mine ? "我" : RongIM.getInstance().getDisplayName(message.getSenderUserId()))
                    + "\n" + message.getContent().getSummary());
            text.setTextColor(Color.BLACK);
            text.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            text.setPadding(dp(12), dp(6), dp(12), dp(6));
            mMessages.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (message.getContent() instanceof ImageMessage) {
                ImageView image = new ImageView(getActivity());
                image.setImageURI(((ImageMessage) message.getContent()).getUri());
                mMessages.addView(image, new LinearLayout.LayoutParams(dp(120), dp(120)));
            }
        }
        mScroll.post(new Runnable() {
            @Override
            public void run() {
                mScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /** A plug-in's request: started from this fragment, its result goes back to that plug-in. */
    @Override
    public void startActivityForResult(InputProvider provider, Intent intent, int requestCode) {
        mPendingProvider = provider;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputProvider provider = mPendingProvider;
        mPendingProvider = null;
        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

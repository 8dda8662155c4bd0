/* Stand-in for the io.rong IM SDK (not served by any registry): the connected user's
 * conversations, newest first, one row each (name through the app's user-info provider, latest
 * message); a tap opens the conversation. Views built in code; refreshed on the main thread
 * whenever the message store or the user infos change. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

    private LinearLayout mRows;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            showConversations();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        mRows = new LinearLayout(getActivity());
        mRows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mRows);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addStoreObserver(mRefresh);
        showConversations();
    }

    @Override
    public void onPause() {
        RongIMClient.removeStoreObserver(mRefresh);
        super.onPause();
    }

    private void showConversations() {
        final Context context = getActivity();
        if (context == null || mRows == null) {
            return;
        }
        mRows.removeAllViews();
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        List<Conversation> conversations = client == null ? null : client.getConversationList();
        if (conversations == null || conversations.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText(client == null ? "未连接" : "暂无会话");
            empty.setGravity(android.view.Gravity.CENTER);
            empty.setPadding(0, dp(40), 0, dp(40));
            mRows.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        for (final Conversation conversation : conversations) {
            final String name = RongIM.getInstance().getDisplayName(conversation.getTargetId());
            // Each row in this stub shows only the name and the latest message's summary, while
            // the SDK's conversation list also shows the other party's portrait, the time and an
            // unread count.
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            TextView title = new TextView(context);
            title.setText(name);
            title.setTextSize(16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(Color.BLACK);
            row.addView(title);
            TextView latest = new TextView(context);
            latest.setText(conversation.getLatestMessage().getContent().getSummary());
            latest.setSingleLine(true);
            latest.setEllipsize(TextUtils.TruncateAt.END);
            latest.setTextColor(Color.GRAY);
            row.addView(latest);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.getInstance().startConversation(context, conversation.getConversationType(),
                            conversation.getTargetId(), name);
                }
            });
            mRows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            View divider = new View(context);
            divider.setBackgroundColor(Color.LTGRAY);
            mRows.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Exercises the in-app chat through RongIMClient: incoming messages are injected with
 * deliverFromServer and what the app sent is read back with getServerMessages. loggedIn waits
 * until Global.rongSuccess is 1 and the friend list is filled before any message is delivered.
 * Tests follow a message to the tab badge, the conversation list and the conversation screen. They
 * also cover deep links, the lawyer's payment notice with its memo checks, vibration, and being
 * logged out by a login elsewhere.
 */
package com.quanenix.legal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.rong.ConversationActivity;
import com.quanenix.legal.util.Global;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ImTest extends AppTestBase {
    /**
     * Deep link to the private conversation with user 2001, carrying a title; the push test
     * appends a push flag to it.
     */
    private static final String CHAT = "rong://com.quanenix.legal/conversation/private?targetId=2001&title=张明律师";

    /**
     * Waits for both the IM connection flag and a non-empty friend list, so tests start after IM
     * login has completed.
     */
    private Activity loggedIn(int userType) {
        earlierRun(userType);
        launch();
        return until(() -> Global.rongSuccess == 1 && !LegalApplication.friendResults.isEmpty());
    }

    /**
     * Reads the title bar's text through its mTextTitle field on the top screen.
     */
    private String title() {
        return ((LegalNavigationBar) view(R.id.view_navigation_bar)).mTextTitle.getText().toString();
    }

    /** Opens the second tab, then the conversation with the other party, named as the IM links name it. */
    private void openChat(String from, String name, String text) {
        // Delivering first creates the conversation and lights the second tab's dot, which is
        // checked before switching tabs.
        RongIMClient.deliverFromServer(ConversationType.PRIVATE, from, TextMessage.obtain(text));
        until(() -> dot(R.id.tab_menu_second_num) == View.VISIBLE);
        assertEquals(View.VISIBLE, dot(R.id.tab_menu_second_num));
        tap(R.id.tab_menu_second);
        untilText(name);
        tapText(name);
        untilTop(ConversationActivity.class);
        untilText(text);
    }

    /**
     * Reads from the first activity in the stack, the main screen, so badges can be checked while
     * another screen is on top.
     */
    private int dot(int id) {
        return host.activities().get(0).findViewById(id).getVisibility();
    }

    @Test
    public void secondTabListsConversationsAndARowOpensIt() {
        loggedIn(1);
        RongIMClient.deliverFromServer(ConversationType.PRIVATE, "2001", TextMessage.obtain("您好"));
        tap(R.id.tab_menu_second);
        untilText("张明律师");
        // The tab title is followed by a row with the sender's display name and the last message.
        assertTrue(screen().contains("会话\n"));
        assertTrue(screen().contains("张明律师\n您好"));
        tapText("张明律师");
        untilTop(ConversationActivity.class);
        untilText("您好");
        assertEquals("张明律师", title());
        assertTrue(screen().contains("张明律师\n您好"));
    }

    @Test
    public void conversationListUriOpensTheListScreen() {
        loggedIn(1);
        RongIMClient.deliverFromServer(ConversationType.PRIVATE, "2001", TextMessage.obtain("您好"));
        // The conversation-list URI, started as a VIEW intent, resolves to
        // ConversationListActivity.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.quanenix.legal/conversationlist")));
        untilText("您好");
        assertEquals(com.quanenix.legal.rong.ConversationListActivity.class, host.top().getClass());
        assertTrue(screen().contains("张明律师\n您好"));
    }

    @Test
    public void sentTextIsShownAndKeptByTheServer() {
        loggedIn(1);
        openChat("2001", "张明律师", "您好");
        // The send button is found by its text; the input is the first child of its parent and
        // gets the text directly.
        TextView send = (TextView) find(host.top().getWindow().getDecorView(), "发送");
        ((TextView) ((ViewGroup) send.getParent()).getChildAt(0)).setText("我想咨询离婚");
        tap(send);
        untilText("我\n我想咨询离婚");
        // Messages are queried with the user's own ID then the other party's; the last one must
        // come from 1001 and carry the typed text as its summary.
        List<Message> kept = RongIMClient.getServerMessages(ConversationType.PRIVATE, "1001", "2001");
        assertEquals("1001", kept.get(kept.size() - 1).getSenderUserId());
        assertEquals("我想咨询离婚", kept.get(kept.size() - 1).getContent().getSummary());
    }

    @Test
    public void conversationOpenedWhileLoggedOutLogsIn() {
        // No launch here: opening the chat link alone must log in, ending with user 1002 and a
        // connected IM session.
        earlierRun(1, "13700137000");
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(CHAT)));
        until(() -> "1002".equals(Global.userID) && Global.rongSuccess == 1);
        assertEquals("1002", Global.userID);
        assertEquals("王,五", Global.userNickName);
        assertEquals(1, Global.rongSuccess);
    }

    @Test
    public void pushUriOpensTheMainScreenOnTheSecondTab() {
        loggedIn(1);
        // With the push flag the same link opens the main screen with the second tab selected
        // instead of the conversation.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(CHAT + "&push=true")));
        untilTop(LegalMainFragmentActivity.class);
        untilText("会话");
        assertEquals(LegalMainFragmentActivity.class, host.top().getClass());
        assertTrue(view(R.id.tab_menu_second).isSelected());
        assertEquals("会话", title());
    }

    @Test
    public void lawyerSendsAPaymentNoticeFromTheChat() {
        // As type 2 the other party is user 1001, so the chat is opened from that ID.
        loggedIn(2);
        openChat("1001", "小王", "律师您好");
        // The pay button is found by the text of its string resource.
        tapText(RuntimeEnvironment.getApplication().getString(R.string.rong_button_alipay));
        untilTop(LegalIMPayActivity.class);
        type(R.id.et_memo, "离婚咨询一次");
        tap(R.id.com_edit_submit);
        // Submitting shows a confirmation dialog; its positive button sends the notice and returns
        // to the chat.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("付费通知", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilTop(ConversationActivity.class);
        // The notice shows its title, the amount and the memo on separate lines.
        untilText("付费通知单\n咨询费金额：0.01元\n离婚咨询一次");
        assertTrue(screen().contains("付费通知单\n咨询费金额：0.01元\n离婚咨询一次"));
        List<Message> kept = RongIMClient.getServerMessages(ConversationType.PRIVATE, "2001", "1001");
        Message last = kept.get(kept.size() - 1);
        assertEquals("2001", last.getSenderUserId());
        // The kept message is a RichContentMessage sent from the lawyer's ID 2001.
        assertEquals("付费通知单", ((RichContentMessage) last.getContent()).getTitle());
    }

    @Test
    public void payRefusesAnEmptyMemo() {
        open(LegalIMPayActivity.class, new Intent());
        // A memo of only spaces is refused like an empty one, and the pay screen stays open.
        type(R.id.et_memo, "   ");
        tap(R.id.com_edit_submit);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_rong_alipay_not_empty), toast());
        assertEquals(LegalIMPayActivity.class, host.top().getClass());
    }

    @Test
    public void payRefusesAMemoOver250() {
        open(LegalIMPayActivity.class, new Intent());
        // 251 characters is one over the limit; the refusal comes before any confirmation dialog
        // is created.
        type(R.id.et_memo, "字".repeat(251));
        tap(R.id.com_edit_submit);
        assertEquals("不能超过250个字符", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void payCancelKeepsThePayScreen() {
        Activity pay = open(LegalIMPayActivity.class, new Intent());
        type(R.id.et_memo, "咨询");
        tap(R.id.com_edit_submit);
        // Cancelling the confirmation must neither finish nor replace the pay screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.settle(100);
        assertEquals(pay, host.top());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void receivedMessageSetsTheSecondTabDotAndVibrates() {
        loggedIn(1);
        RongIMClient.deliverFromServer(ConversationType.PRIVATE, "2001", TextMessage.obtain("您好"));
        until(() -> dot(R.id.tab_menu_second_num) == View.VISIBLE);
        assertEquals(View.VISIBLE, dot(R.id.tab_menu_second_num));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // In Android's pattern the first value is a wait: 100 ms off, 200 ms on, 100 ms off, 200
        // ms on.
        assertArrayEquals(new long[] {100, 200, 100, 200}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void serviceMessageSetsTheMeTabDotAndTheServiceRowShowsIt() {
        loggedIn(1);
        // A customer-service message lights the me tab's dot but not the second tab's.
        RongIMClient.deliverFromServer(ConversationType.CUSTOMER_SERVICE, "KEFU1446454987182", TextMessage.obtain("您的咨询已受理"));
        until(() -> dot(R.id.tab_menu_me_num) == View.VISIBLE);
        assertEquals(View.VISIBLE, dot(R.id.tab_menu_me_num));
        assertEquals(View.GONE, dot(R.id.tab_menu_second_num));
        tap(R.id.tab_menu_me);
        tap(R.id.layout_me_service);
        untilTop(ConversationActivity.class);
        assertEquals("官方客服", title());
        untilText("您的咨询已受理");
        assertTrue(screen().contains("您的咨询已受理"));
        // Leaving the service conversation clears the me tab's dot.
        host.top().onBackPressed();
        host.settle(100);
        assertEquals(View.GONE, dot(R.id.tab_menu_me_num));
    }

    @Test
    public void openingTheConversationClearsTheSecondTabDot() {
        loggedIn(1);
        openChat("2001", "张明律师", "您好");
        // settle gives the unread count time to refresh after the conversation opens.
        host.settle(100);
        assertEquals(View.GONE, dot(R.id.tab_menu_second_num));
    }

    @Test
    public void loginElsewhereLogsOutAndOpensLogin() {
        loggedIn(1);
        // Right after the broadcast the user is still set and the main screen on top.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LegalMainFragmentActivity.KICKED_OFFLINE_BY_OTHER_CLIENT));
        host.settle(100);
        assertEquals(LegalMainFragmentActivity.class, host.top().getClass());
        assertEquals("1001", Global.userID);
        // Once the client reports the login elsewhere, the app opens login, resets userType to 0
        // and clears the saved password and Global.userID.
        assertTrue(RongIMClient.reportLoginElsewhere());
        untilTop(LegalLoginActivity.class);
        assertEquals(LegalLoginActivity.class, host.top().getClass());
        assertEquals(0, prefs().getInt("userType", -1));
        assertEquals("", prefs().getString("password", null));
        assertEquals("", Global.userID);
    }
}

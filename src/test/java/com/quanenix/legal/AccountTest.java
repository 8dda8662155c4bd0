/*
 * Tests the account flows end to end, through the AppTestBase helpers, by typing into fields and
 * tapping views: login as a phone user or a lawyer, registration with its SMS code, password
 * reset, field checks and agreement screens. Each test starts from the state cleared in
 * startFresh. It then checks three things: the static fields in Global, the "userinfo" preferences
 * the app writes, and which activity is on top. Server replies arrive asynchronously, so results
 * are read only after an until-style wait.
 */
package com.quanenix.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.util.Global;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import stubhost.AppHost;

public class AccountTest extends AppTestBase {
    /**
     * The value the stored "password" preference must equal after logging in with "123456";
     * earlierRun writes the same string.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    private void loginScreen() {
        // earlierRun(0) marks the guide as seen without saving a login, so the Me tab has no user
        // and the tap that follows leads to the login screen.
        earlierRun(0);
        launch();
        tap(R.id.tab_menu_me);
        tap(R.id.layout_me_question);
        expectTop(LegalLoginActivity.class);
    }

    private void logIn(String account, String password) {
        type(R.id.editText_account, account);
        type(R.id.editText_password, password);
        tap(R.id.button_login);
    }

    private void expectUiToast(String text) {
        // Each poll advances the host clock by 20 ms inside the condition. This lets a toast
        // posted after a delay on the UI thread appear, and a null return from advance counts as
        // not yet met.
        until(() -> text.equals(host.advance(20) == null ? null : toast()));
        assertEquals(text, toast());
    }

    private void expectToast(String text) {
        untilToast(text);
        assertEquals(text, toast());
    }

    private void expectTop(Class<?> cls) {
        // Compares the exact class, so a subclass of the expected activity would not pass.
        until(() -> host.top() != null && host.top().getClass() == cls);
        assertEquals(cls, host.top().getClass());
    }

    private String countdown() {
        return ((TextView) view(R.id.resetcode)).getText().toString();
    }

    private String smsCode() {
        // Reads the newest entry logged under the "SMSSDK" tag and takes its last four characters
        // as the code. It needs at least one SMS to have been sent, or get(-1) throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 4);
    }

    private void fillRegister(String tel, String nick, String pwd, String again) {
        type(R.id.editText_mobile, tel);
        type(R.id.editText_nickname, nick);
        type(R.id.editText_password, pwd);
        type(R.id.editText_password_again, again);
        tap(R.id.button_regist);
    }

    private View popup() {
        // May be null when no popup was ever shown, which registerShowsTheFirstFailingRuleOnly
        // checks.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void phoneUserLogsInToTheSameStateAsAutoLogin() {
        loginScreen();
        logIn("13800138000", "123456");
        // The Rong connection and the friend list arrive separately, so the test waits for both
        // before it asserts.
        until(() -> Global.rongSuccess == 1 && !LegalApplication.friendResults.isEmpty());
        assertEquals(1, Global.rongSuccess);
        assertEquals(LegalMainFragmentActivity.class, host.top().getClass());
        assertEquals("1001", Global.userID);
        assertEquals("13800138000", Global.tel);
        assertEquals(1, prefs().getInt("userType", 0));
        assertEquals("13800138000", prefs().getString("tel", ""));
        assertEquals(MD5_123456, prefs().getString("password", ""));
        assertEquals("rong-1001", prefs().getString("rongToken", ""));
        // The first friend of phone user 1001 is user 2001, the id the lawyer login gets.
        assertEquals("2001", LegalApplication.friendResults.get(0).getUserId());
    }

    @Test
    public void lawyerLogsInToTheSameStateAsAutoLogin() {
        loginScreen();
        // Choosing this radio button switches the login to a lawyer account, which is then stored
        // under "user" and not under "tel".
        tap(R.id.radio_judge);
        logIn("lawyer01", "123456");
        until(() -> Global.rongSuccess == 1 && !LegalApplication.friendResults.isEmpty());
        assertEquals(1, Global.rongSuccess);
        assertEquals(LegalMainFragmentActivity.class, host.top().getClass());
        assertEquals("2001", Global.userID);
        assertEquals(2, Global.userType);
        assertEquals("lawyer01", Global.userName);
        assertEquals("张明律师", Global.userNickName);
        assertEquals(2, prefs().getInt("userType", 0));
        assertEquals("lawyer01", prefs().getString("user", ""));
        assertEquals(MD5_123456, prefs().getString("password", ""));
        assertEquals("rong-2001", prefs().getString("rongToken", ""));
        assertEquals("1001", LegalApplication.friendResults.get(0).getUserId());
    }

    @Test
    public void loginKeepsACommaInTheNickname() {
        loginScreen();
        logIn("13700137000", "123456");
        until(() -> Global.rongSuccess == 1);
        // The nickname must keep the comma in the middle, not be cut at it.
        assertEquals("王,五", Global.userNickName);
        assertEquals("rong-1002", prefs().getString("rongToken", ""));
        assertEquals(1, Global.rongSuccess);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        loginScreen();
        logIn("13800138000", "654321");
        expectToast("密码错误");
        assertEquals(LegalLoginActivity.class, host.top().getClass());
        // A failed login sets nothing, so userID stays at the null that startFresh gave it.
        assertEquals(null, Global.userID);
    }

    @Test
    public void registerSendsACodeChecksItAndLogsTheNewAccountIn() {
        loginScreen();
        tap(R.id.textview_register);
        fillRegister("13912345678", "新,用户", "abc12345", "abc12345");
        // The confirmation popup shows the number in the 3-4-4 grouping that NumFormatTextWatcher
        // produces.
        assertTrue(AppHost.text(popup()).contains("139 1234 5678"));
        tap(popup().findViewById(R.id.button_sure));
        expectTop(LegalVerificationCodeActivity.class);
        assertTrue(screen().contains("139 1234 5678"));
        assertEquals("60秒后重发", countdown());
        // One second of host time takes the countdown from 60 to 59.
        host.advance(1000);
        assertEquals("59秒后重发", countdown());
        type(R.id.edit_code, "0000");
        tap(R.id.button_finish);
        // A wrong code shows a toast on the UI thread without a server round trip, so
        // expectUiToast advances the clock instead of waiting on a reply.
        expectUiToast("验证码不正确");
        host.advance(60000);
        assertEquals("重发验证码", countdown());
        // Counting the SMS log entries first shows that a resend after the countdown sends exactly
        // one more code and restarts the count at 60.
        int sent = ShadowLog.getLogsForTag("SMSSDK").size();
        tap(R.id.resetcode);
        assertEquals("60秒后重发", countdown());
        assertEquals(sent + 1, ShadowLog.getLogsForTag("SMSSDK").size());
        type(R.id.edit_code, smsCode());
        tap(R.id.button_finish);
        expectTop(LegalMainFragmentActivity.class);
        until(() -> Global.rongSuccess == 1);
        assertEquals(1, Global.rongSuccess);
        // Once the new account is logged in, only the main activity is left, because the login,
        // register and verification screens have all closed.
        assertEquals(1, host.activities().size());
        assertEquals("13912345678", Global.tel);
        assertEquals("新,用户", Global.userNickName);
        assertEquals("rong-" + Global.userID, prefs().getString("rongToken", ""));
        assertEquals("13912345678", prefs().getString("tel", ""));
        String id = Global.userID;
        // Clearing the login state and logging in again with the new password shows that the
        // server kept the account under the same id.
        Global.userID = null;
        Global.rongSuccess = 0;
        open(LegalLoginActivity.class, new Intent().putExtra("params", true));
        logIn("13912345678", "abc12345");
        expectTop(LegalMainFragmentActivity.class);
        assertEquals(id, Global.userID);
    }

    private void registerScreen() {
        // Opens the register screen directly, with an empty "tel" extra, so no phone number is
        // filled in.
        open(LegalRegisterActivity.class, new Intent().putExtra("tel", ""));
    }

    @Test
    public void registerShowsTheFirstFailingRuleOnly() {
        registerScreen();
        assertFalse(view(R.id.button_regist).isEnabled());
        // Every field is invalid in this first call, so the toast shows which rule is checked
        // first. Each later call fixes one more field, which gives the order: nickname, phone,
        // password characters, all digits, confirmation.
        fillRegister("13912345678", "", "密码abc12", "x");
        assertEquals("请输入昵称", toast());
        fillRegister("139-1234-567", "新用户", "密码abc12", "x");
        assertEquals("手机号码格式不正确", toast());
        fillRegister("13912345678", "新用户", "密码abc12", "x");
        assertEquals("密码为6-16位数字，字母及其他符号的组合!", toast());
        fillRegister("13912345678", "新用户", "12345678", "x");
        assertEquals("密码不能全为数字!", toast());
        fillRegister("13912345678", "新用户", "abc12345", "abc1234");
        assertEquals("密码和确认密码必须一致", toast());
        // The confirmation popup never opens, because none of the inputs got past the checks.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void registerFormatsThePhone344AndStopsAt11Digits() {
        registerScreen();
        type(R.id.editText_mobile, "1391234");
        assertEquals("139 1234", ((TextView) view(R.id.editText_mobile)).getText().toString());
        // Twelve digits in give eleven digits grouped, with the extra digit dropped and a too-long
        // toast shown.
        type(R.id.editText_mobile, "139123456789");
        assertEquals("139 1234 5678", ((TextView) view(R.id.editText_mobile)).getText().toString());
        assertEquals("手机号码不能超过11位", toast());
    }

    @Test
    public void registerWithATakenPhoneShowsTheServersMessage() {
        registerScreen();
        fillRegister("13800138000", "新用户", "abc12345", "abc12345");
        tap(popup().findViewById(R.id.button_sure));
        // The server refuses the number, its message is shown, and the app stays on the register
        // screen.
        expectToast("该手机号已注册");
        assertEquals(LegalRegisterActivity.class, host.top().getClass());
    }

    @Test
    public void agreementsShowTheClauseFromRegisterAndThePayTermsFromPay() {
        // The same agreement screen shows different text depending on which screen opened it.
        registerScreen();
        tap(R.id.textview_agreement);
        expectTop(LegalAgreeActivity.class);
        assertTrue(screen().contains("用户服务条款\n"));
        assertTrue(screen().contains("一、用户在注册前"));
        open(LegalIMPayActivity.class, new Intent());
        tap(R.id.tv_agreement);
        expectTop(LegalAgreeActivity.class);
        assertTrue(screen().contains("付费服务协议"));
        assertTrue(screen().contains("一、付费通知单"));
    }

    @Test
    public void forgetPasswordNeedsAnElevenDigitPhone() {
        loginScreen();
        // Seven digits are rejected before any SMS is sent, so the app stays on the login screen.
        type(R.id.editText_account, "1380013");
        tap(R.id.textview_forget);
        assertEquals("请先输入11位手机号", toast());
        assertEquals(LegalLoginActivity.class, host.top().getClass());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCode() {
        loginScreen();
        type(R.id.editText_account, "13800138000");
        tap(R.id.textview_forget);
        expectTop(LegalVerificationCodeActivity.class);
        type(R.id.edit_code, smsCode());
        tap(R.id.button_finish);
        expectTop(LegalForgetPasswordActivity.class);
        type(R.id.editText_password_new, "newpass1");
        type(R.id.editText_password_new_second, "newpass1");
        tap(R.id.button_submit);
        expectToast("密码已修改，请用新密码登录");
        assertEquals(LegalLoginActivity.class, host.top().getClass());
        // The verification and reset screens have closed, which leaves the main activity and the
        // login screen.
        assertEquals(2, host.activities().size());
        logIn("13800138000", "newpass1");
        expectTop(LegalMainFragmentActivity.class);
        assertEquals("1001", Global.userID);
    }

    @Test
    public void forgottenPasswordShowsTheFirstFailingRuleOnly() {
        open(LegalForgetPasswordActivity.class, new Intent().putExtra("tel", "13800138000"));
        // Each row holds the new password, the confirmation and the toast expected. The six
        // non-ASCII characters pass the length rule but fail the character rule, while "12345"
        // fails on length.
        String[][] cases = { { "", "", "请输入新密码！" }, { "12345", "x", "请输入6-16位新密码！" },
                { "密码密码密码", "", "密码为6-16位数字，字母及其他符号的组合!" }, { "newpass1", "", "请再次输入新密码！" },
                { "newpass1", "newpass2", "两次密码不一致！" } };
        for (String[] c : cases) {
            type(R.id.editText_password_new, c[0]);
            type(R.id.editText_password_new_second, c[1]);
            tap(R.id.button_submit);
            assertEquals(c[2], toast());
        }
        assertEquals(LegalForgetPasswordActivity.class, host.top().getClass());
    }
}

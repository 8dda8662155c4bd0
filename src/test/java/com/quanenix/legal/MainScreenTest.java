package com.quanenix.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import com.quanenix.legal.util.DateUtil;
import com.quanenix.legal.util.Global;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import stubhost.AppHost;

public class MainScreenTest extends AppTestBase {
    private Activity main() {
        launch();
        return untilText("婚姻家庭");
    }

    private void see(String text) {
        untilText(text);
        assertTrue(text, screen().contains(text));
    }

    private void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle(50);
    }

    @Test
    public void loggedInUserSeesEachTabsPage() {
        earlierRun(1);
        Activity main = main();
        tap(R.id.tab_menu_second);
        see("暂无会话");
        tap(R.id.tab_menu_three);
        see("王建国");
        tap(R.id.tab_menu_me);
        see("13800138000");
        assertEquals(main, host.top());
    }

    @Test
    public void loggedOutSecondTabAsksForLoginAndMeShowsNotLoggedIn() {
        earlierRun(0);
        main();
        tap(R.id.tab_menu_me);
        assertTrue(screen().contains("未登录"));
        tap(R.id.tab_menu_second);
        assertEquals(LegalLoginActivity.class, untilTop(LegalLoginActivity.class).getClass());
        assertTrue(host.top().getIntent().getBooleanExtra("params", false));
    }

    @Test
    public void backGoesToFirstTabThenWarnsThenExits() {
        earlierRun(0);
        Activity main = main();
        tap(R.id.tab_menu_three);
        see("王建国");
        back(main);
        assertTrue(view(R.id.tab_menu_first).isSelected());
        see("婚姻家庭");
        assertFalse(screen().contains("王建国"));
        back(main);
        assertEquals("再点一次退出", toast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    private boolean updateDialogShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if ("版本更新".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dailyVersionCheckShowsNoDialogWhenVersionIsCurrent() {
        earlierRun(0);
        main();
        host.settle(500);
        assertEquals(DateUtil.getCurrentDate(), prefs().getString("tipDate", ""));
        assertFalse(updateDialogShown());
    }

    @Test
    public void newVersionShowsTheUpdateDialog() {
        AppHost.server.publishVersion("4,http://legal-site.example/download/legal4.apk");
        earlierRun(0);
        main();
        until(this::updateDialogShown);
        assertTrue(updateDialogShown());
    }

    @Test
    public void versionIsNotCheckedAgainTheSameDay() {
        AppHost.server.publishVersion("4,http://legal-site.example/download/legal4.apk");
        earlierRun(0);
        prefs().edit().putString("tipDate", DateUtil.getCurrentDate()).commit();
        main();
        host.settle(500);
        assertFalse(updateDialogShown());
    }

    @Test
    public void deviceNumberIsKeptAcrossStarts() {
        earlierRun(0);
        main().finish();
        String first = prefs().getString("deviceNo", "");
        assertFalse(first.isEmpty());
        host.settle(100);
        Global.deviceNo = null;
        main();
        assertEquals(first, Global.deviceNo);
    }

    @Test
    public void serverDownLeavesTabsUsable() {
        AppHost.server.stop();
        AppHost.server = null;
        earlierRun(0);
        launch();
        Activity main = untilTop(LegalMainFragmentActivity.class);
        host.settle(300);
        tap(R.id.tab_menu_three);
        tap(R.id.tab_menu_first);
        assertEquals(main, host.top());
        assertTrue(view(R.id.tab_menu_first).isSelected());
        assertFalse(main.isFinishing());
    }
}

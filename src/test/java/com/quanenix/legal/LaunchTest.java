package com.quanenix.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.util.Global;
import org.junit.Test;

public class LaunchTest extends AppTestBase {
    @Test
    public void firstRunShowsTheGuideWhoseLastPageEntersTheApp() {
        assertEquals(LegalWelcomeViewPagerActivity.class, launch().getClass());
        android.support.v4.view.ViewPager pager = view(R.id.viewpager_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.settle(50);
        tap(R.id.button_start);
        untilText("婚姻家庭");
        assertEquals(LegalMainFragmentActivity.class, host.top().getClass());
        assertFalse(prefs().getBoolean("firstRun_" + LegalApplication.appCode, true));
    }

    @Test
    public void laterRunLogsInAutomaticallyAndOpensTheFirstTab() {
        earlierRun(1);
        launch();
        until(() -> Global.rongSuccess == 1 && !LegalApplication.friendResults.isEmpty());
        assertEquals(LegalMainFragmentActivity.class, host.top().getClass());
        assertEquals("1001", Global.userID);
        assertEquals("2001", LegalApplication.friendResults.get(0).getUserId());
        assertTrue(screen().contains("首页"));
    }

    private void autoLogIn(int userType, String account) {
        earlierRun(userType, account);
        launch();
        until(() -> Global.rongSuccess == 1);
    }

    @Test
    public void autoLoginKeepsACommaInAPhoneUsersNickname() {
        autoLogIn(1, "13700137000");
        assertEquals("王,五", Global.userNickName);
        assertEquals("rong-1002", prefs().getString("rongToken", ""));
        assertEquals(1, Global.rongSuccess);
    }

    @Test
    public void autoLoginKeepsACommaInALawyersNickname() {
        autoLogIn(2, "lawyer03");
        assertEquals("赵,律师", Global.userNickName);
        assertEquals("rong-2003", prefs().getString("rongToken", ""));
        assertEquals(1, Global.rongSuccess);
    }
}

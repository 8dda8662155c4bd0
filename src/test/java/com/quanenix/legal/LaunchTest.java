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
}

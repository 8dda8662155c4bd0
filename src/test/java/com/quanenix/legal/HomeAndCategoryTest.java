/*
 * Walks the home screen's category tree and banner, and the list and tab screens they open. Tests
 * either launch the app through home or open a screen directly with extras, then tap texts and
 * wait for the expected activity or text. They pin which screen each kind of node opens: a leaf
 * opens the article list, a node with children opens a tab screen, and deeper levels alternate
 * between two list activities whose close button returns to the main screen.
 */
package com.quanenix.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import java.util.Arrays;
import org.junit.Test;

public class HomeAndCategoryTest extends AppTestBase {
    /**
     * Waits only for the last text, so callers put the one that appears latest last; each text is
     * then asserted, with the text as the failure message.
     */
    private void see(String... texts) {
        untilText(texts[texts.length - 1]);
        for (String t : texts) {
            assertTrue(t, screen().contains(t));
        }
    }

    /**
     * Waits for the first group's name, showing the category tree has loaded.
     */
    private void home(int userType) {
        earlierRun(userType);
        launch();
        untilText("婚姻家庭");
    }

    @Test
    public void homeListOpensOneGroupAtATime() {
        home(0);
        ExpandableListView list = view(R.id.category_list);
        tapText("婚姻家庭");
        see("离婚纠纷", "财产分割");
        // Tapping the second group expands it and collapses the first, so the first group's
        // children leave the screen.
        tapText("劳动纠纷");
        see("工伤赔偿");
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        assertFalse(screen().contains("离婚纠纷"));
    }

    @Test
    public void onlyTheType5SlideOpensItsWebPage() {
        home(0);
        InfiniteIndicatorLayout banner = view(R.id.indicator_default_circle);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The banner's first child is its ViewPager, whose adapter fills asynchronously to three
        // slides.
        until(() -> pager.getAdapter().getCount() == 3);
        Activity main = host.top();
        int opened = 0;
        int tapped = 0;
        // Each slide is shown without animation, and only the child whose left edge equals the
        // scroll position, the one on screen, is tapped; neighbouring pages the pager keeps are
        // skipped.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            host.settle(50);
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() != pager.getScrollX()) {
                    continue;
                }
                tap(pager.getChildAt(c));
                tapped++;
                // A tap that changes the top activity counts as opening; the page is checked, then
                // finished so main is on top for the next slide.
                if (host.top() != main) {
                    opened++;
                    assertEquals(LegalWebViewActivity.class, host.top().getClass());
                    assertEquals("http://legal-site.example/help.html", host.top().getIntent().getStringExtra("url"));
                    assertTrue(screen().contains("法律援助指南"));
                    host.top().finish();
                    host.settle(50);
                }
            }
        }
        // One tap per slide, and exactly one of the three opened the web page.
        assertEquals(3, tapped);
        assertEquals(1, opened);
    }

    @Test
    public void leafChildRecordsTheQuestionAndOpensItsArticles() {
        // Logged in as type 1, so opening the leaf is recorded and later listed by
        // LegalMeQuestionActivity.
        home(1);
        tapText("婚姻家庭");
        tapText("离婚纠纷");
        assertEquals(LegalQuestionInfoActivity.class, untilTop(LegalQuestionInfoActivity.class).getClass());
        assertTrue(screen().contains("离婚纠纷"));
        open(LegalMeQuestionActivity.class, new Intent());
        see("离婚纠纷");
    }

    @Test
    public void innerChildOpensTabsOfItsChildren() {
        home(0);
        tapText("婚姻家庭");
        tapText("财产分割");
        untilTop(LegalQuestionWithTabActivity.class);
        see("财产分割", "夫妻共同财产", "个人财产", "房产分割");
        // Tapping the second tab label moves the pager to index 1 and shows that tab's content.
        tapText("个人财产");
        ViewPager pager = view(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        see("婚前财产");
    }

    @Test
    public void deeperLevelsAlternateAndCloseClosesTheChain() {
        home(0);
        tapText("婚姻家庭");
        tapText("财产分割");
        // A node at this depth opens LegalCategoryListActivity, and its child opens
        // LegalCategoryListActivity2.
        tapText("公司股权");
        assertEquals(LegalCategoryListActivity.class, untilTop(LegalCategoryListActivity.class).getClass());
        tapText("股份公司股票");
        assertEquals(LegalCategoryListActivity2.class, untilTop(LegalCategoryListActivity2.class).getClass());
        see("上市公司股票");
        // Close finishes the whole chain, leaving only the main activity.
        tapText("关闭");
        untilTop(LegalMainFragmentActivity.class);
        assertEquals(1, host.activities().size());
        assertEquals(LegalMainFragmentActivity.class, host.top().getClass());
    }

    @Test
    public void turnedCategoryListsKeepOneList() {
        // For both list activities, the recreated activity after rotation must not add a second
        // fragment to frag_container.
        for (Class<? extends Activity> cls : Arrays.asList(LegalCategoryListActivity.class, LegalCategoryListActivity2.class)) {
            open(cls, new Intent().putExtra("parent_id", 1313L).putExtra("category_info_title", "公司股权"));
            untilText("股份公司股票");
            host.rotate();
            untilText("股份公司股票");
            assertEquals(1, ((ViewGroup) view(R.id.frag_container)).getChildCount());
        }
    }

    @Test
    public void unknownParentShowsTheServersMessage() {
        // A parent ID the server does not know shows the server's error message as a toast.
        open(LegalCategoryListActivity.class, new Intent().putExtra("parent_id", 999L).putExtra("category_info_title", "x"));
        untilToast("分类不存在");
        assertEquals("分类不存在", toast());
    }

    @Test
    public void categoryScreenOpensTabsForInnerAndArticlesForLeaf() {
        open(LegalQuestionCategoryExpandableListActivity.class, new Intent());
        tapText("劳动纠纷");
        tapText("劳动合同");
        untilTop(LegalQuestionWithTabActivity.class);
        see("合同解除", "合同签订");
        // Finishing the tab screen returns to the category screen for the second tap.
        host.top().finish();
        host.settle(50);
        tapText("工伤赔偿");
        assertEquals(LegalQuestionInfoActivity.class, untilTop(LegalQuestionInfoActivity.class).getClass());
        assertTrue(screen().contains("工伤赔偿"));
    }
}

/*
 * Drives the article list and detail screens end to end through the app host. Helpers open a
 * category list by category ID, tap a row by its title and wait for the detail activity, then read
 * its pager, web view and favourite icon. Tests cover how many pager pages each article shows,
 * adding and removing a favourite, and starting a chat from the lawyer icon. They also cover the
 * login screen that replaces those actions when no user is logged in. Most tests call login first,
 * which waits for Global.userID, because row taps and both navigation icons lead elsewhere before
 * that.
 */
package com.quanenix.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.quanenix.legal.adapter.LegalCategoryPagerAdapter;
import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.rong.ConversationActivity;
import com.quanenix.legal.util.Global;
import io.rong.imlib.model.UserInfo;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import stubhost.AppHost;

public class ArticleTest extends AppTestBase {
    /**
     * Title of an article in category 21, used as the row text to tap and as the expected first
     * line of the favourites list.
     */
    private static final String WAGES = "包工头拖欠工资谁来付";

    /**
     * Waits on Global.userID rather than on a screen, since later steps depend on a logged-in ID;
     * the lawyer-icon tests show that types 1 and 2 reach different chat partners.
     */
    private void login(int userType) {
        earlierRun(userType);
        launch();
        until(() -> Global.userID != null);
    }

    /**
     * Opens the question list directly with a category ID; the title extra is fixed, so every list
     * opened here shows the same header whatever the ID.
     */
    private void articles(String categoryID) {
        open(LegalQuestionInfoActivity.class, new Intent().putExtra("selectedCategoryID", categoryID).putExtra("title", "离婚纠纷"));
    }

    /**
     * The list fills asynchronously, so the row text is awaited before tapping; returns only once
     * the detail activity is on top, so callers can query its views at once.
     */
    private void article(String categoryID, String title) {
        articles(categoryID);
        untilText(title);
        tapText(title);
        untilTop(LegalInfoDetailActivity.class);
    }

    /**
     * Uses the Robolectric shadow to get the resource ID the drawable was created from, so tests
     * compare R.drawable constants instead of bitmaps.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns an empty string while the current fragment has no view yet, so until can poll this
     * without a null view.
     */
    private String page(ViewPager pager) {
        View page = ((LegalCategoryPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? "" : ((TextView) page.findViewById(R.id.txt_info_content)).getText().toString();
    }

    @Test
    public void aRowOfTheCategoryOpensItsArticle() {
        login(1);
        articles("11");
        untilText("分居两年能否判决离婚");
        // The list is the first child of the refresh container; category 11 is expected to give
        // ten rows.
        ListView list = (ListView) ((ViewGroup) view(R.id.refreshScrollView)).getChildAt(0);
        assertEquals(10, list.getCount());
        // The header shows the title extra set in articles, followed by the close button.
        assertTrue(screen().contains("离婚纠纷\n关闭\n"));
        assertEquals(View.GONE, view(R.id.search_layout_empty).getVisibility());
        tapText("离婚冷静期是什么");
        untilTop(LegalInfoDetailActivity.class);
        untilText("登记离婚时双方可在冷静期内撤回离婚申请。");
        assertTrue(screen().contains("离婚冷静期是什么"));
    }

    @Test
    public void typeTwoShowsFourTabsEachWithItsSection() {
        login(1);
        article("11", "分居两年能否判决离婚");
        // Tab labels have a space between their two characters and must be matched exactly.
        String[] tabs = {"案 情", "焦 点", "裁 判", "法 点"};
        String[] texts = {"原告与被告婚后感情不和，已分居两年，原告起诉离婚。", "因感情不和分居满二年，能否认定夫妻感情确已破裂。",
            "法院判决准予原告与被告离婚。", "分居满二年可作为感情破裂的认定情形。"};
        ViewPager pager = view(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            tapText(tabs[i]);
            String text = texts[i];
            // The section text appears after the fragment loads, so each tab is polled until its
            // text shows, then asserted.
            until(() -> text.equals(page(pager)));
            assertEquals(text, page(pager));
        }
        assertTrue(screen().contains("文章详情"));
        // The icon changes after the detail loads; waiting for the filled icon shows this article
        // is already a favourite for user type 1.
        until(() -> icon(R.id.view_navigation_bar_favorite) == R.drawable.ib_product_detail_favorited);
        assertEquals(R.drawable.ib_product_detail_favorited, icon(R.id.view_navigation_bar_favorite));
    }

    @Test
    public void typesOneAndThreeShowOnePageWithoutTitleBar() {
        login(1);
        article("11", "离婚冷静期是什么");
        untilText("登记离婚时双方可在冷静期内撤回离婚申请。");
        assertEquals(1, ((ViewPager) view(R.id.viewpager)).getAdapter().getCount());
        assertFalse(screen().contains("文章详情"));
        // Back returns to the list, and settle lets that finish before article searches the list
        // again.
        host.top().onBackPressed();
        host.settle(50);
        article("11", "协议离婚的办理流程");
        String url = "http://legal-site.example/article/2.html";
        // This article loads a URL into the web view instead of a text section; the shadow records
        // the last URL loaded.
        until(() -> url.equals(shadowOf((WebView) view(R.id.webview_info)).getLastLoadedUrl()));
        assertEquals(url, shadowOf((WebView) view(R.id.webview_info)).getLastLoadedUrl());
        assertEquals(1, ((ViewPager) view(R.id.viewpager)).getAdapter().getCount());
        assertFalse(screen().contains("文章详情"));
    }

    @Test
    public void favouriteAddThenDelete() {
        login(1);
        article("21", WAGES);
        // The toast confirms the add before the icon is checked.
        tap(R.id.view_navigation_bar_favorite);
        untilToast("收藏成功");
        assertEquals(R.drawable.ib_product_detail_favorited, icon(R.id.view_navigation_bar_favorite));
        // The favourites screen opens over the detail and must list the new favourite first.
        open(LegalMeFavoritesActivity.class, new Intent());
        untilText(WAGES);
        assertTrue(screen().startsWith(WAGES));
        host.top().onBackPressed();
        host.settle(50);
        // A second tap on the same icon removes the favourite and restores the unfilled icon.
        tap(R.id.view_navigation_bar_favorite);
        untilToast("已取消收藏");
        assertEquals(R.drawable.ib_product_detail_favorite, icon(R.id.view_navigation_bar_favorite));
    }

    @Test
    public void lawyerIconOpensAChatWithTheAuthorAndKeepsTheLink() throws Exception {
        login(1);
        article("21", WAGES);
        tap(R.id.view_navigation_bar_lawyer);
        // The lawyer icon asks for confirmation first; the positive button starts the
        // conversation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilTop(ConversationActivity.class);
        assertTrue(screen().contains("李华律师"));
        // Sets every public static field of Global to 0 if it is an int and to null otherwise, so
        // the relaunch below starts without the earlier login state.
        for (Field f : Global.class.getFields()) {
            f.set(null, f.getType() == int.class ? 0 : null);
        }
        LegalApplication.friendResults.clear();
        // With friendResults cleared and a new host, the two entries awaited next come from the
        // relaunch; the second being the author shows the chat partner was kept across it.
        host = new AppHost();
        launch();
        until(() -> LegalApplication.friendResults.size() == 2);
        assertEquals("2002", ((UserInfo) LegalApplication.friendResults.get(1)).getUserId());
    }

    @Test
    public void lawyerIconOpensCustomerServiceForALawyer() {
        login(2);
        article("21", WAGES);
        tap(R.id.view_navigation_bar_lawyer);
        untilTop(ConversationActivity.class);
        assertTrue(screen().contains("官方客服"));
    }

    @Test
    public void noChatWithOneself() {
        login(1);
        // judge_id 1001 is the logged-in user's own ID, which the toast below confirms by refusing
        // the chat.
        open(LegalInfoDetailActivity.class, new Intent().putExtra("info_id", "16").putExtra("title", WAGES)
            .putExtra("judge_id", "1001").putExtra("judge_name", "小王").putExtra("info_type", "2"));
        tap(R.id.view_navigation_bar_lawyer);
        assertEquals("不能和自己对话  :)", toast());
        // The progress dialog is still the latest dialog, so no confirmation dialog followed, and
        // the detail stays on top.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
        assertEquals(LegalInfoDetailActivity.class, host.top().getClass());
    }

    @Test
    public void favouringAndChattingNeedLogin() {
        // Logged out, the same extras lead to the login screen from both icons; back returns to
        // the detail between the two taps.
        open(LegalInfoDetailActivity.class, new Intent().putExtra("info_id", "16").putExtra("title", WAGES)
            .putExtra("judge_id", "2002").putExtra("judge_name", "李华律师").putExtra("info_type", "2"));
        tap(R.id.view_navigation_bar_favorite);
        assertEquals(LegalLoginActivity.class, host.top().getClass());
        host.top().onBackPressed();
        host.settle(50);
        tap(R.id.view_navigation_bar_lawyer);
        assertEquals(LegalLoginActivity.class, host.top().getClass());
    }

    @Test
    public void aRowNeedsLogin() {
        articles("11");
        untilText("分居两年能否判决离婚");
        tapText("分居两年能否判决离婚");
        assertEquals(LegalLoginActivity.class, host.top().getClass());
    }

    @Test
    public void emptyHintShowsForACategoryWithoutArticles() {
        // Category 22 has no articles, so the empty layout becomes visible with its hint.
        articles("22");
        untilText("暂无相关内容");
        assertEquals(View.VISIBLE, view(R.id.search_layout_empty).getVisibility());
    }

    @Test
    public void webPageShowsItsTitleAndLoadsItsUrl() {
        // The title extra feeds the title bar and the url extra is the web view's first load.
        open(LegalWebViewActivity.class, new Intent().putExtra("title", "法律援助指南")
            .putExtra("url", "http://legal-site.example/help.html"));
        assertTrue(screen().contains("法律援助指南"));
        assertEquals("http://legal-site.example/help.html", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
    }
}

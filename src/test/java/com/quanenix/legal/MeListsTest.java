package com.quanenix.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.quanenix.legal.model.LegalInfo;
import com.quanenix.legal.util.Global;
import org.junit.Test;

public class MeListsTest extends AppTestBase {

    /** Logs in as an earlier run left it and opens that row of the me tab. */
    private void me(int userType, int row) {
        earlierRun(userType);
        launch();
        until(() -> Global.userID != null);
        tap(R.id.tab_menu_me);
        tap(row);
    }

    private ListView list() {
        return (ListView) ((ViewGroup) view(R.id.refreshScrollView)).getChildAt(0);
    }

    @Test
    public void aQuestionOpensThatCategorysArticlesWithoutClose() {
        me(1, R.id.layout_me_question);
        untilText("民间借贷");
        assertEquals(LegalMeQuestionActivity.class, host.top().getClass());
        assertEquals(10, list().getCount());
        tapText("民间借贷");
        untilText("借款利息的上限");
        assertEquals(LegalQuestionInfoActivity.class, host.top().getClass());
        assertTrue(screen().endsWith("民间借贷\n"));
    }

    @Test
    public void aFreshUserHasNoQuestionsAndSeesTheHint() {
        earlierRun(2);
        prefs().edit().putString("user", "lawyer02").commit();
        me(-1, R.id.layout_me_question);
        untilText("您还没有提过问题");
        assertEquals(View.VISIBLE, view(R.id.search_layout_empty).getVisibility());
    }

    @Test
    public void aFavouriteOpensItsArticle() {
        me(1, R.id.layout_me_favorites);
        untilText("抚养费标准如何确定");
        tapText("抚养费标准如何确定");
        untilText("离婚后母亲抚养孩子，起诉要求父亲增加抚养费。");
        assertEquals(LegalInfoDetailActivity.class, host.top().getClass());
    }

    @Test
    public void pagingAppendsTheNextPage() {
        me(1, R.id.layout_me_favorites);
        untilText("抚养费标准如何确定");
        assertEquals(10, list().getCount());
        list().setSelection(9);
        until(() -> list().getCount() == 12);
        assertEquals("分居两年能否判决离婚", ((LegalInfo) list().getItemAtPosition(11)).getTitle());
        host.settle(500);
        assertEquals(12, list().getCount());
    }

    @Test
    public void ordersOfAUserNameTheLawyer() {
        me(1, R.id.layout_me_order);
        untilText("继续咨询");
        assertTrue(screen().startsWith("向张明律师用户成功支付50元\n继续咨询\n"));
    }

    @Test
    public void ordersOfALawyerNameThePayer() {
        me(2, R.id.layout_me_order);
        untilText("继续咨询");
        assertTrue(screen().startsWith("13800138000用户成功支付50元\n继续咨询\n"));
    }

    @Test
    public void anOrderOpensItsPayDetailReadOnly() {
        me(1, R.id.layout_me_order);
        untilText("继续咨询");
        tapText("继续咨询");
        assertEquals(LegalIMPayDetailActivity.class, host.top().getClass());
        assertEquals("<\n返回\n付费详情\n收款人\n张明律师\n金额\n50 元\n备注\n继续咨询\n", screen());
    }
}

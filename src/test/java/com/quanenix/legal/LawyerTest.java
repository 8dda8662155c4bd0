package com.quanenix.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LawyerTest extends AppTestBase {

    private ListView list() {
        return (ListView) ((ViewGroup) view(R.id.refreshScrollView)).getChildAt(0);
    }

    private View lawyersTab() {
        earlierRun(0);
        launch();
        tap(R.id.tab_menu_three);
        untilText("王建国");
        return ((ViewGroup) view(R.id.seekacademy_activityView)).getChildAt(0);
    }

    /** Opens the city dropdown and returns the row of that city. */
    private View city(View dropdown, String name) {
        tap(dropdown);
        host.advance(50);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return find(windows.get(windows.size() - 1), name);
    }

    @Test
    public void theCityDropdownFiltersTheLawyers() {
        View dropdown = lawyersTab();
        assertEquals(10, list().getCount());
        tap(city(dropdown, "上海"));
        untilText("郑丽");
        assertEquals(4, list().getCount());
        assertFalse(screen().contains("王建国"));
        assertEquals("上海", ((TextView) dropdown).getText().toString());
    }

    @Test
    public void aRowAsksThenCallsTheLawyer() {
        lawyersTab();
        View row = find(host.top().getWindow().getDecorView(), "王建国");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        tap(row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打律师电话:13911110001", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(host.top()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://13911110001", call.getDataString());
    }

    @Test
    public void emptyHintShowsForACityWithoutLawyers() {
        View dropdown = lawyersTab();
        tap(city(dropdown, "深圳"));
        untilText("暂无律师");
        assertEquals(View.VISIBLE, view(R.id.search_layout_empty).getVisibility());
    }

    @Test
    public void aRepeatedPageIsDropped() {
        View dropdown = lawyersTab();
        View shanghai = city(dropdown, "上海");
        shanghai.performClick();
        dropdown.performClick();
        shanghai.performClick();
        untilText("郑丽");
        host.settle(500);
        assertEquals(4, list().getCount());
    }
}

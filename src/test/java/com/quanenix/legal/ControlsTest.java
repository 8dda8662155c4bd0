/*
 * Tests custom widgets one by one on a bare Robolectric Activity, without the app host used by the
 * other test classes. Each test builds controls by hand, feeds them data, clicks or touch events,
 * and checks the callbacks, measured sizes and handler messages that result. The chosen array is
 * shared by listener lambdas and holds the last values they reported.
 */
package com.quanenix.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.quanenix.legal.adapter.LegalLawyerCategoryListAdapter;
import com.quanenix.legal.ctrl.CustomViewPager;
import com.quanenix.legal.ctrl.FixWidthImageView;
import com.quanenix.legal.ctrl.HorizontalIndicatorTopTabWidget;
import com.quanenix.legal.ctrl.ResizeLayout;
import com.quanenix.legal.ctrl.dropdown.ViewLeft;
import com.quanenix.legal.ctrl.dropdown.ViewMiddle;
import com.quanenix.legal.db.DBFactory;
import com.quanenix.legal.model.LegalCategoryInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * A plain, fully set up Activity supplies the Context, resources and display metrics; JUnit
     * builds a fresh one for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Lambdas can only capture effectively final locals, so listeners write into this array; slot
     * 0 takes a value or tab, slot 1 a text.
     */
    private final String[] chosen = new String[2];

    @Test
    public void pickersReportTheTappedEntry() {
        ViewMiddle middle = new ViewMiddle(activity);
        // Texts and values are parallel lists: index 1 pairs the second text with the second
        // value.
        middle.setShuju(new ArrayList<>(Arrays.asList("北京", "上海")), new ArrayList<>(Arrays.asList("1", "2")));
        middle.setOnSelectListener((value, text) -> { chosen[0] = value; chosen[1] = text; });
        // Clicking the view the adapter returns fires the pick without any layout pass; the
        // listener receives the value first, then the text.
        middle.mListView.getAdapter().getView(1, null, middle.mListView).performClick();
        assertEquals(Arrays.asList("2", "上海"), Arrays.asList(chosen));
        assertEquals("上海", middle.getShowText());

        TextView a = new TextView(activity), b = new TextView(activity);
        // The anonymous subclass adds both tabs and calls onFinishInflate itself, as inflation
        // would, so clicks on the children reach the tab listener.
        HorizontalIndicatorTopTabWidget tabs = new HorizontalIndicatorTopTabWidget(activity) {
            { addView(a); addView(b); onFinishInflate(); }
        };
        tabs.setOnTabClickListener((index, v) -> chosen[0] = "tab" + index);
        a.performClick();
        // After disabling, the click on b must not be reported, so chosen[0] stays tab0 and a
        // keeps the selected background.
        tabs.setButtonsEnable(false);
        b.performClick();
        // Running pending looper work and a draw lets any delayed tab change take effect before
        // the assertions.
        ShadowLooper.idleMainLooper();
        tabs.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals("tab0", chosen[0]);
        assertEquals(activity.getResources().getColor(R.color.tab_toggle_top_button_bg_sel),
                ((ColorDrawable) a.getBackground()).getColor());

        LegalCategoryInfo info = new LegalCategoryInfo();
        info.setCategory_info_title("刑事辩护");
        info.setImg_path("");
        LegalLawyerCategoryListAdapter adapter = new LegalLawyerCategoryListAdapter(activity, Collections.singletonList(info));
        // The listener reads the item from the clicked view's tag, so the row's item_info view
        // must be tagged with its LegalCategoryInfo.
        adapter.setOnItemClick(v -> chosen[1] = ((LegalCategoryInfo) v.getTag()).getCategory_info_title());
        View row = adapter.getView(0, null, new android.widget.FrameLayout(activity));
        row.findViewById(R.id.item_info).performClick();
        assertEquals("刑事辩护", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        assertEquals("刑事辩护", chosen[1]);
        // Repeated calls must return the same instance, checked by identity.
        assertSame(DBFactory.getFileStatusDBFactory(activity), DBFactory.getFileStatusDBFactory(activity));
    }

    @Test
    public void viewsSizeAndScrollAsCoded() {
        FixWidthImageView image = new FixWidthImageView(activity);
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs; with no image the height is the screen width
        // times 457/480, so a 480 px wide screen gives 457.
        image.measure(0, 0);
        assertEquals(Arrays.asList(w, w * 457 / 480), Arrays.asList(image.getMeasuredWidth(), image.getMeasuredHeight()));
        // A 200x100 bitmap sets the height to width times 100/200, half the screen width.
        image.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        image.measure(0, 0);
        assertEquals(w / 2, image.getMeasuredHeight());
        // Removing the image keeps that half-width height instead of returning to 457/480.
        image.setImageBitmap(null);
        image.measure(0, 0);
        assertEquals(w / 2, image.getMeasuredHeight());

        CustomViewPager pager = new CustomViewPager(activity);
        // A minimal two-page adapter of empty views gives the pager something to scroll.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup c, int p) { View v = new View(activity); c.addView(v); return v; }
        });
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0);
        // When enabled, the pager consumes a down event; after setScrollEnable(false) it neither
        // handles nor intercepts it.
        assertTrue(pager.onTouchEvent(down));
        pager.setScrollEnable(false);
        assertFalse(pager.onTouchEvent(down) || pager.onInterceptTouchEvent(down));

        // A Handler on the main looper collects the layout's messages.
        Handler handler = new Handler();
        ResizeLayout layout = new ResizeLayout(activity);
        layout.bindUiHandler(handler);
        // A layout at full display height posts no message; shrinking the height to 200 px posts
        // SCROLL_MSG_BOTTOM.
        layout.layout(0, 0, 100, activity.getWindowManager().getDefaultDisplay().getHeight());
        ShadowLooper.idleMainLooper();
        assertFalse(handler.hasMessages(ResizeLayout.SCROLL_MSG_BOTTOM));
        layout.layout(0, 0, 100, 200);
        ShadowLooper.idleMainLooper();
        assertTrue(handler.hasMessages(ResizeLayout.SCROLL_MSG_BOTTOM));
    }

    @Test
    public void dropdownsBuiltFromALayoutShowOneFilledList() {
        // An empty attribute set reaches the constructors used when inflating from XML.
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        ViewLeft left = new ViewLeft(activity, attrs);
        left.setShuju(new ArrayList<>(Arrays.asList("北京", "上海")), new ArrayList<>(Arrays.asList("1", "2")));
        ViewMiddle middle = new ViewMiddle(activity, attrs);
        middle.setShuju(new ArrayList<>(Arrays.asList("北京")), new ArrayList<>(Arrays.asList("1")));
        // Each dropdown holds a single child, and its list has one row per text passed to
        // setShuju.
        assertEquals(Arrays.asList(1, 2, 1, 1), Arrays.asList(left.getChildCount(), left.mListView.getCount(),
                middle.getChildCount(), middle.mListView.getCount()));
    }
}

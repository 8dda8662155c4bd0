/*
 * Base class for the Robolectric tests, which drive the app through an AppHost: start it, advance
 * its clock, settle it, and read the top activity. Before each test it resets the server, the Rong
 * client, every field in Global and the friend list. The helpers for waiting, tapping, typing and
 * finding text all act on the activity currently on top.
 */
package com.quanenix.legal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.util.Global;
import io.rong.imlib.RongIMClient;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubhost.AppHost;

/** Runs the app as a user does: from the launcher, against the stand-in server, by taps and typing. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppHost host;

    @Before
    public void startFresh() throws Exception {
        AppHost.server();
        RongIMClient.resetServer();
        for (Field f : Global.class.getFields()) {
            // Every int field is set to 0 and every other field to null, so adding a field of any
            // other primitive type would make set throw.
            f.set(null, f.getType() == int.class ? 0 : null);
        }
        LegalApplication.friendResults.clear();
        host = new AppHost();
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /** The guide was seen on an earlier run; with a user type the stored login of that kind is kept. */
    protected void earlierRun(int userType) {
        earlierRun(userType, userType == 1 ? "13800138000" : "lawyer01");
    }

    protected void earlierRun(int userType, String account) {
        // With the "firstRun_" key set to false the guide is skipped. userType 1 saves a tel, 2
        // saves a user name, and 0 saves neither, though the password is always written.
        SharedPreferences.Editor e = prefs().edit().putBoolean("firstRun_" + LegalApplication.appCode, false);
        if (userType == 1) {
            e.putInt("userType", 1).putString("tel", account);
        } else if (userType == 2) {
            e.putInt("userType", 2).putString("user", account);
        }
        e.putString("password", "e14fcd72fc01736928c70c08a0328de5").commit();
    }

    /** Taps the launcher icon and lets the welcome run its course. */
    protected Activity launch() {
        host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.quanenix.legal"));
        // The welcome screen is given 1600 ms of host time before the host settles.
        host.advance(1600);
        return host.settle(300);
    }

    /** Opens a screen as the app's own code would, with the given extras. */
    protected Activity open(Class<? extends Activity> cls, Intent extras) {
        // Calls setClass on the intent passed in, so the caller's own intent is changed and used.
        return host.start(extras.setClass(RuntimeEnvironment.getApplication(), cls));
    }

    /** Runs the app until the condition holds (replies come from the server) or 10 s pass. */
    protected Activity until(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time, not host time. On a timeout this returns
        // quietly, so the caller's assert is what reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.settle(20);
        }
        return host.top();
    }

    protected Activity untilTop(Class<? extends Activity> cls) {
        return until(() -> host.top() != null && host.top().getClass() == cls);
    }

    protected Activity untilText(String text) {
        return until(() -> screen().contains(text));
    }

    protected <V extends View> V view(int id) {
        return host.top().findViewById(id);
    }

    protected void tap(View view) {
        view.performClick();
        host.settle(50);
    }

    protected void tap(int id) {
        tap(view(id));
    }

    /**
     * Setting the text fires the field's TextWatchers, so formatting such as NumFormatTextWatcher
     * runs just as it does for a user.
     */
    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected String screen() {
        return host.top() == null ? "" : AppHost.text(host.top().getWindow().getDecorView());
    }

    protected String toast() {
        // Returns the most recent toast of the whole test, so a toast from earlier with the same
        // text also satisfies untilToast.
        return ShadowToast.getTextOfLatestToast();
    }

    protected Activity untilToast(String text) {
        return until(() -> text.equals(toast()));
    }

    protected static View find(View v, String text) {
        // A depth-first search that skips any view not VISIBLE, together with its subtree, and
        // returns the first exact text match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the row, tab or button showing the text, as a finger would. */
    protected void tapText(String text) {
        // Waits up to 10 s for the text first. If it never appears, find returns null and the loop
        // throws.
        untilText(text);
        View v = find(host.top().getWindow().getDecorView(), text);
        // Climbs from the text view to the nearest view with a click listener, or to a row
        // directly inside an AdapterView.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            tap(v);
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            // List rows have no click listener of their own, so the tap goes through the adapter
            // as an item click at the row's position.
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
            host.settle(50);
        }
    }
}

/*
 * Serves as the abstract base for the app's screens: onCreate wraps the subclass layout in a
 * shared frame, then hands setup to onLoading, and closes the screen if that throws. Network calls
 * go through post or postNotCheckNetWork, which build the URL from a model and an action. Every
 * FinalHttp callback then goes through one shared callback to overridable onRequest hooks, and a
 * successful body is first parsed by JsonHelper into a LegalComm. Helpers cover Crouton banners,
 * toasts, a progress dialog, image loading and navigation with paired transitions. The static
 * login fields in Global are saved to and restored from the instance state bundle.
 */
package com.quanenix.legal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quanenix.legal.core.BitmapHelper;
import com.quanenix.legal.core.JsonHelper;
import com.quanenix.legal.core.Utility;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.quanenix.legal.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.util.Global;
import com.quanenix.legal.util.StringTool;
import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public abstract class BaseActivity extends FinalActivity {

    /**
     * Taken from Utility.http in onCreate; post and postNotCheckNetWork create a new FinalHttp if
     * it is still null.
     */
    private FinalHttp http;

    public static enum TitleStyle {
        CUSTOM_CONTENT_VIEW, CUSTOM_TITLE_VIEW, NORMAL
    }

    /**
     * Only ENTER_LEFT and EXIT_DOWN are tested for; any other value, null included, gets the
     * up-enter or right-exit transition.
     */
    public static enum ActivityAnim {
        ENTER_UP, ENTER_LEFT, EXIT_DOWN, EXIT_RIGHT
    }

    /**
     * Builds the common request parameters from the current Global login state; userType is sent
     * as its decimal string, so a user type of 2 becomes "2". Extra keys can be put on the
     * returned object before it is passed to post.
     */
    public AjaxParams getParams_2() {
        AjaxParams params = new AjaxParams();
        params.put("userID", Global.userID);
        params.put("userType", String.valueOf(Global.userType));
        params.put("devicePlatform", "android");
        return params;
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated with a null parent, so the root's XML layout params are not applied; the view
        // is then wrapped like any other content view.
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Every content view is placed inside the layout_base frame and the shared root becomes
        // the window content; hideKeyboard later takes its window token from this root.
        mRootViwe = getLayoutInflater().inflate(R.layout.layout_base, null);
        mContentView = (FrameLayout) mRootViwe
                .findViewById(R.id.layout_base_content);
        mContentView.addView(view, layoutParams);
        // The same layout params are applied to both the inner view and the root.
        super.setContentView(mRootViwe, layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before onLoading so views from getLayoutId can be found there.
        setContentView(getLayoutId());
        http = Utility.http;
        try {
            // Any exception during subclass setup is printed and the activity finishes instead of
            // staying half built.
            onLoading(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise reports
     * whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * The URL is the fixed host prefix plus model and action, so model "user" and action "login"
     * end in "/user/login". With no network nothing is sent, a toast shows and the progress dialog
     * is dismissed, so none of the onRequest hooks run.
     */
    protected void post(String model, String action, AjaxParams params) {
        String url = "http://api.example:8080/" + model + "/" + action;
        if (http == null) {
            http = new FinalHttp();
        }
        if (isNetworkConnected(this)) {
            http.post(url, params, requestCallback);
        } else {
            Toast.makeText(this, "网络连接失败，请检查网络连接！", Toast.LENGTH_SHORT)
                    .show();
            dissmissProgressDialog();
        }
    }

    /**
     * Same as post but skips the connectivity check, leaving any failure to the request callback.
     */
    protected void postNotCheckNetWork(String model, String action,
            AjaxParams params) {
        String url = "http://api.example:8080/" + model + "/" + action;
        if (http == null) {
            http = new FinalHttp();
        }
        http.post(url, params, requestCallback);
    }

    /**
     * These hooks do nothing by default. All of them are driven by requestCallback, one callback
     * shared by every request from this activity, so a screen sending several requests must tell
     * the results apart itself.
     */
    protected void onRequestStart() {
    }

    protected void onRequestLoading(long count, long current) {
    }

    protected void onRequestSuccess(LegalComm comm) {
    }

    protected void onRequestFailure(Throwable t, int errorNo, String message) {
    }

    private AjaxCallBack<String> requestCallback = new AjaxCallBack<String>() {
        @Override
        public void onStart() {
            onRequestStart();
        }

        @Override
        public void onLoading(long count, long current) {
            onRequestLoading(count, current);
        }

        @Override
        public void onSuccess(String t) {
            // The raw response is parsed with this activity as context, and the resulting
            // LegalComm goes to onRequestSuccess whatever it contains; checking it is left to the
            // override.
            JsonHelper json = new JsonHelper(BaseActivity.this, t);
            LegalComm comm = json.resolve();
            onRequestSuccess(comm);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            onRequestFailure(t, errorNo, strMsg);
        }
    };

    /**
     * Shared by all three banner helpers so each uses the short display duration.
     */
    private static final Configuration CRO_CONFIG = new Configuration.Builder()
            .setDuration(Configuration.DURATION_SHORT).build();

    /**
     * Null or empty text shows nothing. The new banner replaces the crouton reference, and its
     * display and removal are reported to onCroutonDisplayed and onCroutonRemoved.
     */
    public void showAlert(String text) {
        final Style croutonStyle = Style.ALERT;
        if (!TextUtils.isEmpty(text)) {
            crouton = Crouton.makeText(BaseActivity.this, text, croutonStyle);
            crouton.setConfiguration(CRO_CONFIG);
            crouton.setLifecycleCallback(croutonLifecycleRequest);
            crouton.show();
        }
    }

    /**
     * Like showAlert but also hides the banner 3000 ms later. The final local copy makes the
     * delayed task hide this banner even if a later call reassigns crouton. new Handler() binds to
     * the calling thread's looper, so call this from the UI thread.
     */
    public void showInfo(String text) {
        final Style croutonStyle = Style.INFO;
        if (!TextUtils.isEmpty(text)) {
            crouton = Crouton.makeText(BaseActivity.this, text, croutonStyle);
            crouton.setConfiguration(CRO_CONFIG);
            crouton.setLifecycleCallback(croutonLifecycleRequest);
            crouton.show();
            final Crouton infoCrouton = crouton;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Crouton.hide(infoCrouton);
                }
            }, 3000);
        }
    }

    /**
     * Same flow as showAlert with the confirm style and no scheduled hide.
     */
    public void showConfirm(String text) {
        final Style croutonStyle = Style.CONFIRM;
        if (!TextUtils.isEmpty(text)) {
            crouton = Crouton.makeText(BaseActivity.this, text, croutonStyle);
            crouton.setConfiguration(CRO_CONFIG);
            crouton.setLifecycleCallback(croutonLifecycleRequest);
            crouton.show();
        }
    }

    /**
     * Holds the most recently shown banner; only showInfo reads it back, through its local copy.
     */
    private Crouton crouton;

    private LifecycleCallback croutonLifecycleRequest = new LifecycleCallback() {
        @Override
        public void onDisplayed() {
            onCroutonDisplayed();
        }

        @Override
        public void onRemoved() {
            onCroutonRemoved();
        }
    };

    protected void onCroutonDisplayed() {
    }

    protected void onCroutonRemoved() {
    }

    /**
     * Called in onCreate before onLoading; the returned layout is wrapped in the base frame.
     */
    protected abstract int getLayoutId();

    /**
     * Runs once per onCreate after the layout is set; savedInstanceState is passed through and is
     * null on a first launch.
     */
    protected abstract void onLoading(Bundle savedInstanceState);

    /**
     * A leading slash is dropped before the host prefix is added, so "/img/a.png" and "img/a.png"
     * give the same URL. Anything starting with "http", https included, is returned unchanged, and
     * null or empty becomes an empty string.
     */
    protected String absoluteImageUrl(String relativeUrl) {
        if (!TextUtils.isEmpty(relativeUrl)) {
            if (relativeUrl.startsWith("/")) {
                relativeUrl = "http://api.example:8080/" + relativeUrl.substring(1);
            } else if (!relativeUrl.startsWith("http")) {
                relativeUrl = "http://api.example:8080/" + relativeUrl;
            }
        } else {
            relativeUrl = "";
        }
        return relativeUrl;
    }

    /**
     * Does nothing when the url is empty or the shared Utility.bitmap loader is not set up. This
     * form draws with ROUNDBORDER, while the listener form below uses STANDARD; neither passes the
     * url through absoluteImageUrl.
     */
    protected void showImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url) && Utility.bitmap != null) {
            Utility.bitmap.display(url, imageView,
                    BitmapHelper.DrawableType.ROUNDBORDER);
        }
    }

    protected void showImage(ImageView imageView, String url,
            SimpleImageLoadingListener simpleImageLoadingListener) {
        if (!TextUtils.isEmpty(url) && Utility.bitmap != null) {
            Utility.bitmap.display(url, imageView,
                    BitmapHelper.DrawableType.STANDARD,
                    simpleImageLoadingListener);
        }
    }

    /**
     * Created on first use and reused afterwards.
     */
    protected ProgressDialog progDialog = null;

    /**
     * The settings are applied again on each call; the dialog cannot be cancelled with back, so it
     * stays until dissmissProgressDialog is called.
     */
    protected void showProgressDialog() {
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("努力加载中...");
        progDialog.show();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    protected void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    protected void showMessage(String message) {
        Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showErrorMessage() {
        Toast.makeText(BaseActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
    }

    protected void showSuccessMessage(String message) {
        Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logged in means Global.userID is not empty according to StringTool.isEmpty.
     */
    protected boolean isLogin() {
        return !StringTool.isEmpty(Global.userID);
    }

    /**
     * 跳转Activity
     * 
     * @param cls
     */
    public void showActivity(Class<?> cls) {
        showActivity(cls, null);
    }

    /**
     * 跳转Activity
     * 
     * @param cls
     * @param extras
     */
    public void showActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // With CLEAR_TOP, if the target is already in the task, the activities above it are closed
        // instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Uses the shared root view's window token, so it works whichever child has focus; any
     * exception, such as when no content view is set yet, is ignored.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootViwe.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Returns to an existing cls by clearing everything above it and marks the intent with
     * extra_clear_top_finish; the empty anim array means no transition is overridden.
     */
    public void finishActivityClearTop(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("extra_clear_top_finish", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gotoActivity(intent, new ActivityAnim[0]);
    }

    /**
     * super.finish is used so the exit transition is set right after finishing; a null anim gives
     * the right-exit transition.
     */
    public void finish(ActivityAnim anim) {
        super.finish();
        exitActivityAnim(anim);
    }

    /**
     * Only the first element counts; a null or empty array finishes with the default transition.
     */
    public void finish(ActivityAnim[] anims) {
        super.finish();
        if (anims != null && anims.length > 0) {
            exitActivityAnim(anims[0]);
        }
    }

    /**
     * The persistent animation keeps the screen underneath in place while this one leaves.
     */
    public void exitActivityAnim(ActivityAnim anim) {
        if (anim == ActivityAnim.EXIT_DOWN) {
            overridePendingTransition(R.anim.activity_persistent,
                    R.anim.activity_exit_down);
        } else {
            overridePendingTransition(R.anim.activity_persistent,
                    R.anim.activity_exit_right);
        }
    }

    /**
     * The transition is overridden right after startActivity so it applies to that launch; only
     * anims[0] is used.
     */
    public void gotoActivity(Intent intent, ActivityAnim[] anims) {
        startActivity(intent);
        if (anims != null && anims.length > 0) {
            enterActivityAnim(anims[0]);
        }
    }

    /**
     * Enter counterpart of exitActivityAnim; the previous screen holds still with the persistent
     * animation.
     */
    public void enterActivityAnim(ActivityAnim anim) {
        if (anim == ActivityAnim.ENTER_LEFT) {
            overridePendingTransition(R.anim.activity_enter_left,
                    R.anim.activity_persistent);
        } else {
            overridePendingTransition(R.anim.activity_enter_up,
                    R.anim.activity_persistent);
        }
    }

    /**
     * 跳转activity并关闭当前activity, 使用ENTER_LEFT动画
     * 
     * @param cls
     */
    public void gotoActivityAndFinish(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        gotoActivityAndFinish(intent, ActivityAnim.ENTER_LEFT);
    }

    /**
     * 跳转activity并关闭当前activity
     * 
     * @param intent
     * @param anim
     */
    public void gotoActivityAndFinish(Intent intent, ActivityAnim anim) {
        startActivity(intent);
        enterActivityAnim(anim);
        // finish is skipped when the activity is already finishing, so a repeated call does not
        // finish twice.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Set in setContentView; stays null until a content view is set.
     */
    private View mRootViwe;

    /**
     * Frame inside the base layout that holds the subclass content.
     */
    private FrameLayout mContentView;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Global fields live in static memory, which is lost if the process is killed, so they are
        // written here and read back in onRestoreInstanceState under the same keys.
        outState.putInt("save_userType", Global.userType);
        outState.putString("save_userID", Global.userID);
        outState.putString("save_tel", Global.tel);
        outState.putString("save_userName", Global.userName);
        outState.putString("save_password", Global.password);
        outState.putString("save_rongToken", Global.rongToken);
        outState.putString("save_deviceNo", Global.deviceNo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing user type restores as 0 and missing strings as null. This runs after onCreate,
        // so onLoading still sees the Global values from before the restore.
        Global.userType = savedInstanceState.getInt("save_userType", 0);
        Global.userID = savedInstanceState.getString("save_userID");
        Global.tel = savedInstanceState.getString("save_tel");
        Global.userName = savedInstanceState.getString("save_userName");
        Global.password = savedInstanceState.getString("save_password");
        Global.rongToken = savedInstanceState.getString("save_rongToken");
        Global.deviceNo = savedInstanceState.getString("save_deviceNo");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each MobclickAgent.onResume is paired with the onPause call below to track sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

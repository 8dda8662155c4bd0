/*
 * Base activity that wraps each subclass layout inside a shared root layout, sends POST requests
 * whose results reach overridable hooks, and offers shared helpers for croutons, toasts, a
 * progress dialog, image loading, screen transitions and hiding the keyboard. onCreate inflates
 * the layout named by getLayoutId, takes the shared HTTP client from Utility, then runs onLoading,
 * and any exception there finishes the activity. Every response goes through one shared callback
 * that parses the body with JsonHelper and hands a LegalComm to onRequestSuccess. Login fields
 * held in Global are written to and read back from the instance state bundle, so they return when
 * the activity is recreated.
 */
package com.quanenix.legal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Handler on the thread that builds the activity; preLoadRunnable is removed from it in both
	 * onPause and onDestroy.
	 */
	protected final Handler mHandler = new Handler();
	private final Runnable preLoadRunnable = new Runnable() {

		@Override
		public void run() {
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(this.preLoadRunnable);

	}

	public static enum ActivityAnim {
		ENTER_UP, ENTER_LEFT, EXIT_DOWN, EXIT_RIGHT
	}

	public static enum TitleStyle {
		CUSTOM_CONTENT_VIEW, CUSTOM_TITLE_VIEW, NORMAL;
	}

	private FrameLayout mContentView;

	/**
	 * All three overloads end in the three-argument version, so every subclass layout lands inside
	 * the content frame of layout_base.
	 */
	@Override
	public void setContentView(int layoutResId) {
		// Inflating with a null parent drops the root element's own layout params, and the
		// one-argument overload supplies MATCH_PARENT in both directions instead.
		this.setContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	@Override
	public void setContentView(View view) {
		this.setContentView(
				view,
				new android.view.ViewGroup.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view,
			android.view.ViewGroup.LayoutParams params) {

		// The same params are used for the child inside the frame and for the wrapper on the
		// window; mRootViwe is kept so hideKeyboard can get a window token.
		mRootViwe = getLayoutInflater().inflate(R.layout.layout_base, null);
		mContentView = (FrameLayout) mRootViwe
				.findViewById(R.id.layout_base_content);
		mContentView.addView(view, params);
		super.setContentView(mRootViwe, params);
	}

	/**
	 * 获取页面ID
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化界面 所有控件的初始化和对所有控件的typeface和事件设置的方法
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void onLoading(Bundle savedInstanceState);

	/**
	 * Order matters: the content view must exist before onLoading looks up views, and http must be
	 * set before onLoading sends requests.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		http = Utility.http;
		// Any exception while building the screen is printed and the activity closes instead of
		// staying half set up.
		try {
			onLoading(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 网络
	// 网络请求
	private FinalHttp http;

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

	protected void post(String model, String action, AjaxParams params) {

		// The URL is the fixed server root plus model and action, so model "user" and action
		// "login" give root + "user/login".
		String url = "http://legal-api.example:8080/" + model + "/" + action;

		// Falls back to a new client when Utility has none yet.
		if (http == null) {
			http = new FinalHttp();
		}
		if (isNetworkConnected(this)) {
			http.post(url, params, requestCallback);
		} else {
			Toast.makeText(this, "网络连接失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
			dissmissProgressDialog();
		}
	}

	/**
	 * One callback instance serves every request from this activity, so concurrent requests reach
	 * the same hooks and are told apart only by their parsed content.
	 */
	private AjaxCallBack<String> requestCallback = new AjaxCallBack<String>() {

		@Override
		public void onStart() {
			BaseFragmentActivity.this.onRequestStart();
		}

		@Override
		public void onLoading(long count, long current) {
			BaseFragmentActivity.this.onRequestLoading(count, current);
		}

		@Override
		public void onSuccess(String t) {
			JsonHelper json = new JsonHelper(BaseFragmentActivity.this, t);
			LegalComm comm = json.resolve();
			BaseFragmentActivity.this.onRequestSuccess(comm);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			BaseFragmentActivity.this.onRequestFailure(t, errorNo, strMsg);
		}
	};

	/**
	 * Empty hooks; subclasses override only the ones they need.
	 */
	protected void onRequestStart() {

	}

	protected void onRequestLoading(long count, long current) {

	}

	protected void onRequestSuccess(LegalComm comm) {

	}

	protected void onRequestFailure(Throwable t, int errorNo, String message) {

	}

	/**
	 * One short-duration configuration shared by all croutons.
	 */
	private static final Configuration CRO_CONFIG = new Configuration.Builder()
			.setDuration(Configuration.DURATION_SHORT).build();

	private Crouton crouton;

	/**
	 * Null or empty text shows nothing; the crouton field always holds the most recently shown
	 * one.
	 */
	public void showAlert(String text) {
		Style croutonStyle = Style.ALERT;
		if (!TextUtils.isEmpty(text)) {
			crouton = Crouton.makeText(this, text, croutonStyle);
			crouton.setConfiguration(CRO_CONFIG);
			crouton.setLifecycleCallback(croutonLifecycleRequest);
			crouton.show();
		}
	}

	public void showInfo(String text) {
		Style croutonStyle = Style.INFO;
		if (!TextUtils.isEmpty(text)) {
			crouton = Crouton.makeText(this, text, croutonStyle);
			crouton.setConfiguration(CRO_CONFIG);
			crouton.setLifecycleCallback(croutonLifecycleRequest);
			crouton.show();

			// Unlike alerts and confirms, info croutons are also hidden after 3000 ms; the local
			// copy keeps a later crouton stored in the field from being hidden instead.
			final Crouton infoCrouton = crouton;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Crouton.hide(infoCrouton);
				}
			}, 3000);
		}
	}

	public void showConfirm(String text) {
		Style croutonStyle = Style.CONFIRM;
		if (!TextUtils.isEmpty(text)) {
			crouton = Crouton.makeText(this, text, croutonStyle);
			crouton.setConfiguration(CRO_CONFIG);
			crouton.setLifecycleCallback(croutonLifecycleRequest);
			crouton.show();
		}
	}

	/**
	 * Forwards crouton display and removal to the hooks below.
	 */
	private LifecycleCallback croutonLifecycleRequest = new LifecycleCallback() {
		@Override
		public void onDisplayed() {
			BaseFragmentActivity.this.onCroutonDisplayed();
		}

		@Override
		public void onRemoved() {
			BaseFragmentActivity.this.onCroutonRemoved();
		}
	};

	protected void onCroutonDisplayed() {

	}

	protected void onCroutonRemoved() {

	}

	private View mRootViwe;

	/**
	 * "/img/a.png" loses its slash and gets the server root; "img/a.png" gets the root; anything
	 * starting with "http", including "https", is kept; null or "" becomes "".
	 */
	protected String absoluteImageUrl(String relativeUrl) {
		if (!TextUtils.isEmpty(relativeUrl)) {
			if (relativeUrl.startsWith("/")) {
				relativeUrl = "http://legal-api.example:8080/" + relativeUrl.substring(1);
			} else if (!relativeUrl.startsWith("http")) {
				relativeUrl = "http://legal-api.example:8080/" + relativeUrl;
			}
		} else {
			relativeUrl = "";
		}
		return relativeUrl;
	}

	/**
	 * Does nothing for an empty URL or when the shared bitmap loader is not set; otherwise shows
	 * the image with a rounded border.
	 */
	protected void showImage(ImageView imageView, String url) {
		if (!TextUtils.isEmpty(url) && Utility.bitmap != null) {
			Utility.bitmap.display(url, imageView,
					BitmapHelper.DrawableType.ROUNDBORDER);
		}
	}

	protected ProgressDialog progDialog = null;

	/**
	 * The dialog is reused across calls and cannot be cancelled by the user, so every path that
	 * shows it must end in dissmissProgressDialog.
	 */
	protected void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("请稍等...");
		progDialog.show();
	}

	/**
	 * Does nothing when no dialog has been created.
	 */
	public void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	protected void showErrorMessage() {
		Toast.makeText(this, "加载数据失败", Toast.LENGTH_SHORT).show();
	}

	protected void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Logged in means Global.userID is not empty by StringTool's check.
	 */
	protected boolean isLogin() {
		return !StringTool.isEmpty(Global.userID);
	}

	public void showActivity(Class<?> clazz) {
		this.showActivity(clazz, null);
	}

	public void showActivity(Class<?> clazz, Bundle extras) {
		Intent intent = new Intent(this, clazz);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// CLEAR_TOP closes the activities above the target when it is already in the task, and the
		// enter-left transition always plays.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		this.enterActivityAnim(ActivityAnim.ENTER_LEFT);
	}

	/**
	 * Any value other than ENTER_LEFT, null included, falls back to the enter-up transition; the
	 * current screen stays in place with activity_persistent.
	 */
	public void enterActivityAnim(ActivityAnim activityAnim) {
		if (activityAnim == ActivityAnim.ENTER_LEFT) {
			overridePendingTransition(R.anim.activity_enter_left,
					R.anim.activity_persistent);
		} else {
			overridePendingTransition(R.anim.activity_enter_up,
					R.anim.activity_persistent);
		}
	}

	/**
	 * Only the first element is used; a null or empty array finishes with the default transition,
	 * and the transition override must come after finish.
	 */
	public void finish(ActivityAnim[] activityAnims) {
		super.finish();
		if (activityAnims != null && activityAnims.length > 0) {
			exitActivityAnim(activityAnims[0]);
		}
	}

	/**
	 * Any value other than EXIT_DOWN slides the screen out to the right.
	 */
	public void exitActivityAnim(ActivityAnim activityAnim) {
		if (activityAnim == ActivityAnim.EXIT_DOWN) {
			overridePendingTransition(R.anim.activity_persistent,
					R.anim.activity_exit_down);
		} else {
			overridePendingTransition(R.anim.activity_persistent,
					R.anim.activity_exit_right);
		}
	}

	public void hideKeyboard() {
		// Exceptions are swallowed, for example when mRootViwe is null because no content view was
		// set.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mRootViwe.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	// 之前的用户值
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match the ones read in onRestoreInstanceState.
		outState.putInt("save_userType", Global.userType);
		outState.putString("save_userID", Global.userID);
		outState.putString("save_tel", Global.tel);
		outState.putString("save_userName", Global.userName);
		outState.putString("save_password", Global.password);
		outState.putString("save_rongToken", Global.rongToken);
		outState.putString("save_deviceNo", Global.deviceNo);
		super.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A missing user type becomes 0 and missing strings become null, overwriting whatever
		// Global held.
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
		// The analytics session is opened here and closed in onPause, so the two calls stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(this.preLoadRunnable);
		MobclickAgent.onPause(this);
	}

}

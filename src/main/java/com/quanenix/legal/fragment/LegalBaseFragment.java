/*
 * Base fragment that inflates the layout a subclass names, then runs its setup hooks in a fixed
 * order. It also offers shared helpers for pop-up messages, network posts, progress dialogs and
 * activity navigation. Pop-up messages pass through a Handler that builds one Crouton per request.
 * Posts go through one FinalHttp and a shared callback, which parses responses into a LegalComm
 * and forwards each stage to hooks that subclasses can override. onAttach records the host
 * activity by its type, and getFragmentActivity picks whichever host was recorded, for navigation.
 */
package com.quanenix.legal.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanenix.legal.BaseFragmentActivity;
import com.quanenix.legal.LegalCategoryListActivity;
import com.quanenix.legal.LegalCategoryListActivity2;
import com.quanenix.legal.LegalInfoDetailActivity;
import com.quanenix.legal.LegalMainFragmentActivity;
import com.quanenix.legal.LegalQuestionWithTabActivity;
import com.quanenix.legal.R;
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

public abstract class LegalBaseFragment extends Fragment {

	/**
	 * Stored by onCreateView and returned by getLayoutInflater; it stays null until the view is
	 * first created.
	 */
	private LayoutInflater inflater;

	protected final String SEPARATOR = ",";

	/**
	 * Created by the first showProgressDialog call and reused afterwards, so its settings are
	 * applied again on every show.
	 */
	protected ProgressDialog progDialog = null;

	/**
	 * Created by the first post call and reused for later requests.
	 */
	private FinalHttp http;

	/**
	 * Message codes for croutonHandler: the first three choose a Crouton style, and DELAYCLOSE
	 * hides the Crouton carried in msg.obj.
	 */
	private static final int ALERT = 0;
	private static final int INFO = 1;
	private static final int CONFIRM = 2;
	private static final int DELAYCLOSE = 9;

	/**
	 * Every Crouton shown here uses this short-duration configuration.
	 */
	private static final Configuration CRO_CONFIG = new Configuration.Builder()
		.setDuration(Configuration.DURATION_SHORT).build();

	/**
	 * Holds the last Crouton made by alert, info or confirm; each new message replaces it.
	 */
	private Crouton crouton;

	/**
	 * Built on the thread that constructs the fragment, so messages from showAlert, showInfo and
	 * showConfirm are handled on that thread's Looper.
	 */
	private Handler croutonHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// DELAYCLOSE carries the Crouton itself in obj rather than text, so it is handled
			// before the branch that reads arg1 and obj.
			if (msg.what == DELAYCLOSE) {
				Crouton autoCrouton = (Crouton) msg.obj;
				if (autoCrouton != null) {
					Crouton.hide(autoCrouton);
				}
			} else {
				int viewId = msg.arg1;
				// The show methods need a non-null message, since toString runs on obj before any
				// empty check.
				String text = msg.obj.toString();
				// Codes other than these three are ignored.
				switch (msg.what) {
				case ALERT:
					alert(text, viewId);
					break;
				case INFO:
					info(text, viewId);
					break;
				case CONFIRM:
					confirm(text, viewId);
					break;
				}
			}
		};
	};

	/**
	 * Passes each Crouton's display and removal to overridable hooks, which do nothing here.
	 */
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

	// 网络请求连接
	private AjaxCallBack<String> requestCallback = new AjaxCallBack<String>() {
		@Override
		public void onStart() {
			onRequestStart();
		}

		@Override
		public void onLoading(long count, long current) {
			onRequestLoading(count, current);
		}

		// Turns the raw response text into a LegalComm with JsonHelper, built with the current
		// activity, and hands the result to onRequestSuccess.
		@Override
		public void onSuccess(String t) {
			JsonHelper json = new JsonHelper(getActivity(), t);
			LegalComm com = json.resolve();
			onRequestSuccess(com);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			onRequestFailure(t, errorNo, strMsg);
		}
	};

	/**
	 * Starts each request's parameters with the current Global.userID and the fixed platform value
	 * "android"; callers add their own fields to the returned object.
	 */
	public AjaxParams getParams() {
		AjaxParams params = new AjaxParams();
		params.put("userID", Global.userID);
		params.put("devicePlatform", "android");
		return params;
	}

	public LayoutInflater getLayoutInflater() {
		return inflater;
	}

	/**
	 * 绑定Layout布局
	 */
	protected abstract int getLayoutId();

	/**
	 * Inflates getLayoutId without attaching to container, then calls onAfterCreateView,
	 * onCreateComponent with the new view, and onLoading, in that order. Components exist before
	 * onLoading runs, but getView still returns null until this method returns, so hooks should
	 * use the passed view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = this.inflater.inflate(getLayoutId(), container, false);
		onAfterCreateView(savedInstanceState);
		onCreateComponent(view);
		onLoading(savedInstanceState);
		return view;
	}

	protected void onAfterCreateView(Bundle savedInstanceState) {
	}

	protected void onCreateComponent(View view) {
	}

	protected abstract void onLoading(Bundle savedInstanceState);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Cancels every queued or visible Crouton, not only this fragment's, before the fragment
		// is destroyed.
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	/******************************************************************************************/
	/* call method show auto hide msg */

	private void alert(String message, int viewId) {
		// Shows nothing for an empty message or a detached fragment; viewId is passed to
		// Crouton.makeText as the id of the view group that hosts the Crouton.
		Style croutonStyle = Style.ALERT;
		if (!TextUtils.isEmpty(message) && getActivity() != null) {
			crouton = Crouton.makeText(getActivity(), message, croutonStyle,
					viewId);
			crouton.setConfiguration(CRO_CONFIG);
			crouton.setLifecycleCallback(croutonLifecycleRequest);
			crouton.show();
		}
	}

	/**
	 * Queues the alert through croutonHandler instead of showing it at once, so the Crouton is
	 * built on the handler's thread; showInfo and showConfirm follow the same pattern.
	 */
	public void showAlert(String message, int viewId) {
		android.os.Message msg = croutonHandler.obtainMessage();
		msg.what = ALERT;
		msg.arg1 = viewId;
		msg.obj = message;
		msg.sendToTarget();
	}

	/**
	 * Same as alert, but with the INFO style.
	 */
	private void info(String message, int viewId) {
		Style croutonStyle = Style.INFO;
		if (!TextUtils.isEmpty(message) && getActivity() != null) {
			crouton = Crouton.makeText(getActivity(), message, croutonStyle,
					viewId);
			crouton.setConfiguration(CRO_CONFIG);
			crouton.setLifecycleCallback(croutonLifecycleRequest);
			crouton.show();
		}
	}

	public void showInfo(String message, int viewId) {
		android.os.Message msg = croutonHandler.obtainMessage();
		msg.what = INFO;
		msg.arg1 = viewId;
		msg.obj = message;
		msg.sendToTarget();
	}

	/**
	 * Checks only that the message is non-empty before it builds a CONFIRM-style Crouton.
	 */
	private void confirm(String message, int viewId) {
		Style croutonStyle = Style.CONFIRM;
		if (!TextUtils.isEmpty(message)) {
			crouton = Crouton.makeText(getActivity(), message, croutonStyle,
					viewId);
			crouton.setConfiguration(CRO_CONFIG);
			crouton.setLifecycleCallback(croutonLifecycleRequest);
			crouton.show();
		}
	}

	public void showConfirm(String message, int viewId) {
		android.os.Message msg = croutonHandler.obtainMessage();
		msg.what = CONFIRM;
		msg.arg1 = viewId;
		msg.obj = message;
		msg.sendToTarget();
	}

	private void hideCrouton(final Crouton crouton) {
		// wait 3 second to close the crouton
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				android.os.Message msg = croutonHandler.obtainMessage();
				msg.what = DELAYCLOSE;
				msg.obj = crouton;
				msg.sendToTarget();
			}
		}, 3000);
	}

	/**
	 * Called through croutonLifecycleRequest when a Crouton from this fragment appears;
	 * onCroutonRemoved is called when it goes away.
	 */
	protected void onCroutonDisplayed() {
	}

	protected void onCroutonRemoved() {
	}

	/******************************************************************************************/
	/* net */

	/**
	 * 判断网络是否连接
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise reports
		// whether the active network is available.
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
	 * 发送post请求
	 */
	protected void post(String target, String serviceName, AjaxParams params) {
		// The address is the fixed service host and port, then target, a slash and serviceName;
		// target "a" with serviceName "b" gives the path /a/b.
		String URL = "http://service.example:8080/" + target + "/";
		URL += serviceName;
		if (http == null) {
			http = new FinalHttp();
		}
		// With no connection the request is not sent: the progress dialog is dismissed and
		// onRequestFailure runs at once on the calling thread, with a null throwable, code 0 and a
		// fixed message.
		if (isNetworkConnected(getActivity())) {
			http.post(URL, params, requestCallback);
		} else {
			dissmissProgressDialog();
			onRequestFailure(null, 0, "网络连接失败");
		}
	}

	/**
	 * 请求开始的动作
	 */
	protected void onRequestStart() {
		
	}

	/**
	 * 请求加载过程中的
	 */
	protected void onRequestLoading(long count, long current) {
		
	}

	/**
	 * 请求完毕后的处理
	 */
	protected void onRequestSuccess(LegalComm com) {

	}

	/**
	 * 请求失败后的处理
	 */
	protected void onRequestFailure(Throwable t, int errorNo, String strMsg) {
		
	}

	/**
	 * Null or empty input returns an empty string, and input starting with "http" comes back
	 * unchanged. A leading slash is dropped before the fixed host and port are put in front, and
	 * other relative paths get the prefix as they are. So "/img/a.png" and "img/a.png" both end as
	 * the host prefix plus img/a.png.
	 */
	protected String absoluteImageUrl(String imgUrl) {
		if (!TextUtils.isEmpty(imgUrl)) {
			if (imgUrl.startsWith("/")) {
				imgUrl = "http://service.example" + ":8080/" + imgUrl.substring(1);
			} else if (!imgUrl.startsWith("http")) {
				imgUrl = "http://service.example" + ":8080/" + imgUrl;
			}
		} else {
			imgUrl = "";
		}
		return imgUrl;
	}

	/*******************************************************************************************/
	/* other */

	/**
	 * 显示进度条
	 */
	protected void showProgressDialog() {
		// Reuses one dialog per fragment and sets it again on every call as a spinner that can't
		// be cancelled, with a fixed loading message; getActivity must be non-null on the first
		// call.
		if (progDialog == null)
			progDialog = new ProgressDialog(getActivity());
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("努力加载中...");
		progDialog.show();
	}

	/**
	 * 显示提示信息
	 */
	protected void showMessage(String message) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示网络错误
	 */
	protected void showErrorMessage() {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 影藏进度条
	 */
	protected void dissmissProgressDialog() {
		// Does nothing when no dialog has been created yet.
		if (progDialog != null)
			progDialog.dismiss();
	}

	/**
	 * Any userID that StringTool.isEmpty rejects counts as logged in.
	 */
	protected boolean isLogin() {
		return !StringTool.isEmpty(Global.userID);
	}

	protected void showImage(ImageView imageView, String userFace) {
		// Loads nothing unless the URL is non-empty and the shared Utility.bitmap loader exists;
		// the image uses the round-border drawable type.
		if(!TextUtils.isEmpty(userFace) && Utility.bitmap != null){
			Utility.bitmap.display(userFace, imageView, BitmapHelper.DrawableType.ROUNDBORDER);
		}
	}
	
	/**
	 * onAttach sets at most one of these, matching the host activity's type, and onDetach clears
	 * all five.
	 */
	private LegalMainFragmentActivity mBaseActivity;
	private LegalQuestionWithTabActivity mLegalQuestionWithTabActivity;
	private LegalInfoDetailActivity mLegalInfoDetailActivity;
	private LegalCategoryListActivity mLegalCategoryListActivity;
	private LegalCategoryListActivity2 mLegalCategoryListActivity2;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The checks run in this order, so an activity that matches several types is stored only
		// under the first match; a host of any other type leaves every field null.
		if (activity != null && activity instanceof LegalMainFragmentActivity) {
			mBaseActivity = (LegalMainFragmentActivity) activity;
		} else if (activity != null && activity instanceof LegalQuestionWithTabActivity){
			mLegalQuestionWithTabActivity = (LegalQuestionWithTabActivity) activity;
		} else if (activity != null && activity instanceof LegalInfoDetailActivity){
			mLegalInfoDetailActivity = (LegalInfoDetailActivity) activity;
		} else if (activity != null && activity instanceof LegalCategoryListActivity){
			mLegalCategoryListActivity = (LegalCategoryListActivity) activity;
		} else if (activity != null && activity instanceof LegalCategoryListActivity2){
			mLegalCategoryListActivity2 = (LegalCategoryListActivity2) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mBaseActivity != null) {
			mBaseActivity = null;
		}
		if (mLegalQuestionWithTabActivity != null) {
			mLegalQuestionWithTabActivity = null;
		}
		if (mLegalInfoDetailActivity != null) {
			mLegalInfoDetailActivity = null;
		}
		if (mLegalCategoryListActivity != null) {
			mLegalCategoryListActivity = null;
		}
		if (mLegalCategoryListActivity2 != null) {
			mLegalCategoryListActivity2 = null;
		}
	}
	
	public LegalInfoDetailActivity getmLegalInfoDetailActivity() {
		return mLegalInfoDetailActivity;
	}

	/**
	 * These setters replace the reference that onAttach recorded.
	 */
	public void setmLegalInfoDetailActivity(
			LegalInfoDetailActivity mLegalInfoDetailActivity) {
		this.mLegalInfoDetailActivity = mLegalInfoDetailActivity;
	}

	public LegalMainFragmentActivity getBaseActivity() {
		return mBaseActivity;
	}

	public void setBaseActivity(LegalMainFragmentActivity mBaseActivity) {
		this.mBaseActivity = mBaseActivity;
	}

	public LegalQuestionWithTabActivity getmLegalQuestionWithTabActivity() {
		return mLegalQuestionWithTabActivity;
	}

	public void setmLegalQuestionWithTabActivity(
			LegalQuestionWithTabActivity mLegalQuestionWithTabActivity) {
		this.mLegalQuestionWithTabActivity = mLegalQuestionWithTabActivity;
	}
	public LegalCategoryListActivity getmLegalCategoryListActivity() {
		return mLegalCategoryListActivity;
	}

	public void setmLegalCategoryListActivity(
			LegalCategoryListActivity mLegalCategoryListActivity) {
		this.mLegalCategoryListActivity = mLegalCategoryListActivity;
	}
	
	public LegalCategoryListActivity2 getmLegalCategoryListActivity2() {
		return mLegalCategoryListActivity2;
	}

	public void setmLegalCategoryListActivity2(
			LegalCategoryListActivity2 mLegalCategoryListActivity2) {
		this.mLegalCategoryListActivity2 = mLegalCategoryListActivity2;
	}
	

	/**
	 * Returns the first non-null reference in the order question-tab, info-detail, category list,
	 * category list 2, then main activity; it returns null if none was recorded, for example after
	 * onDetach.
	 */
	public BaseFragmentActivity getFragmentActivity() {
		return ((mLegalQuestionWithTabActivity != null) ? mLegalQuestionWithTabActivity
				: mLegalInfoDetailActivity != null ? mLegalInfoDetailActivity
						:mLegalCategoryListActivity != null ? mLegalCategoryListActivity
							:mLegalCategoryListActivity2 != null ? mLegalCategoryListActivity2
							:mBaseActivity);
	}

	
	/**
	 * Starts the activity from this fragment so that onActivityResult reaches it. Only the first
	 * entry of anims is applied, through baseActivity, and a null or empty array skips the
	 * animation.
	 */
	public void gotoActivityForResult(BaseFragmentActivity baseActivity,
			Context context, Class<? extends Activity> cls,
			int requestCode, BaseFragmentActivity.ActivityAnim[] anims)
	{
		Intent intent = new Intent(context, cls);
		startActivityForResult(intent, requestCode);
		if ((anims != null) && (anims.length > 0))
			baseActivity.enterActivityAnim(anims[0]);
	}
	/**
	 * Same as the overload above, but takes a prepared Intent.
	 */
	public void gotoActivityForResult(BaseFragmentActivity baseActivity,
			Intent intent,
			int requestCode, BaseFragmentActivity.ActivityAnim[] anims)
	{
		startActivityForResult(intent, requestCode);
		if ((anims != null) && (anims.length > 0)){
			baseActivity.enterActivityAnim(anims[0]);
		}
	}

	public void showActivity(Class<?> cls)
	{
	    showActivity(cls, null);
	}

	/**
	 * Starts the activity without extras, then applies the ENTER_LEFT transition through the host
	 * activity.
	 */
	public void showRightActivity(Class<?> cls)
	{
	    showActivity(cls, null);
	    enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_LEFT);
	}

	public void showActivity(Class<?> cls, Bundle extras)
	{
		// Builds the intent against getFragmentActivity, so a host must have been recorded. Extras
		// are copied only when non-null, and setFlags replaces all flags, leaving CLEAR_TOP as the
		// only one.
		Intent intent = new Intent(getFragmentActivity(), cls);
		if (extras != null)
		  intent.putExtras(extras);
		 //防止activity在堆栈里重复添加
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * ENTER_LEFT uses the left-entry animation, and any other value, null included, uses the
	 * upward one; both pair with the persistent exit animation.
	 */
	public void enterActivityAnim(BaseFragmentActivity.ActivityAnim anim)
	{
		if (anim == BaseFragmentActivity.ActivityAnim.ENTER_LEFT)
			getFragmentActivity().overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_persistent);
		else
			getFragmentActivity().overridePendingTransition(R.anim.activity_enter_up, R.anim.activity_persistent);
	}
	
	/**
	 * Builds and starts the intent exactly as showActivity(cls, extras) does.
	 */
	public void showLegalQuestionWithTabActivity(Class<?> cls, Bundle extras)
	{
		Intent intent = new Intent(getFragmentActivity(), cls);
		if (extras != null)
		  intent.putExtras(extras);
		 //防止activity在堆栈里重复添加
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}

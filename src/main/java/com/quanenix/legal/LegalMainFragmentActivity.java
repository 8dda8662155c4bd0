/*
 * Hosts the app's four-tab home screen: one content container that shows a fresh fragment for
 * whichever tab is selected. onLoading runs once per creation. It builds the first page from the
 * launch Intent, sets the private-chat input extras, registers a local broadcast receiver, checks
 * the app version at most once a day and settles Global.deviceNo. Tab clicks, the back key and
 * onNewIntent all change pages through the same go*Page methods, which keep mCurrentStatus and the
 * tab highlight in step. Network replies arrive in onRequestSuccess, which either queues an update
 * dialog through the handler or refills the shared friend list.
 */
package com.quanenix.legal;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.quanenix.legal.core.LegalApplication;
import com.quanenix.legal.ctrl.ToastUtils;
import com.quanenix.legal.fragment.LegalFragmentFrist;
import com.quanenix.legal.fragment.LegalFragmentLawyer;
import com.quanenix.legal.fragment.LegalFragmentMe;
import com.quanenix.legal.fragment.LegalFragmentSecond;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.rong.AlipayProvider;
import com.quanenix.legal.util.DateUtil;
import com.quanenix.legal.util.Global;
import com.quanenix.legal.util.IdGen;
import com.quanenix.legal.util.MD5Maker;
import com.quanenix.legal.util.StringTool;
import com.quanenix.legal.util.UtilDevice;
import net.tsz.afinal.http.AjaxParams;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/***************************************************************
 * @功能：首页
 * 
 **************************************************************/
public class LegalMainFragmentActivity extends BaseFragmentActivity {
	//慧法律存在的页面
	public enum ViewerState{
		FIRST,SECOND,THREE,ME
	}
	/**
	 * Starts on FIRST, but initPage replaces it with the Intent's "target" extra when one is
	 * present. Each go*Page method overwrites it, and the guards in onClick and onKeyDown read it.
	 */
	private ViewerState mCurrentStatus = ViewerState.FIRST;
	private static final String TAG_FIRST = "first";
	private static final String TAG_SECOND = "second";
	private static final String TAG_THREE = "three";
	private static final String TAG_ME = "me";
	private TextView tab_menu_first, tab_menu_second, tab_menu_three, tab_menu_me;
	// 未读消息数量
	private TextView tab_menu_first_num, tab_menu_second_num, tab_menu_three_num, tab_menu_me_num;
	/**
	 * Armed by the first back press on the first page and cleared 2000 ms later. Only a second
	 * press inside that window reaches super.onKeyDown.
	 */
	private boolean isExit = false;
	private static final String TAG = LegalMainFragmentActivity.class.getSimpleName();
	public static final String KICKED_OFFLINE_BY_OTHER_CLIENT = "kicked_offline_by_other_client";// 其他客户端上线，本设备被挤下线
	public static final String ACTION_RECEIVE_MESSAGE_SERVICE = "action_receive_message_service";
	public static final String ACTION_RECEIVE_MESSAGE_NO_SERVICE = "action_receive_message_no_service";
	public static final String ACTION_RECEIVE_MESSAGE = "action_receive_message";
	public static final String ACTION_RECEIVE_MESSAGE_NO = "action_receive_message_no";
	/** 是否处于前台 */
	public static boolean isForeground = false;
	/** 接收消息的广播 */
	private ReceiveMessageBroadcastReciver mBroadcastReciver;
	/**
	 * 震动
	 */
	private Vibrator vibrator;
	/**
	 * touch回调
	 */
	public interface FragmentTouchListener {
		public boolean onTouch(MotionEvent ev);
	}
	/**
	 * Holds only one listener, so each call to registerFragmentTouch replaces the previous one.
	 */
	private FragmentTouchListener ftl;
	
	@Override
	protected int getLayoutId() {
		return R.layout.legal_fragment_main;
	}
	@Override
	protected void onLoading(Bundle savedInstanceState) {
		tab_menu_first = (TextView) findViewById(R.id.tab_menu_first);
		tab_menu_second = (TextView) findViewById(R.id.tab_menu_second);
		tab_menu_three = (TextView) findViewById(R.id.tab_menu_three);
		tab_menu_me = (TextView) findViewById(R.id.tab_menu_me);
		tab_menu_first_num = (TextView) findViewById(R.id.tab_menu_first_num);
		tab_menu_second_num = (TextView) findViewById(R.id.tab_menu_second_num);
		tab_menu_three_num = (TextView) findViewById(R.id.tab_menu_three_num);
		tab_menu_me_num = (TextView) findViewById(R.id.tab_menu_me_num);
		initPage(getIntent());
		/**
		 * 融云功能
		 */
		InputProvider.ExtendProvider[] provider = 
		{new ImageInputProvider(RongContext.getInstance()),// 自定义扩展功能提供者
				new CameraInputProvider(RongContext.getInstance()),// 自定义扩展功能提供者
		};
		// Only userType 2 gets a third extension provider after image and camera. Every other type
		// keeps just those two.
		if (Global.userType == 2) {// 律师已登录：保留付费通知
			provider = new InputProvider.ExtendProvider[] { provider[0], provider[1], new AlipayProvider(RongContext.getInstance()) };
		}
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
		// The receiver is created only once and reused. onDestroy unregisters this same instance.
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new ReceiveMessageBroadcastReciver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_RECEIVE_MESSAGE_SERVICE);
		intentFilter.addAction(ACTION_RECEIVE_MESSAGE_NO_SERVICE);
		intentFilter.addAction(ACTION_RECEIVE_MESSAGE);
		intentFilter.addAction(ACTION_RECEIVE_MESSAGE_NO);
		intentFilter.addAction(KICKED_OFFLINE_BY_OTHER_CLIENT);
		// The receiver is registered with LocalBroadcastManager, so it hears only in-process
		// broadcasts sent through that manager.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReciver, intentFilter);
		/**
		 * 一天判断一次版本号
		 */
		SharedPreferences per = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String currentDate = DateUtil.getCurrentDate();
		String tipDate = per.getString("tipDate", "");
		// The stored "tipDate" is compared with today's date string, so the checkVersion request
		// goes out only on the first load of a new day. The date is written as soon as the request
		// is sent, whatever its reply.
		if (!tipDate.equals(currentDate)) {
			AjaxParams params = new AjaxParams();
			params.put("userID", Global.userID);
			params.put("devicePlatform", "android");
			post("common", "checkVersion", params);
			//记录状态
	    	SharedPreferences.Editor editor = per.edit();
	    	editor.putString("tipDate", currentDate);
	    	editor.commit();
		}
		/**
		 * 设备唯一号规则
		 * 1、如果获取到设备信息，用其MD5
		 * 2、用上次的生成的deviceNo
		 * 3、用IdGen生成新ID并取MD5
		 */
		String deviceNo = UtilDevice.getDeviceInfo(this);
		// Three sources are tried in order. First is the device info, hashed. Second is a
		// previously stored "deviceNo", used as-is because it was already hashed when saved. Last
		// is a new IdGen id, hashed. Only the last case writes to preferences.
		if (TextUtils.isEmpty(deviceNo)){
			deviceNo = per.getString("deviceNo", "");
			if (TextUtils.isEmpty(deviceNo)){
				IdGen idGen = IdGen.get();
				String newDeviceNo = MD5Maker.md5(String.valueOf(idGen.nextId()));
				//更新本地设备号
				SharedPreferences.Editor editor = per.edit();
				editor.putString("deviceNo", newDeviceNo);
				editor.commit();
				Global.deviceNo = newDeviceNo;
			}else{
				Global.deviceNo = deviceNo;
			}
		}else{
			// This hash is not saved to preferences, so it is recomputed from the device info on
			// every load.
			Global.deviceNo = MD5Maker.md5(deviceNo);
		}
	}

	/**
	 * Clears the highlight on all four tabs so that the caller can then select exactly one.
	 */
	private void setSelected() {
		tab_menu_first.setSelected(false);
		tab_menu_second.setSelected(false);
		tab_menu_three.setSelected(false);
		tab_menu_me.setSelected(false);
	}
	
	/**
	 * 导航栏点击事件
	 */
	public void onClick(View view) {
		// Each case acts only when its tab is not already current, so tapping the active tab does
		// not rebuild its fragment.
		switch (view.getId()) {
		case R.id.tab_menu_first:
			if (mCurrentStatus != ViewerState.FIRST){
				goFristPage();
			}
			break;
		case R.id.tab_menu_second:
			if (mCurrentStatus != ViewerState.SECOND){
				//登录才能进去会话列表
				if (!isLogin()) {
					Bundle extras = new Bundle();
					extras.putBoolean("params", true);
					showActivity(LegalLoginActivity.class, extras);
					enterActivityAnim(ActivityAnim.ENTER_UP);
					// Leaves the switch before goSecondPage, so the chat tab stays unselected
					// until the user logs in and taps it again.
					break;
				}
				goSecondPage();
			}
			break;
		case R.id.tab_menu_three:
			if (mCurrentStatus != ViewerState.THREE){
				goThreePage();
			}
			break;
		case R.id.tab_menu_me:
			if (mCurrentStatus != ViewerState.ME){
				goUserPage();
			}
			break;
		}
	}
	
	/**
	 * 返回首页
	 */
	private void goFristPage() {
		this.mCurrentStatus = ViewerState.FIRST;
		setSelected();
		 tab_menu_first.setSelected(true);
		LegalFragmentFrist fragment = new LegalFragmentFrist();
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		// replace drops whatever fragment is in ly_content and installs a new instance, so each
		// tab change starts its page from scratch.
		transaction.replace(R.id.ly_content, fragment, TAG_FIRST);
		transaction.commit();
	}
	
	/**
	 * 会话页
	 */
	private void goSecondPage() {
		/**
		 * 获取好友列表（点击就加载，而不是启动程序就加载）
		 */
		if (!StringTool.isEmpty(Global.userID) && LegalApplication.friendResults.isEmpty()){
			AjaxParams params = new AjaxParams();
			params.put("userID", Global.userID);
			params.put("imType", String.valueOf(Global.userType));
			post("im", "getImLink", params);
		}
		//刷新状态
		this.mCurrentStatus = ViewerState.SECOND;
		this.setSelected();
		tab_menu_second.setSelected(true);
		LegalFragmentSecond fragment = new LegalFragmentSecond();
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.ly_content, fragment, TAG_SECOND);
		transaction.commit();
	}
	
	/**
	 * 律师页
	 */
	private void goThreePage() {
		//更新状态
		this.mCurrentStatus = ViewerState.THREE;
		this.setSelected();
		tab_menu_three.setSelected(true);
		LegalFragmentLawyer fragment = new LegalFragmentLawyer();
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.ly_content, fragment, TAG_THREE);
		transaction.commit();
	}
	
	/**
	 * 个人中心
	 */
	private void goUserPage() {
		this.mCurrentStatus = ViewerState.ME;
		this.setSelected();
		tab_menu_me.setSelected(true);
		LegalFragmentMe fragment = new LegalFragmentMe();
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.ly_content, fragment, TAG_ME);
		transaction.commit();
	}

	/**
	 * 回调重写
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 设置touch监听
	 */
	public void registerFragmentTouch(FragmentTouchListener ftl) {
		this.ftl = ftl;
	}

	/**
	 * touch不设置监听
	 */
	public void unregisterFragmentTouch() {
		this.ftl = null;
	}

	/**
	 * 重写touch，提供回调
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener's return value is ignored. Every event still goes through
		// super.dispatchTouchEvent, so the listener can observe touches but never consume them.
		if (ftl != null)
			ftl.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 初始化page
	 * @param intent
	 */
	private void initPage(Intent intent){
		// Without a "target" extra, mCurrentStatus keeps its current value and that page is
		// rebuilt. The extra must hold a ViewerState, or the cast fails.
		if (intent != null
				&& intent.getSerializableExtra("target") != null)
			mCurrentStatus = (ViewerState) intent
					.getSerializableExtra("target");
		if (mCurrentStatus == ViewerState.FIRST) {
			goFristPage();
		} else if (mCurrentStatus == ViewerState.SECOND) {
			goSecondPage();
		} else if (mCurrentStatus == ViewerState.THREE) {
			goThreePage();
		} else if (mCurrentStatus == ViewerState.ME) {
			goUserPage();
		}
	}
	/**
	 * 捕捉手机的物理按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//非第一页，点击返回都回到第一页
			if (mCurrentStatus != ViewerState.FIRST){
				goFristPage();
			}else{
				if (!isExit) {
					Toast.makeText(LegalMainFragmentActivity.this, "再点一次退出", Toast.LENGTH_SHORT).show();
					isExit = true;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isExit = false;
						}
					}, 2000);
				}else{
					ret = super.onKeyDown(keyCode, event);
				}
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	/**
	 * 广播接收者
	 */
	private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The SERVICE pair shows or hides the "me" tab badge and mirrors it in
			// LegalFragmentMe's static flag. The MESSAGE pair shows or hides the chat tab badge.
			// The kicked-offline action logs the user out.
			String action = intent.getAction();
			/**
			 * 服务通知
			 */
			if (action.equals(ACTION_RECEIVE_MESSAGE_SERVICE)){
				tab_menu_me_num.setVisibility(View.VISIBLE);
				LegalFragmentMe.unReadFlag = true;
				LegalFragmentMe.setUnreadFlag(View.VISIBLE);
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// The pattern alternates off and on durations and repeats from index 2 until
				// cancelled. So it runs off 0–100 ms, on 100–300, off 300–400, on 400–600, then
				// loops off 600–700, on 700–900. The cancel posted for 1000 ms ends it.
				vibrator.vibrate(new long[] { 100, 200, 100, 200 }, 2);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						vibrator.cancel();
					}
				}, 1000);
			}else if (action.equals(ACTION_RECEIVE_MESSAGE_NO_SERVICE)){
				tab_menu_me_num.setVisibility(View.GONE);
				LegalFragmentMe.unReadFlag = false;
				LegalFragmentMe.setUnreadFlag(View.GONE);
			}
			/**
			 * 消息通知
			 */
			else if (action.equals(ACTION_RECEIVE_MESSAGE)){
				tab_menu_second_num.setVisibility(View.VISIBLE);
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(new long[] { 100, 200, 100, 200 }, 2);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						vibrator.cancel();
					}
				}, 1000);
			}else if (action.equals(ACTION_RECEIVE_MESSAGE_NO)){
				tab_menu_second_num.setVisibility(View.GONE);
			}
			/**
			 * 用户别人再其他地点登录了
			 */
			else if (action.equals(KICKED_OFFLINE_BY_OTHER_CLIENT)){
				// The local login fields and the matching Global values are reset to empty,
				// userType 0 and rongSuccess 0. After that, isLogin in login() sends the user to
				// the login screen.
				SharedPreferences per = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				//清除本地登录信息
				SharedPreferences.Editor editor = per.edit();
				editor.putInt("userType", 0);
				editor.putString("user", "");
				editor.putString("tel", "");
				editor.putString("password", "");
				editor.putString("rongToken", "");
				editor.commit();
				Global.userType = 0;
				Global.password = "";
				Global.userID = "";
				Global.tel = "";
				Global.userName = "";
				Global.rongToken = "";
				Global.rongSuccess = 0;
				//注销
				MobclickAgent.onProfileSignOff();
				// Disconnect and logout run only when the chat client instance exists.
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().disconnect();
					RongIM.getInstance().logout();
				}
				ToastUtils.showLong("您的账号已在其他设备上登录！");
				login();
			}
			
		}
	}
	
	/**
	 * 收到新Intent时重新初始化页面
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initPage(intent);
	}
	
	/**
	 * 升级提示框
	 */
	private String mURL = "";
	private void showUpdataDialog(){
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本更新");
		builer.setMessage("发现新版本，确定要更新吗？");
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Tapping confirm does nothing when no download address came with the version
				// reply.
				if (!TextUtils.isEmpty(mURL)){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri_content = Uri.parse(mURL);
					intent.setData(uri_content);
					startActivity(intent);
					if (dialog != null){
						dialog.dismiss();
					}
				}
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null){
					dialog.dismiss();
				}
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}
	
	/**
	 * 监听返回--请求网络成功
	 */
	protected void onRequestSuccess(LegalComm comm){
		if ("checkVersion".equals(comm.getTag())){
			if (comm.getCode().equals("0")){
				// The success message is expected as "<versionCode>,<downloadAddress>". For
				// example, "12,<address>" with appCode 11 differs from "11", so mURL is set and
				// the dialog is queued. Any mismatch triggers it, not only a higher code.
				String[] versionInfo = comm.getMessage().split(",");
				if (!String.valueOf(LegalApplication.appCode).equals(versionInfo[0])){
					mURL = versionInfo[1];
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}else{
				showErrorMessage();
			}
		}else if ("getImLink".equals(comm.getTag())){
			JSONArray ja = comm.getList();
			// An empty or missing list returns here, which leaves the cached friends untouched and
			// skips dissmissProgressDialog below.
			if (ja == null || ja.size() == 0){
				return;
			}
			//清空好友列表
			LegalApplication.friendResults.clear();
			//默认头像
			Uri imageUri;
			// Friends carry no avatar of their own. Every entry gets one shared default image, and
			// userType 2 picks a different one from all other types.
			if (Global.userType == 2){
				imageUri = Uri.parse("http://files.example:8080/upload/legal_avatar_user.png");
			}else{
				imageUri = Uri.parse("http://files.example:8080/upload/legal_avatar_judge.png");
			}
			//循环获取好友列表
			for (int i = 0; i < ja.size(); i++){
				JSONObject obj = ja.getJSONObject(i);
				if (obj != null){
					UserInfo userInfo = new UserInfo(obj.getString("im_id"), obj.getString("im_name"), imageUri);
					LegalApplication.friendResults.add(userInfo);
				}
			}
			//刷新融云好友信息
			if (com.quanenix.legal.rong.RongContext.getInstance() != null){
				com.quanenix.legal.rong.RongContext.getInstance().setUserInfos(LegalApplication.friendResults);
			}
		}
		dissmissProgressDialog();
	}
	
	/**
	 * 处理消息
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showUpdataDialog();
				break;
			}
		}
	};
	
	/**
	 * 跳转到登录页面
	 */
	private boolean login(){
		// Returns true when already logged in. Otherwise it opens the login screen with the
		// "params" flag and returns false.
		boolean ret = true;
		if (!isLogin()) {
			Bundle extras = new Bundle();
			extras.putBoolean("params", true);
			showActivity(LegalLoginActivity.class, extras);
			enterActivityAnim(ActivityAnim.ENTER_UP);
			ret = false;
		}
		return ret;
	}
	
	//----------------以下是生命周期-------------------
	@Override
	protected void onResume() {
		// isForeground is static, so other code can see whether this screen is showing. onPause
		// clears it.
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registration made in onLoading, so the receiver stops touching views after
		// destruction.
		if (mBroadcastReciver != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReciver);
		}
		super.onDestroy();
	}
}

/*
 * Sets up process-wide services when the app starts. It records itself as the static instance and
 * reads versionCode into appCode. It also creates the shared FinalHttp and BitmapHelper in
 * Utility, and initialises Rong IM before the app's own Rong context.
 */
package com.quanenix.legal.core;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.FinalHttp;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 应用入口：初始化网络、图片加载、融云及应用的融云上下文
 */
public class LegalApplication extends Application {

	private static LegalApplication inst;

	/** 清单中的 versionCode */
	public static int appCode;

	/** 当前用户的聊天好友（交给融云显示名字） */
	public static ArrayList<UserInfo> friendResults = new ArrayList<UserInfo>();

	private Handler uiHandler;

	public static LegalApplication getInst() {
		return inst;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		inst = this;
		// The handler is bound to the main looper, so tasks given to postTaskInUIThread run on the
		// UI thread no matter which thread posts them.
		uiHandler = new Handler(Looper.getMainLooper());
		try {
			appCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			appCode = 0;
		}
		Utility.http = new FinalHttp();
		Utility.bitmap = new BitmapHelper(this);
		RongIM.init(this);
		com.quanenix.legal.rong.RongContext.init(this);
	}

	/**
	 * 在UI线程中延时执行
	 */
	public void postTaskInUIThread(Runnable task, long delay) {
		uiHandler.postDelayed(task, delay);
	}
}

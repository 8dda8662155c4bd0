/*
 * Static holders for the shared FinalHttp client and BitmapHelper, which LegalApplication.onCreate
 * sets.
 */
package com.quanenix.legal.core;

import net.tsz.afinal.FinalHttp;

/**
 * 全局共用的网络请求和图片加载
 */
public class Utility {
	public static FinalHttp http;
	public static BitmapHelper bitmap;
}

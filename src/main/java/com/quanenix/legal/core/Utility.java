package com.quanenix.legal.core;

import com.xunjie.andbase.ZeroHttp;

/**
 * 全局共用的网络请求和图片加载
 */
public class Utility {
	public static ZeroHttp http;
	public static BitmapHelper bitmap;
}

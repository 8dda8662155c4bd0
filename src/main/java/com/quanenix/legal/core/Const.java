/*
 * Holds the SMS verification SDK's application key and secret as public string constants.
 */
package com.quanenix.legal.core;

/**
 * 短信验证SDK的应用Key（占位值，发布前替换为真实值）
 */
public class Const {
	public static final String APPKEY = "YOUR_APPKEY";
	public static final String APPSECRET = "YOUR_APPSECRET";
}

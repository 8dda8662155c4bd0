/*
 * Process-wide static state for the logged-in user and the Rong connection, which any code can
 * read or write. AppTestBase resets it to 0 or null before each test.
 */
package com.quanenix.legal.util;

/**
 * 当前登录用户等全局状态
 */
public class Global {
	public static String userID;
	/** 1：手机用户，2：律师，0：未登录 */
	public static int userType;
	public static String tel;
	public static String userName;
	public static String userNickName;
	public static String password;
	public static String rongToken;
	public static String deviceNo;
	/** 融云连接成功为1 */
	public static int rongSuccess;
	public static String msg;
	public static String searchKey;
}

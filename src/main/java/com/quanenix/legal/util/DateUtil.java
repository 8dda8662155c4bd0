/*
 * Formats dates as text and builds number strings stamped with the time. All of it uses the
 * device's default time zone and Locale.CHINA.
 */
package com.quanenix.legal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DateUtil {

	/**
	 * 当天日期 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * 毫秒时间转为 yyyy-MM-dd
	 */
	public static String convertPeriodToDateString(Long period) {
		if (period == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(period));
	}

	/**
	 * 编号：当前时间 yyyyMMddHHmmss 加 count 位随机数字
	 */
	public static String getNo(int count) {
		StringBuilder sb = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
		Random random = new Random();
		for (int i = 0; i < count; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}

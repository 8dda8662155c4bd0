/*
 * Reads the device's ANDROID_ID setting. It returns "" when the value is absent or the lookup
 * throws.
 */
package com.quanenix.legal.util;

import android.content.Context;
import android.provider.Settings;

public class UtilDevice {

	/**
	 * 设备标识（ANDROID_ID），取不到时返回空串；不需要 READ_PHONE_STATE 权限
	 */
	public static String getDeviceInfo(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}

package com.jalnedex.util;

import android.util.Log;

/**
 * Stand-in for the game's native side of the JNI bridge (it lives in the game's C++ library, not in
 * this source): each call logs what it received under the tag JNIHelper.
 */
public class JNIHelper {
	private static final String TAG = "JNIHelper";

	public static void showNotice(String notice) {
		Log.i(TAG, "showNotice(" + notice + ")");
	}

	public static void onLoginCallBack(boolean success) {
		Log.i(TAG, "onLoginCallBack(" + success + ")");
	}

	public static void setUserInfo(long id, String name, int sex, int b, int ac, int wp, int dp) {
		Log.i(TAG, "setUserInfo(" + id + ", " + name + ", " + sex + ", " + b + ", " + ac + ", " + wp + ", " + dp + ")");
	}

	public static void setEntries(int port, String ip) {
		Log.i(TAG, "setEntries(" + port + ", " + ip + ")");
	}
}

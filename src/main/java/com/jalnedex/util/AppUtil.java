/*
 * Static helpers over Android system services for the version code, telephony ids, Wi-Fi MAC, SIM
 * operator name, clipboard, dialing and vibration. The id readers turn a missing value into an
 * empty string. getVersionCode, getImei and getImsi also catch failures, while the other helpers
 * let exceptions from the services reach the caller.
 */
package com.jalnedex.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AppUtil {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e("AppUtil", "getVersionCode: " + e.toString());
			// Returns 0 when the package lookup fails, so in UpdateManager any server verCode
			// above 0 then counts as newer.
			return 0;
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 设备号, 无号或无权限时为 ""
	 */
	public static String getImei(Context context) {
		try {
			String id = telephony(context).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			Log.e("AppUtil", "getImei: " + e.toString());
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			String id = telephony(context).getSubscriberId();
			// A null subscriber id, for example with no SIM, becomes an empty string, the same as
			// a failure.
			return id == null ? "" : id;
		} catch (Exception e) {
			Log.e("AppUtil", "getImsi: " + e.toString());
			return "";
		}
	}

	public static String getMAC(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Each step may yield null (no Wi-Fi service, no connection info, no address), and any
		// null ends as an empty string.
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/**
	 * SIM卡运营商名称
	 */
	public static String getSIMInfo(Context context) {
		// There is no try block here, so an exception from the telephony service reaches the
		// caller; only a null name becomes empty.
		String name = telephony(context).getSimOperatorName();
		return name == null ? "" : name;
	}

	public static void copyStr(Context context, String content) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current primary clip with a plain-text clip labelled content.
		clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
	}

	public static void dial(Context context, String phoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		// NEW_TASK lets this start from a non-Activity Context such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void doVibrate(Context context, int duration) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The int duration widens to the millisecond long that the call takes; for example, 300
		// vibrates for 300 ms.
		vibrator.vibrate(duration);
	}
}

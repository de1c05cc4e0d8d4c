/*
 * Broadcast receiver that logs each received action together with the current connected and Wi-Fi
 * state from NetUtil; it changes no state.
 */
package com.jalnedex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 网络状态及亮屏/灭屏监听, AppActivity 注册
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ConnectionChangeReceiver", intent.getAction() + " connected=" + NetUtil.isNetworkConnected(context)
				+ " wifi=" + NetUtil.isWifiConnected(context));
	}
}

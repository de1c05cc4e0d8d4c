/*
 * Thin wrapper over android.util.Log that tags every message CocosAnalytics; the Throwable form
 * logs the toString as the message, plus the stack trace.
 */
package com.cocos.analytics.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "CocosAnalytics";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, throwable.toString(), throwable);
    }
}

/*
 * Sets up process-wide state at startup and reports crashes. onCreate stores the application as a
 * static context and, only in the process whose name matches the package name, installs itself as
 * the default uncaught-exception handler and initialises AppData. On a crash it posts the
 * exception text to the event address in the background, waits two seconds for that request, then
 * kills the process.
 */
package com.jalnedex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.jalnedex.util.AppData;
import com.jalnedex.util.AppUtil;
import com.jalnedex.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GameApplication extends Application implements Thread.UncaughtExceptionHandler {
	private static Context cxt;
	private static Application sInstance;

    public static Application getContext() {
        return sInstance;
    }

    /**
     * Looks for this pid among the running processes and compares names ignoring case. A secondary
     * process, whose name carries a ":" suffix, does not match, so that process skips the setup.
     */
    private boolean isProcessExsit(Context context) {
    	boolean ret = false;
        String processName = context.getPackageName();
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            Log.i("isProcessExsit","GameApplication onCreate pid:"+appProcess.pid+" process:"+appProcess.processName);
            if (appProcess.pid == pid && appProcess.processName.equalsIgnoreCase(processName)) {
            	ret = true;
            	break;
            }
        }

        return ret;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		cxt = getApplicationContext();
        if(isProcessExsit(GameApplication.this)) {
			Thread.setDefaultUncaughtExceptionHandler(this);
			AppData.getInstance().initData(Common.APP_ID, Common.PLAFORM_ID, this);
			Log.e("GameApplication", "##GameApplication init");
		}
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		// Reporting runs on a fresh thread, since the crashing thread may be the main thread.
		// dataType "2" marks a crash, apart from the "1" used for AppHandler events.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("EXCEPITON_HANDLER", "currentThread:" + Thread.currentThread() + "---thread:" + thread.getId() + "---ex:" + ex.toString());
				try {
					int platform = Common.PLAFORM_ID;
					// Uses cxt, which onCreate sets before it installs this handler, so it is
					// non-null whenever this code runs.
					int appVersion = AppUtil.getVersionCode(cxt);
					String deviceIMEI = AppUtil.getImei(cxt);
					String deviceModel = android.os.Build.MODEL;

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("platform", "" + platform));
					params.add(new BasicNameValuePair("ver", "" + appVersion));
					params.add(new BasicNameValuePair("imei", deviceIMEI));
					params.add(new BasicNameValuePair("model", deviceModel));
					params.add(new BasicNameValuePair("dataType", "2"));
					params.add(new BasicNameValuePair("data", ex.toString()));
					NetUtil.getHttpRespByPost(Common.getExceptionAddr(), params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The sleep gives the report about two seconds to finish; anything still in flight is lost
		// when the process is killed.
		SystemClock.sleep(2000);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

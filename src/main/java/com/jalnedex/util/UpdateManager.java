/*
 * Update flow across two threads. checkUpdate fetches version info on a background thread and,
 * when its verCode is above the installed version code, posts a dialog to the main thread.
 * Accepting starts a background download into the app's external files directory, with progress
 * posted back, and a download that finishes without cancel is handed to the installer. All UI work
 * goes through a main-looper Handler, and the volatile cancelled flag is the only UI signal the
 * download thread reads. Declining or cancelling is reported through UpdateCallback and not
 * handled here.
 */
package com.jalnedex.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 版本更新: 读取最新版本信息 {"verCode", "verName", "force", "url", "desc"},
 * 比当前版本新时提示更新, 下载 apk 后交给安装程序
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";

	/**
	 * Invoked from dialog buttons on the main thread: onForceUpdateCancel on exit from a forced
	 * update, onTipUpdateCancel on postponing an optional one, onDownloadCanceled when the
	 * download is stopped.
	 */
	public interface UpdateCallback {
		void onForceUpdateCancel();

		void onTipUpdateCancel();

		void onDownloadCanceled();
	}

	private final Context mContext;
	private final UpdateCallback mCallback;
	/**
	 * Bound to the main looper so that the check and download threads can post dialog and progress
	 * changes to the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Must be set before checkUpdate; the check thread reads it when it runs.
	 */
	private String checkUrl;
	/**
	 * Written by the cancel button on the main thread and read by the download thread, hence
	 * volatile; it is reset at the start of each download.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Created on the main thread for each download and, after that, touched only from runnables
	 * posted through mHandler.
	 */
	private ProgressDialog progressDialog;

	public UpdateManager(Context context, UpdateCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	public void setUpdateChechURL(String url) {
		checkUrl = url;
	}

	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A null or malformed body throws while being parsed and ends in the catch
					// below, so no dialog appears.
					JSONObject info = new JSONObject(NetUtil.getHttpRespByPost(checkUrl, new ArrayList<NameValuePair>()));
					int verCode = info.getInt("verCode");
					int running = AppUtil.getVersionCode(mContext);
					Log.i(TAG, "newest version " + verCode + ", running " + running);
					// Only a strictly higher verCode prompts, for example 99 against an installed
					// 98; an equal code counts as current. verName, url and force are required, so
					// a missing one throws before any dialog, while desc falls back to an empty
					// string.
					if (verCode > running) {
						final String verName = info.getString("verName");
						final String desc = info.optString("desc");
						final String apkUrl = info.getString("url");
						final boolean force = info.getInt("force") == 1;
						// Dialogs have to be built on the main thread, so the values are captured
						// as finals and posted.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog(verName, desc, apkUrl, force);
							}
						});
					}
				} catch (Exception e) {
					Log.e(TAG, "checkUpdate: " + e.toString());
				}
			}
		}).start();
	}

	private void showUpdateDialog(String verName, String desc, final String apkUrl, boolean force) {
		// The builder is not cancelable, so the dialog closes only through a button; the positive
		// button starts the download whether or not the update is forced.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + verName)
				.setMessage(desc)
				.setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(apkUrl);
					}
				});
		// force only changes the label and callback of the negative button.
		if (force) {
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mCallback.onForceUpdateCancel();
				}
			});
		} else {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mCallback.onTipUpdateCancel();
				}
			});
		}
		builder.show();
	}

	private void download(final String apkUrl) {
		// Cleared so that a cancel from an earlier download does not stop this one.
		cancelled = false;
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		// The dialog itself is not cancelable, so this button is the only way to stop; it sets the
		// flag the download loop checks and then tells the callback.
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelled = true;
				mCallback.onDownloadCanceled();
			}
		});
		progressDialog.show();
		// A fixed file name, so each download overwrites the previous one.
		final File apk = new File(mContext.getExternalFilesDir(null), "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// -1 when the server sends no length, in which case progress stays at 0
					// throughout.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int read = 0;
					int n;
					// Stops when cancelled or at end of stream; a cancel takes effect between 8 KB
					// reads, not during a read that is blocked.
					while (!cancelled && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						read += n;
						// Widened to long before multiplying so large files cannot overflow int;
						// for example, 4194304 bytes read of 16777216 gives 419430400 / 16777216 =
						// 25 percent.
						final int percent = total > 0 ? (int) (read * 100L / total) : 0;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(percent);
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					// True only when the loop ended without a cancel; an exception leaves it
					// false.
					done = !cancelled;
				} catch (Exception e) {
					Log.e(TAG, "download: " + e.toString());
				}
				// Copied into a final for the posted runnable, which checks cancelled again in
				// case the button was pressed after the loop ended.
				final boolean finished = done;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The progress dialog is dismissed whether the download succeeded, failed
						// or was cancelled.
						progressDialog.dismiss();
						if (finished && !cancelled) {
							install(apk);
						}
					}
				});
			}
		}).start();
	}

	private void install(File apk) {
		Log.i(TAG, "install " + apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the file as an Android package archive so the system installer takes it; NEW_TASK
		// allows the start from a non-Activity Context.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

/*
 * Bridges game-side requests to Android work: the public static methods wrap each request in a
 * Message and post it to the shared handler, and AppCmdHandler dispatches on msg.what to
 * clipboard, dialing, exit dialogs, update checks, notice and event requests, or launching the
 * mini-game activities. The context and handler are static and are replaced by every new
 * AppHandler, so the static entry points use whichever instance was built last and need one to
 * exist first. Network requests run on their own threads and POST device and app fields read from
 * AppData. The getters near the end answer directly, without the handler.
 */
package com.jalnedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnedex.util.AppData;
import com.jalnedex.util.AppUtil;
import com.jalnedex.util.JNIHelper;
import com.jalnedex.util.NetUtil;
import com.jalnedex.util.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppHandler {
	private static Context mContext = null;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs AppHandler. Queued commands run there, for example on the main thread when
	 * it is built in an activity's onCreate.
	 */
	private static Handler mHandler = null;
	private UpdateManager updateManager;

	/**
	 * Message.what codes matched in AppCmdHandler. Each needs a distinct value, and the switch
	 * silently ignores any unmatched code.
	 */
	private static final int COMMAND_COPY_TO_CLIPBOARD = 1003;
	private static final int COMMAND_DIAL = 1004;
	private static final int COMMAND_PRESS_BACK = 1005;
	private static final int COMMAND_PRESS_BACK2 = 1009;
	private static final int COMMAND_CHECK_UPDATE = 1006;
	private static final int COMMAND_SEND_NOTICE = 1007;
	private static final int COMMAND_SEND_EVENT = 1008;
	private static final int COMMAND_TO_FLYBIRD = 1010;
	private static final int COMMAND_TO_HHROAD = 1012;
	private static final int COMMAND_TO_TTLINK = 1011;
	private static final int COMMAND_TO_TTFE = 1013;

	public AppHandler(Context context) {
		mContext = context;
		mHandler = new AppCmdHandler();
	}

	private class AppCmdHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Copy and dial read their argument from the Bundle key "content", which
			// copyToClipboard and dial fill in.
			case COMMAND_COPY_TO_CLIPBOARD:
				Bundle copyStr = msg.getData();
				AppUtil.copyStr(mContext, copyStr.getString("content"));
				break;
			case COMMAND_DIAL:
				Bundle phoneNumber = msg.getData();
				AppUtil.dial(mContext, phoneNumber.getString("content"));
				break;
			case COMMAND_PRESS_BACK:
				pressBack(mContext);
				break;
			case COMMAND_PRESS_BACK2:
				pressBack2(mContext);
				break;
			case COMMAND_CHECK_UPDATE:
				// The update URL travels in msg.obj rather than in a Bundle; isClientUpdate sets
				// it there.
				checkUpdate((String) msg.obj);
				break;
			case COMMAND_SEND_NOTICE:
				sendNoticeReq();
				break;
			case COMMAND_SEND_EVENT:
				Bundle eventMsg = msg.getData();
				sendEventToServer(eventMsg.getString("content"));
				break;
			case COMMAND_TO_FLYBIRD:
				startFlyBirdGame(mContext);
				break;
			case COMMAND_TO_TTLINK:
				startTtlinkGame(mContext);
				break;
			case COMMAND_TO_HHROAD:
				startHhroadGame(mContext);
				break;
			case COMMAND_TO_TTFE:
				startTtfeGame(mContext);
				break;
			}
		}
	}

	/**
	 * Cancelling a forced update ends the JVM. Cancelling an optional update or a download does
	 * nothing.
	 */
	UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {
		@Override
		public void onForceUpdateCancel() {
			System.exit(0);
		}

		@Override
		public void onTipUpdateCancel() {
		}

		@Override
		public void onDownloadCanceled() {
		}
	};

	/**
	 * Runs on a new thread so the HTTP POST does not block the handler's thread. Any failure,
	 * including a network error, is only logged. dataType "1" marks a game event, while
	 * GameApplication sends "2" for crash reports to the same address.
	 */
	private void sendEventToServer(final String event) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int appId = AppData.getInstance().getAid();
					int ch = AppData.getInstance().getCh();
					int appVersion = AppData.getInstance().getVer();
					String did = AppData.getInstance().getDid();
					String deviceModel = android.os.Build.MODEL;

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("aid", "" + appId));
					params.add(new BasicNameValuePair("ch", "" + ch));
					params.add(new BasicNameValuePair("ver", ""+appVersion));
					params.add(new BasicNameValuePair("imei", did));
					params.add(new BasicNameValuePair("model", deviceModel));
					params.add(new BasicNameValuePair("dataType", "1"));
					params.add(new BasicNameValuePair("data", event));
					NetUtil.getHttpRespByPost(Common.getExceptionAddr(), params);
				} catch (Exception e) {
					Log.e("sendEventToServer",e.toString());
				}
			}
		});
		th.start();
	}

	/**
	 * Fetches the notice on a background thread and expects a JSON reply. Only respCode 1 forwards
	 * respMsg to JNIHelper.showNotice; any other code, a non-JSON reply or a missing key just ends
	 * in the log.
	 */
	private void sendNoticeReq() {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int appId = AppData.getInstance().getAid();
					int ch = AppData.getInstance().getCh();
					int appVersion = AppData.getInstance().getVer();
					String did = AppData.getInstance().getDid();
					String deviceModel = android.os.Build.MODEL;
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("aid", "" + appId));
					params.add(new BasicNameValuePair("ch", "" + ch));
					params.add(new BasicNameValuePair("ver", ""+appVersion));
					params.add(new BasicNameValuePair("imei", did));
					params.add(new BasicNameValuePair("model", deviceModel));
					
					String result = NetUtil.getHttpRespByPost(Common.getNoticeAddr(), params);
					JSONObject data = new JSONObject(result);
					int code = data.getInt("respCode"); 
					
					if (code == 1) {
						JNIHelper.showNotice(data.getString("respMsg"));
					}
				} catch (Exception e) {
					Log.e("sendNoticeReq",e.toString());
				} 
			}
		});
		th.start();
	}

	private void checkUpdate(String url) {
		if (url != null && url.length() > 5){
			updateManager = new UpdateManager(mContext, appUpdateCb);
			updateManager.setUpdateChechURL(url);
			updateManager.checkUpdate();
		}
	}

	/**
	 * Shows an exit confirmation dialog and returns false at once, before the user answers.
	 * Confirming finishes the login and main activities, then kills the process and exits the JVM;
	 * the negative button only dismisses the dialog.
	 */
	public boolean pressBack(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("退出")
				.setMessage("确定退出游戏？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginActivity.finishActivity();
						AppActivity.sharedInstance.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}).setNegativeButton("取消", null).show();
		return false;
	}
	
	/**
	 * Same flow as pressBack, but confirming also finishes FlyBirdActivity through its
	 * sharedInstance. That instance is set once FlyBirdActivity has been created.
	 */
	public boolean pressBack2(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("退出")
				.setMessage("确定退出游戏？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginActivity.finishActivity();
						AppActivity.sharedInstance.finish();
						FlyBirdActivity.sharedInstance.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}).setNegativeButton("取消", null).show();
		return false;
	}

	/**
	 * Each to...Game method can be called from any thread. It only queues a command, and the
	 * activity starts later on the handler's thread.
	 */
	public static void toFlyBirdGame() {
		Log.d("AppHandler","start toFlyBirdGame 33");
		Message msg = new Message();
		msg.what = COMMAND_TO_FLYBIRD;
		mHandler.sendMessage(msg);
	}

	public static void toHuarongdaoGame() {
		Log.d("AppHandler","start toHuarongdaoGame 33");
		Message msg = new Message();
		msg.what = COMMAND_TO_HHROAD;
		mHandler.sendMessage(msg);
	}

	public static void toTtlinkGame() {
		Log.d("AppHandler","start toTtlinkGame 33");
		Message msg = new Message();
		msg.what = COMMAND_TO_TTLINK;
		mHandler.sendMessage(msg);
	}

	public static void toTtfeGame() {
		Log.d("AppHandler","start toTtfeGame 33");
		Message msg = new Message();
		msg.what = COMMAND_TO_TTFE;
		mHandler.sendMessage(msg);
	}

	private void startFlyBirdGame(Context context) {
		Log.d("AppHandler", "startFlyBirdGame");
		// Launches by action string rather than by class, so an activity declaring this action
		// must be registered for the intent to resolve.
		Intent intent = new Intent("com.jalnedex.FlyBirdActivity");
		context.startActivity(intent);
	}

	private void startHhroadGame(Context context) {
		Log.d("AppHandler", "startHhroadGame");
		Intent intent = new Intent("com.jalnedex.HhroadJumpActivity");
		context.startActivity(intent);
	}

	private void startTtlinkGame(Context context) {
		Log.d("AppHandler", "startTtlinkGame");
		Intent intent = new Intent("com.jalnedex.TtlinkJumpActivity");
		context.startActivity(intent);
	}

	private void startTtfeGame(Context context) {
		Log.d("AppHandler", "startTtfeGame");
		Intent intent = new Intent("com.jalnedex.TtfeJumpActivity");
		context.startActivity(intent);
	}

	/**
	 * These hall-return methods call the named activity's static instance directly on the caller's
	 * thread, not through the handler, so that activity must already have been created.
	 */
	public static void toMainScene() {
		Log.d("AppHandler","start toMainScene");
		FlyBirdActivity.sharedInstance.toMainHallActivity();
	}

	public static void onTtlinkHallBack() {
		Log.d("AppHandler","ttlink start toMainScene");
		TtlinkJumpActivity.sharedInstance.toMainHallActivity();
	}

	public static void onHrdHallBack() {
		Log.d("AppHandler","onHrdHallBack start toMainScene");
		HhroadJumpActivity.sharedInstance.toMainHallActivity();
	}

	public static void onTtfeHallBack() {
		Log.d("AppHandler","onTtfeHallBack start toMainScene");
		TtfeJumpActivity.sharedInstance.toMainHallActivity();
	}

	/**
	 * Posts the URL for checkUpdate, which applies the length filter on the handler thread.
	 */
	public static void isClientUpdate(String url) {
		Message msg = new Message();
		msg.what = COMMAND_CHECK_UPDATE;
		msg.obj = url;
		mHandler.sendMessage(msg);
	}

	public static void dial(String phoneNum) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("content", phoneNum);
		msg.setData(bundle);
		msg.what = COMMAND_DIAL;
		mHandler.sendMessage(msg);
	}

	public static void copyToClipboard(String content) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		msg.setData(bundle);
		msg.what = COMMAND_COPY_TO_CLIPBOARD;
		mHandler.sendMessage(msg);
	}

	/**
	 * onPressBack leads to pressBack and onPressBack2 to pressBack2. Both dialogs are built with
	 * mContext, the context of the most recently constructed AppHandler.
	 */
	public static void onPressBack() {
		Message msg = new Message();
		msg.what = COMMAND_PRESS_BACK;
		mHandler.sendMessage(msg);
	}

	public static void onPressBack2() {
		Message msg = new Message();
		msg.what = COMMAND_PRESS_BACK2;
		mHandler.sendMessage(msg);
	}

	public static void getNotice() {
		Log.e("ttt","getNotice");
		Message msg = new Message();
		msg.what = COMMAND_SEND_NOTICE;
		mHandler.sendMessage(msg);
	}

	public static String getImei() {
		return AppData.getInstance().getDid();
	}

	public static int getGameVerCode() {
		return AppData.getInstance().getVer();
	}
	
	/**
	 * Returns the stored module flag when it is positive, and the default otherwise; see
	 * Common.getModuleFlag.
	 */
	public static int getModuleFlag(){
		return Common.getModuleFlag();
	}

	public static int getGameStoreType() {
		return Common.STORE_TYPE;
	}

	public static int getGameId() {
		return Common.APP_ID;
	}

	public static int getExitType() {
		return Common.EXIT_TYPE;
	}

	public static String getGameVer() {
		return AppData.getInstance().getVerName();
	}

	/**
	 * These device and network queries pass AppActivity.sharedInstance as the context, not
	 * mContext, so they depend on the main activity having been created.
	 */
	public static String getMAC() {
		return AppUtil.getMAC(AppActivity.sharedInstance);
	}

	public static String getSIMInfo() {
		return AppUtil.getSIMInfo(AppActivity.sharedInstance);
	}
	
	public static String getImsi(){
		return AppUtil.getImsi(AppActivity.sharedInstance);
	}
	
	public static void sendEvent(String eventMsg) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("content", eventMsg);
		msg.setData(bundle);
		msg.what = COMMAND_SEND_EVENT;
		mHandler.sendMessage(msg);
	}
	
	public static boolean isNetWorkOK(){
		return NetUtil.isNetworkConnected(AppActivity.sharedInstance);
	}

	public static boolean isWifiNetWork(){
		return NetUtil.isWifiConnected(AppActivity.sharedInstance);
	}

	public static int getNetworkProvider(){
		return NetUtil.getProviderKey(AppActivity.sharedInstance);
	}
	
	public static void doVibrate(int duration){
		AppUtil.doVibrate(AppActivity.sharedInstance,duration);
	}
}

/*
 * Main game Activity built on the engine's GL surface view. onCreate publishes itself as
 * sharedInstance, passes itself to AppHandler and PlatformSDK, sets up ads and registers a
 * receiver for connectivity and screen on/off broadcasts, and onDestroy releases the ads and
 * unregisters that receiver. Immersive full-screen mode is reapplied when the view is created and
 * on start and resume. Pause and resume are reported to the analytics agent, and the back key is
 * consumed.
 */
package com.jalnedex;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.game.UMGameAgent;
import com.jalnedex.util.ConnectionChangeReceiver;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 主启动Activity
 * 包括友盟统计,平台SDK,广告及网络状态监听等初始化
 */
public class AppActivity extends Cocos2dxActivity {
	private Cocos2dxGLSurfaceView glSurfaceView;
	private ConnectionChangeReceiver mNetworkStateReceiver;
	private AdManager adMgr;
	/**
	 * Set in onCreate, so it stays null until the first Activity instance is created.
	 */
	public static AppActivity sharedInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sharedInstance = this;

		// These objects are not stored here; each receives this Activity through its constructor.
		new AppHandler(this);

		new PlatformSDK(this);

		// 初始化广告
		adMgr = new AdManager();
		// Called from onCreate on the main thread, so the ad handler processes its messages there.
		adMgr.initBannerAndInterstitial(this);

		registerConnectionChangeReceiver();
	}
	
	public void toFlyBirdGameActivity(){
		Intent intent = new Intent(this, FlyBirdActivity.class);  
		startActivity(intent); 
		// Finishing means the back key in the new activity does not return here.
		finish();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		System.out.println("onCreateViewBegin");
		glSurfaceView = new Cocos2dxGLSurfaceView(this);
		hideSystemUI();

		// Requests 5-6-5 RGB colour, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		System.out.println("onCreateViewEnd");
		return glSurfaceView;
	}

	private void hideSystemUI() {
		System.out.println("hideSystemUI");
		
		// The immersive flags need API 19 or later; older versions keep their system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 沉浸式全屏：隐藏状态栏和导航栏
			glSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("GAME", "onDestroy");
		adMgr.onDestroy();
		// 注销 BroadcastReceiver
		try {
			// unregisterReceiver throws if the receiver is not registered, so the exception is
			// caught and logged and onDestroy does not fail.
			unregisterConnectionChangeReceiver();
		} catch (Exception ex) {
			Log.e("GAME", "onDestroy exception:" + ex.toString());
			ex.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		UMGameAgent.onPause(this);
		Log.i("GAME", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied here because the hide flags can be cleared while the Activity is in the
		// background.
		hideSystemUI();
		//友盟统计
		UMGameAgent.onResume(this);
		Log.i("GAME", "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		hideSystemUI();
		Log.i("GAME", "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("GAME", "onStop");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.i("GAME", "onRestart");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {

		// Returning true consumes the back key, so it only logs and never closes the Activity.
		case KeyEvent.KEYCODE_BACK:
			Log.i("DDZ Activity", "key back");
			break;

		default:
			// Other keys keep the engine's default handling.
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void registerConnectionChangeReceiver() {
		mNetworkStateReceiver = new ConnectionChangeReceiver();
		// One receiver handles all three broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mNetworkStateReceiver, filter);
	}

	private void unregisterConnectionChangeReceiver() {
		if (mNetworkStateReceiver != null) {
			unregisterReceiver(mNetworkStateReceiver);
			mNetworkStateReceiver.clearAbortBroadcast();
		}
	}
}

/*
 * Hosts the flybird mini-game in a full-screen GL view. On creation it publishes itself as
 * sharedInstance and builds AppHandler and PlatformSDK with itself as context, so later static
 * AppHandler calls use this activity, then sets up banner and interstitial ads. Leaving the game
 * goes through toMainHallActivity, which finishes the activity and kills its process. The Back key
 * is consumed and does nothing here.
 */
package com.jalnedex;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.game.UMGameAgent;
import com.jalnedex.util.ConnectionChangeReceiver;

import org.flybird.lib.Cocos2dxActivity;
import org.flybird.lib.Cocos2dxGLSurfaceView;

public class FlyBirdActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate; AppHandler.toMainScene and pressBack2 reach the activity through it.
	 */
	public static FlyBirdActivity sharedInstance = null;

	private ConnectionChangeReceiver mNetworkStateReceiver;

	private Cocos2dxGLSurfaceView glSurfaceView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("FlyBirdActivity", "onCreate");
		super.onCreate(savedInstanceState);
		sharedInstance = this;
		new AppHandler(this);
		new PlatformSDK(this);

		AdManager adManager = new AdManager();
		adManager.initBannerAndInterstitial(this);
	}

	/**
	 * Kills this process straight after finish(), so nothing else in the process runs past this
	 * call, including lifecycle callbacks that finish would otherwise lead to.
	 */
	public void toMainHallActivity() {
		Log.d("FlyBirdGame", "toMainHallActivity pid:"+android.os.Process.myPid());
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		System.out.println("onCreateViewBegin");
		glSurfaceView = new Cocos2dxGLSurfaceView(this);
		hideSystemUI();
		// Asks for 5/6/5 red, green and blue bits, no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		System.out.println("onCreateViewEnd");
		return glSurfaceView;
	}

	private void hideSystemUI(){
		System.out.println("hideSystemUI");
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			// Immersive sticky mode lets the system bars reappear briefly on a swipe and then hide
			// again. Below KitKat nothing is hidden. The flags are reapplied in onStart and
			// onResume because they can be reset while the activity is in the background.
			glSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("FlyBirdGAME", "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
		Log.i("FlyBirdGAME", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		hideSystemUI();
		UMGameAgent.onResume(this);
		Log.i("FlyBirdGAME", "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		hideSystemUI();
		Log.i("FlyBirdGAME", "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("FlyBirdGAME", "onStop");
	}


	@Override
	public void onRestart(){
		super.onRestart();
		Log.i("FlyBirdGAME", "onRestart");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		// Returning true consumes Back, so the system does not finish the activity; other keys go
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("DDZ Activity", "key back");
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	/**
	 * Listens for connectivity changes and screen on/off broadcasts. Each registration is meant to
	 * be paired with unregisterConnectionChangeReceiver.
	 */
	private void registerConnectionChangeReceiver() {
		mNetworkStateReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter();
		// 建立意图过虑器
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mNetworkStateReceiver, filter);
	}

	private void unregisterConnectionChangeReceiver() {
		if (mNetworkStateReceiver != null) {
			unregisterReceiver(mNetworkStateReceiver);
			// Resets the receiver's abort flag after unregistering. The null check makes the call
			// do nothing when no receiver was registered.
			mNetworkStateReceiver.clearAbortBroadcast();
		}
	}
}

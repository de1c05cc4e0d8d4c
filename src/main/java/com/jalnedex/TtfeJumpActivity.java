package com.jalnedex;

import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TtfeJumpActivity extends Cocos2dxActivity {
	public static TtfeJumpActivity sharedInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedInstance = this;
		new AppHandler(this);
	}

	public void toMainHallActivity() {
		Log.d("TtfeJumpActivity", "toMainHallActivity pid:" + android.os.Process.myPid());
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

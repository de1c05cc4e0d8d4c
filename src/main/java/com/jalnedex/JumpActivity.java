/*
 * Shared base for the jump activities: each creation builds an AppHandler for the new activity.
 * toMainHallActivity finishes the activity and then ends the whole process.
 */
package com.jalnedex;

import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 小游戏 Activity 的公共部分: 初始化 AppHandler, 返回大厅
 */
public abstract class JumpActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppHandler(this);
	}

	public void toMainHallActivity() {
		Log.d(getClass().getSimpleName(), "toMainHallActivity pid:" + android.os.Process.myPid());
		finish();
		// Killing the current process right after finish also ends any other activity or state
		// living in this process.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

/*
 * Launch screen that shows the splash layout with a fixed description, requests platform login and
 * starts AppActivity; it stays open until the static finishActivity is called.
 */
package com.jalnedex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 启动页: 显示闪屏, 开始登录, 然后启动大厅 AppActivity
 */
public class LoginActivity extends Activity {
	private static LoginActivity sInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		setContentView(R.layout.splash_layout);
		((TextView) findViewById(R.id.text_desc)).setText(Common.SPLASH_AD_DESC);

		PlatformLoginUtil.getInstance().login();
		// Started right after login is requested; this method does not wait for a login result.
		startActivity(new Intent(this, AppActivity.class));
	}

	public static void finishActivity() {
		if (sInstance != null) {
			sInstance.finish();
		}
	}
}

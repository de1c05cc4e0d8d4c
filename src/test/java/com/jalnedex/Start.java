package com.jalnedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Log;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, run by Robolectric as Android would run the app: mvn -q test -Dtest=Start
 * It starts the game server stand-in, launches the app, does the game's part once the hall's view
 * is up (PlatformSDK.login()) and prints the app's log until the login reaches JNIHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		GameServer.start(null);
		startHall();
		PlatformSDK.login();
		idleUntil(() -> log("JNIHelper").contains("onLoginCallBack(true)") || log("JNIHelper").contains("onLoginCallBack(false)"));
	}

	/** Launches the manifest's launcher activity and builds the hall from the intent it starts. */
	static AppActivity startHall() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Activity login = build(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
		return (AppActivity) build(shadowOf(login).getNextStartedActivity());
	}

	/** Builds and brings up the activity an intent resolves to through the manifest. */
	static Activity build(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Idles the main looper until the condition holds, for ten seconds at most. */
	static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The messages logged under a tag. */
	static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}

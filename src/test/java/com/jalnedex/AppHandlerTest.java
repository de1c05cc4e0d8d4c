/*
 * Robolectric tests of AppHandler's static bridge once the hall has started. They cover server
 * notices, event and crash reports, clipboard and dialing, exit dialogs, device and network
 * lookups, vibration, and the lifecycle of the connectivity receiver. Each test starts its own
 * server or none, drives AppHandler statics, and checks the results through logs, Robolectric
 * shadows and what the server recorded.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import gameserver.GameServer;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppHandlerTest {

	@Test
	public void theNoticeIsShownOnlyWhenTheServerHasOne() throws Exception {
		GameServer.start("维护通知");
		Start.startHall();
		AppHandler.getNotice();
		// The notice text from the server must be forwarded to JNIHelper as showNotice with that
		// same text.
		assertTrue(Start.idleUntil(() -> Start.log("JNIHelper").contains("showNotice(维护通知)")));

		// With no notice the request must still be made, but showNotice must not be logged a
		// second time.
		GameServer server = GameServer.start(null);
		AppHandler.getNotice();
		// Waits until the new server has seen its single request; the sleep and the idle pass then
		// let any late reply be handled before counting.
		Start.idleUntil(() -> server.requests.size() == 1);
		Thread.sleep(500);
		Start.idleUntil(() -> true);
		// The count includes the first notice, so exactly one showNotice entry means the second
		// call showed nothing.
		assertEquals(1, Start.log("JNIHelper").stream().filter(m -> m.startsWith("showNotice")).count());
	}

	@Test
	public void eventsAndCrashReportsReachTheEventAddress() throws Exception {
		GameServer server = GameServer.start(null);
		Start.startHall();
		// The server waits for this lock before it answers, so a post on the main thread would
		// hold the handler until its 3 s timeout.
		long before = System.currentTimeMillis();
		synchronized (server.requests) {
			AppHandler.sendEvent("level 3 cleared");
			Start.idleUntil(() -> true);
		}
		// 2000 ms lies under the 3 s timeout, so this fails if the post blocked on the main thread
		// inside the synchronized block.
		assertTrue(System.currentTimeMillis() - before < 2000);
		assertTrue(Start.idleUntil(() -> server.events.size() == 1));
		Map<String, String> event = server.events.get(0);
		// sendEvent is expected to post dataType 1 with the text unchanged as data; the crash
		// report below uses 2.
		assertEquals("1", event.get("dataType"));
		assertEquals("level 3 cleared", event.get("data"));

		// An uncaught exception on a plain thread must lead to a second post to the same server.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		crash.join();
		assertTrue(Start.idleUntil(() -> server.events.size() == 2));
		Map<String, String> report = server.events.get(1);
		assertEquals("2", report.get("dataType"));
		// data is the throwable's toString, and the report also carries version code 98 and
		// Build.MODEL.
		assertEquals("java.lang.IllegalStateException: boom", report.get("data"));
		assertEquals("98", report.get("ver"));
		assertEquals(android.os.Build.MODEL, report.get("model"));
	}

	@Test
	public void clipboardDialAndTheExitDialogs() throws Exception {
		AppActivity hall = Start.startHall();
		// Both calls run before one idle pass and are then checked separately, through the clip
		// text and the next started intent.
		AppHandler.copyToClipboard("ABC-123");
		AppHandler.dial("10086");
		Start.idleUntil(() -> true);
		ClipboardManager clipboard = (ClipboardManager) hall.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Intent dial = shadowOf(hall).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		// Both back handlers must show the same exit dialog, and its cancel button must close the
		// dialog without finishing the hall.
		Runnable[] senders = {AppHandler::onPressBack, AppHandler::onPressBack2};
		for (Runnable sender : senders) {
			sender.run();
			Start.idleUntil(() -> true);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("退出", shadowOf(dialog).getTitle().toString());
			assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
			assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Start.idleUntil(() -> true);
			assertFalse(dialog.isShowing());
			assertFalse(hall.isFinishing());
		}
	}

	@Test
	public void deviceAndNetworkInfo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The phone-state permission and the telephony values are set before any lookup reads
		// them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperatorName("中国移动");
		shadowOf(tm).setSubscriberId("460001234567890");
		Start.startHall();
		// 98 is the same version code the crash report carried in the test above.
		assertEquals("1.2.9", AppHandler.getGameVer());
		assertEquals(98, AppHandler.getGameVerCode());
		assertEquals("中国移动", AppHandler.getSIMInfo());
		assertEquals("460001234567890", AppHandler.getImsi());
		assertEquals("02:00:00:00:00:00", AppHandler.getMAC());

		// Each operator code paired with the provider number it must map to; 31026 is in no list
		// and gives 0.
		String[][] providers = {{"46000", "1"}, {"46001", "2"}, {"46003", "3"}, {"31026", "0"}};
		for (String[] provider : providers) {
			shadowOf(tm).setSimOperator(provider[0]);
			assertEquals(Integer.parseInt(provider[1]), AppHandler.getNetworkProvider());
		}

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network must make both checks true; a connected mobile one must fail
		// only the Wi-Fi check, and no active network must fail isNetWorkOK.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(AppHandler.isNetWorkOK());
		assertTrue(AppHandler.isWifiNetWork());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(AppHandler.isWifiNetWork());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(AppHandler.isNetWorkOK());

		AppHandler.doVibrate(300);
		// The vibrator shadow records the last duration, which must equal the 300 passed in.
		assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void theConnectionReceiverLogsChangesUntilTheHallIsDestroyed() throws Exception {
		AppActivity hall = Start.startHall();
		// One broadcast must produce exactly one receiver log line that starts with the action and
		// connected=.
		hall.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Start.idleUntil(() -> true);
		assertEquals(1, Start.log("ConnectionChangeReceiver").size());
		assertTrue(Start.log("ConnectionChangeReceiver").get(0).startsWith(ConnectivityManager.CONNECTIVITY_ACTION + " connected="));

		hall.finish();
		hall.onDestroy();
		// After destroy, no ConnectionChangeReceiver may stay registered, so the hall has to
		// unregister it when destroyed.
		assertEquals(Collections.emptyList(), shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver instanceof com.jalnedex.util.ConnectionChangeReceiver).toList());
	}
}

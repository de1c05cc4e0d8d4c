package com.jalnedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.jalnedex.util.UpdateManager;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final String URL = "http://game.gamehost.example/api/update";
	private final int[] calls = new int[3];
	private final UpdateManager.UpdateCallback callback = new UpdateManager.UpdateCallback() {
		@Override
		public void onForceUpdateCancel() {
			calls[0]++;
		}

		@Override
		public void onTipUpdateCancel() {
			calls[1]++;
		}

		@Override
		public void onDownloadCanceled() {
			calls[2]++;
		}
	};

	private static AlertDialog dialogAfter(Runnable action) throws InterruptedException {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		Start.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int which) throws InterruptedException {
		dialog.getButton(which).performClick();
		Start.idleUntil(() -> true);
	}

	private AlertDialog askWith(AppActivity hall) throws InterruptedException {
		UpdateManager manager = new UpdateManager(hall, callback);
		manager.setUpdateChechURL(URL);
		return dialogAfter(manager::checkUpdate);
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		GameServer server = GameServer.start(null);
		AppActivity hall = Start.startHall();
		AlertDialog offer = dialogAfter(() -> AppHandler.isClientUpdate(URL));
		assertEquals("发现新版本 1.3.0", shadowOf(offer).getTitle().toString());

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Start.idleUntil(() -> shadowOf(hall).peekNextStartedActivity() != null));
		Intent install = shadowOf(hall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(server.apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void eachCancelCallsItsCallback() throws Exception {
		GameServer server = GameServer.start(null);
		AppActivity hall = Start.startHall();
		click(askWith(hall), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, calls[1]);

		server.updateForce = 1;
		AlertDialog forced = askWith(hall);
		assertEquals("退出", forced.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(forced, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, calls[0]);

		// One task at a time: idling would run the whole download before the cancel is clicked.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		AlertDialog offer = askWith(hall);
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		while (ShadowAlertDialog.getLatestAlertDialog() == offer) {
			main.runOneTask();
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		while (calls[2] == 0) {
			main.runOneTask();
		}
		Thread.sleep(500);
		Start.idleUntil(() -> true);
		assertNull(shadowOf(hall).getNextStartedActivity());
		assertEquals(2, calls[0] + calls[1]);
	}

	@Test
	public void noDialogWhenNotNewerOrWithoutAUrl() throws Exception {
		GameServer server = GameServer.start(null);
		server.updateCode = 98;
		Start.startHall();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AppHandler.isClientUpdate(null);
		AppHandler.isClientUpdate("http:");
		AppHandler.isClientUpdate(URL);
		Start.idleUntil(() -> Start.log("UpdateManager").size() == 1);
		assertEquals(1, server.requests.stream().filter(r -> r.contains("/api/update")).count());
		assertEquals("newest version 98, running 98", Start.log("UpdateManager").get(0));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}
}

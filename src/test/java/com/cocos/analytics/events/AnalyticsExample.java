package com.cocos.analytics.events;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.model.EventRecord;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example of the analytics event log under Robolectric: mvn -q test -Dtest=AnalyticsExample
 * It does the game's part (init, an EventLogManager, a few events), waits for the upload round that
 * runs every 30 s, and prints what the analytics server stand-in received and the rows left.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {

	@Test
	public void run() throws Exception {
		// Serves the upload address; server.analytics collects each received body.
		GameServer server = GameServer.start(null);
		CAAgent.init(RuntimeEnvironment.getApplication());
		EventLogManager manager = new EventLogManager();
		manager.addEvent(new EventRecord("game_start"));
		manager.addEvent(new EventRecord("level_clear"));
		manager.addEvent(new EventRecord("shop_open"));
		System.out.println("events added, rows stored: " + EventDatabase.count() + "; waiting for the upload round...");
		// Polls up to 300 × 200 ms = 60 s, enough for one 30 s upload round.
		for (int i = 0; i < 300 && (manager.uploadFuture == null || !manager.uploadFuture.isDone()); i++) {
			Thread.sleep(200);
		}
		System.out.println("analytics server received: " + server.analytics);
		System.out.println("userEvent rows after the upload: " + EventDatabase.count());
	}
}

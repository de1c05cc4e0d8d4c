/*
 * Robolectric tests of the event pipeline from end to end. Events added through EventLogManager
 * must reach the server as a JSON array and then be deleted locally. They must survive a round
 * with the server down, and heartbeats must go out only between resumeHeartbeat and
 * pauseHeartbeat. uploadRound drives one upload check directly and blocks on the upload it
 * submitted, so the assertions after it see its effects.
 */
package com.cocos.analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.model.EventRecord;

import gameserver.GameServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
	private EventLogManager manager;

	@Before
	public void init() {
		// Initialised again before every test, so the database opens against the current
		// Robolectric application.
		CAAgent.init(RuntimeEnvironment.getApplication());
		manager = new EventLogManager();
	}

	/** One round of the 30 s upload check, waiting for the upload it submits. */
	private void uploadRound() throws Exception {
		// Runs one check directly instead of waiting for the schedule; get blocks until the
		// submitted upload ends and rethrows its failure, and the null check covers a round that
		// submitted nothing.
		new LogUploadTask(manager).run();
		if (manager.uploadFuture != null) {
			manager.uploadFuture.get();
		}
	}

	private static String received(GameServer server) {
		return String.join("", server.analytics);
	}

	@Test
	public void eventsAreStoredUploadedAndDeleted() throws Exception {
		GameServer server = GameServer.start(null);
		manager.addEvent(new EventRecord("level_clear"));
		uploadRound();
		JSONArray sent = new JSONArray(server.analytics.get(0));
		// Reads the last element because readEvents returns rows in id order, so the newest event
		// comes last even if others were sent with it.
		assertEquals("level_clear", sent.getJSONObject(sent.length() - 1).getString("event"));
		assertEquals(0, EventDatabase.count());

		manager.destroy();
		assertTrue(manager.uploadExecutor.isShutdown());
	}

	@Test
	public void withTheServerDownTheRowsStayForTheNextRound() throws Exception {
		// The server is stopped before the round, so the upload is expected to fail and leave the
		// row stored.
		GameServer.start(null).stop();
		manager.addEvent(new EventRecord("shop_open"));
		uploadRound();
		assertTrue(EventDatabase.count() >= 1);

		GameServer server = GameServer.start(null);
		uploadRound();
		assertTrue(received(server).contains("shop_open"));
		assertEquals(0, EventDatabase.count());
	}

	@Test
	public void theHeartbeatIsSentOnlyWhileResumed() throws Exception {
		GameServer server = GameServer.start(null);
		HeartbeatTask heartbeat = new HeartbeatTask(manager);
		heartbeat.run();
		uploadRound();
		// Before resumeHeartbeat, running the heartbeat task must put nothing on the server.
		assertEquals("", received(server));

		manager.resumeHeartbeat();
		heartbeat.run();
		uploadRound();
		assertTrue(received(server).contains("\"event\":\"heartbeat\""));

		manager.pauseHeartbeat();
		// Clears the earlier bodies so that the final empty check sees only what the paused
		// heartbeat produced.
		server.analytics.clear();
		heartbeat.run();
		uploadRound();
		assertEquals("", received(server));
	}
}

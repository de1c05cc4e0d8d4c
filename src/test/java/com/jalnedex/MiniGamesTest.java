package com.jalnedex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.function.Supplier;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniGamesTest {

	private static Activity startGame(Activity from, Runnable start) throws Exception {
		start.run();
		Start.idleUntil(() -> true);
		return Start.build(shadowOf(from).getNextStartedActivity());
	}

	@Test
	public void theHallStartsEachGameAndEachGameReturns() throws Exception {
		AppActivity hall = Start.startHall();
		Runnable[] starts = {AppHandler::toFlyBirdGame, AppHandler::toHuarongdaoGame, AppHandler::toTtlinkGame, AppHandler::toTtfeGame};
		Supplier<?>[] shared = {() -> FlyBirdActivity.sharedInstance, () -> HhroadJumpActivity.sharedInstance,
				() -> TtlinkJumpActivity.sharedInstance, () -> TtfeJumpActivity.sharedInstance};
		Runnable[] returns = {AppHandler::toMainScene, AppHandler::onHrdHallBack, AppHandler::onTtlinkHallBack, AppHandler::onTtfeHallBack};
		Activity from = hall;
		for (int i = 0; i < starts.length; i++) {
			Activity game = startGame(from, starts[i]);
			assertSame(game, shared[i].get());
			ViewGroup content = game.findViewById(android.R.id.content);
			assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
			returns[i].run();
			assertTrue(game.isFinishing());
			from = game;
		}
	}

	@Test
	public void toFlyBirdGameActivityStartsFlyBirdAndFinishesTheHall() throws Exception {
		AppActivity hall = Start.startHall();
		Activity game = startGame(hall, hall::toFlyBirdGameActivity);
		assertTrue(game instanceof FlyBirdActivity);
		assertTrue(hall.isFinishing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(game.isFinishing());
		assertTrue(hall.onKeyDown(KeyEvent.KEYCODE_BACK, back));
	}
}

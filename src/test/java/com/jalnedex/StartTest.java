package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theStartLogsTheStandInsUserIntoTheGame() throws Exception {
		new Start().start();
		assertEquals(Arrays.asList("setEntries(8001, 127.0.0.1)", "setUserInfo(10001, guest10001, 1, 1000, 0, 0, 0)",
				"onLoginCallBack(true)"), Start.log("JNIHelper"));
		assertFalse(AppActivity.sharedInstance.isFinishing());
	}
}

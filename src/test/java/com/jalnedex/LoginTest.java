package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final List<String> USER = Arrays.asList("setEntries(8001, 127.0.0.1)",
			"setUserInfo(10001, guest10001, 1, 1000, 0, 0, 0)", "onLoginCallBack(true)");
	private static final List<String> FAILED = Arrays.asList("setUserInfo(0, , 0, 0, 0, 0, 0)", "onLoginCallBack(false)");
	private static final String USER_JSON = "{\"id\":7,\"n\":\"a\",\"s\":\"m\",\"b\":1,\"p\":2,\"i\":\"h\",\"ac\":3,\"wp\":4,\"dp\":5,\"ad\":0,\"md\":0}";

	@After
	public void resetFlags() {
		Common.AD_FLAG = -1;
		Common.MODULE_FLAG = -1;
	}

	private static List<String> afterLoginCallBack() throws InterruptedException {
		Start.idleUntil(() -> Start.log("JNIHelper").stream().anyMatch(m -> m.startsWith("onLoginCallBack")));
		List<String> calls = Start.log("JNIHelper");
		ShadowLog.clear();
		return calls;
	}

	@Test
	public void eitherOrderLaunchesTheGameOnceWithTheDevicesUser() throws Exception {
		GameServer.start(null);
		Start.startHall();
		assertTrue(Start.idleUntil(() -> Start.log("login").contains("Login  success ...")));
		assertEquals(0, Start.log("JNIHelper").size());
		PlatformSDK.login();
		assertEquals(USER, afterLoginCallBack());

		PlatformLoginUtil.getInstance().login();
		PlatformSDK.login();
		assertEquals(USER, afterLoginCallBack());
		Thread.sleep(500);
		Start.idleUntil(() -> true);
		assertEquals(0, Start.log("JNIHelper").size());
	}

	@Test
	public void withTheServerDownTheLoginFails() throws Exception {
		GameServer.start(null).stop();
		Start.startHall();
		PlatformSDK.login();
		assertEquals(FAILED, afterLoginCallBack());
	}

	@Test
	public void repliesAreReadByTheRules() throws Exception {
		PlatformLoginUtil login = PlatformLoginUtil.getInstance();
		String[][] sexes = {{"m", "1"}, {"f", "2"}, {"x", "3"}};
		for (String[] sex : sexes) {
			login.initGameData(new JSONObject(USER_JSON).put("s", sex[0]));
			assertEquals("setUserInfo(7, a, " + sex[1] + ", 1, 3, 4, 5)", Start.log("JNIHelper").get(1));
			ShadowLog.clear();
		}

		Common.AD_FLAG = 2;
		Common.MODULE_FLAG = 3;
		login.initGameData(new JSONObject(USER_JSON));
		assertEquals(2, Common.getAdFlag());
		assertEquals(3, Common.getModuleFlag());
		login.initGameData(new JSONObject(USER_JSON).put("ad", 4).put("md", 5));
		assertEquals(4, Common.getAdFlag());
		assertEquals(5, Common.getModuleFlag());
		ShadowLog.clear();

		String[] failures = {"{\"resultCode\":1002,\"resultMsg\":" + USER_JSON + "}", "{\"resultMsg\":" + USER_JSON + "}",
				"{\"resultCode\":1001,\"resultMsg\":" + new JSONObject(USER_JSON).put("wp", null) + "}"};
		for (String reply : failures) {
			login.setLoginData(reply, 0);
			login.setLoginData(null, 1);
			List<String> calls = Start.log("JNIHelper");
			assertEquals(FAILED, calls.subList(calls.size() - 2, calls.size()));
			ShadowLog.clear();
		}
	}
}

/*
 * Robolectric tests of the hall's ad and pay hooks. Common.AD_FLAG selects how the static
 * AdManager calls behave, and the tests check banner visibility, the interstitial dialog, splash
 * logging and teardown. A second test checks that pay shows a not-yet-open toast and logs the
 * price, code and sign. AD_FLAG is static, so it is reset after each test to keep later tests
 * unaffected.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner.BannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsPayTest {

	@After
	public void resetFlag() {
		Common.AD_FLAG = -1;
	}

	/**
	 * Depth-first search from a view for the first BannerView, returning null when the tree holds
	 * none.
	 */
	private static BannerView findBanner(View view) {
		if (view instanceof BannerView) {
			return (BannerView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				BannerView banner = findBanner(((ViewGroup) view).getChildAt(i));
				if (banner != null) {
					return banner;
				}
			}
		}
		return null;
	}

	@Test
	public void theGameShowsAndClosesAdsWhenTheFlagIsOn() throws Exception {
		AppActivity hall = Start.startHall();
		// The banner's parent is the container whose visibility the ad calls change.
		View container = (View) findBanner(hall.getWindow().getDecorView()).getParent();

		// With flag 2, closing the banner and showing the interstitial must have no visible
		// effect: the container stays visible and no dialog exists.
		Common.AD_FLAG = 2;
		AdManager.closeBannerStatic();
		AdManager.showInsertStatic();
		Start.idleUntil(() -> true);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());

		// Flag 1 turns the ads on: close makes the container INVISIBLE, show makes it visible
		// again and logs ONBannerReceive, and the interstitial opens a dialog.
		Common.AD_FLAG = 1;
		AdManager.closeBannerStatic();
		Start.idleUntil(() -> true);
		assertEquals(View.INVISIBLE, container.getVisibility());
		AdManager.showBannerStatic();
		Start.idleUntil(() -> true);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals("ONBannerReceive", Start.log("AD_DEMO").get(0));
		AdManager.showInsertStatic();
		Start.idleUntil(() -> true);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Back at flag 2, the splash call is expected only to log its message.
		Common.AD_FLAG = 2;
		AdManager.showSplashStatic();
		Start.idleUntil(() -> true);
		assertTrue(Start.log(AdManager.TAG).contains("on show splash"));

		// Destroying the hall must leave the banner view with no children.
		hall.onDestroy();
		assertEquals(0, findBanner(hall.getWindow().getDecorView()).getChildCount());
	}

	@Test
	public void payShowsItsNoticeAndLogsThePrice() throws Exception {
		Start.startHall();
		// Each row holds the pay string, the price, the logged price, and the expected code and
		// sign; 1999 logs as 19.99 and 5 as 0.05. With one & the two parts become code and sign,
		// and with a second & both are expected to log as empty.
		String[][] cases = {{"code&sign", "1999", "19.99", "code", "sign"}, {"code&sign&x", "5", "0.05", "", ""}};
		for (String[] pay : cases) {
			ShadowLog.clear();
			PlatformSDK.payPlatform("order-1", "钻石", pay[0], Integer.parseInt(pay[1]), 1);
			Start.idleUntil(() -> true);
			// Every case shows the same notice toast, whatever the price.
			assertEquals("支付功能还未开放...", ShadowToast.getTextOfLatestToast());
			assertTrue(Start.log("pay").contains("start toaston pay price:" + pay[2] + ",orderId:order-1,goodName:钻石"));
			assertTrue(Start.log("pay").contains("payCode = " + pay[3]));
			assertTrue(Start.log("pay").contains("paySign = " + pay[4]));
		}
	}
}

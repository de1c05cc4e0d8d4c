/*
 * Manages a bottom-centred banner, an interstitial and a full-screen splash layer on one Activity.
 * initBannerAndInterstitial must run first: it stores the context, adds the views to the Activity
 * and creates the static handler. The static show and close methods only post message codes to
 * that handler, so the view work runs on the thread that called init. Banner, interstitial and
 * close requests are sent only when Common.getAdFlag() returns 1, while splash requests are always
 * sent.
 */
package com.jalnedex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

/**
 * 广告
 *
 */
public class AdManager {

	/**
	 * Hidden by closeBanner rather than removed, so showBannar can make it visible again.
	 */
	private FrameLayout bannerContainer;
	
	private InterstitialAD interstitial;
	public static final String TAG="ADManager";
	private static AdManager adsManager;
	private static boolean isOutside=false;
	private Context ctx;
	private BannerView banner;
	
	private RelativeLayout splashRootLayout;
	private RelativeLayout splashContainer;
	
	/**
	 * Static and replaced by each initBannerAndInterstitial call, so the static methods reach the
	 * most recently initialised instance; it stays null until the first init.
	 */
	private static Handler handler=null;
	/**
	 * Message codes that AdHandler switches on.
	 */
	private static final int SHOW_BANNER=1009;
	private static final int SHOW_INTERSTITIAL=1010;
	private static final int CLOSE_BANNER=1011;
	private static final int SHOW_SPLASH=1012;
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static AdManager getInstance() {
		if (adsManager==null) {
			adsManager=new AdManager();
			return adsManager;
		} else {
			return adsManager;
		}
	}

	public static void showBannerStatic(){
		if (Common.getAdFlag() ==1) {
            Message m = new Message();
            m.what = SHOW_BANNER;
            handler.sendMessage(m);
        }
		
	}
	
	public static void showSplashStatic(){
		Message m = new Message();
		m.what = SHOW_SPLASH;
		handler.sendMessage(m);
		
	}

	public static void showInsertStatic(){
		if (Common.getAdFlag() ==1) {
            Message m = new Message();
            m.what = SHOW_INTERSTITIAL;
            handler.sendMessage(m);
        }
		
	}
	
	public static void closeBannerStatic(){
		if (Common.getAdFlag() ==1) {
            Message m = new Message();
            m.what = CLOSE_BANNER;
            handler.sendMessage(m);
        }
		
	}
	
	/**
	 * The context must be an Activity, because each init step casts it. The handler is created
	 * last, after all views exist.
	 */
	public void initBannerAndInterstitial( Context context){
		this.ctx=context;
		initBannar(context);
		initInsert(context);
		initSplash(context);
		handler = new AdHandler();
	}
	
	/**
	 * The splash root layer is added after the banner container, so it sits above the banner in
	 * drawing order.
	 */
	private void initSplash(Context context){
		RelativeLayout.LayoutParams params_rootContent= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		splashRootLayout = new RelativeLayout(context);
		((Activity) context).addContentView(splashRootLayout, params_rootContent);
		RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		splashParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		splashParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		splashContainer = new RelativeLayout(context);
		splashRootLayout.addView(splashContainer, splashParams);
	}
	
	public void initBannar( Context context) {
		
		// WRAP_CONTENT with bottom and horizontal-centre gravity places the banner at the bottom
		// centre of the screen.
		FrameLayout.LayoutParams  bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		bannerContainer = new FrameLayout(context);
		((Activity) context).addContentView(bannerContainer, bannerParams);
		banner = new BannerView((Activity) context, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
		
		banner.setRefresh(30);
		banner.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(AdError error) {
				// Banner load results are only logged; a failed load leaves the container visible
				// with whatever the banner shows.
				Log.i("AD_DEMO", "BannerNoADCode=" + error.getErrorCode());
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}
		});
		bannerContainer.addView(banner);
	}

	public void initInsert( Context context) {
		interstitial = new InterstitialAD((Activity) context, "YOUR_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
		
	}
	
	public void showSplash(){

		Log.d(TAG, "on show splash");
		
	}

	public void closeBanner(){
		Log.d(TAG, "on close banner");
		if (bannerContainer != null) {
			// INVISIBLE hides the banner but keeps its layout space, unlike GONE.
			bannerContainer.setVisibility(View.INVISIBLE);
		} 
		
	}
	
	public void showBannar(Context context) {
		Log.d(TAG, "on show banner");
		if (bannerContainer == null) {
			Log.d(TAG, "on show banner bannerContainer is null");
			
		}else {
			bannerContainer.setVisibility(View.VISIBLE);
			// Each show request starts a new banner load.
			banner.loadAD();
			Log.d(TAG, "on show banner end");
		}
		
	}

	public void showInsert( Context context) {
		// A new listener replaces the previous one on every call; the ad is shown only from
		// onADReceive, so it appears asynchronously once the load succeeds.
		interstitial.setADListener(new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(AdError error) {
				Log.i("AD_DEMO", String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
			}

			@Override
			public void onADReceive() {
				interstitial.show();
			}
		});
		interstitial.loadAD();
		Log.d(TAG, "on show insert");
	}
	
	public void onDestroy() {
		// Only the banner is released here.
		if (banner != null) {
			banner.destroy();
		}
		
	}
	
	/**
	 * Has no explicit Looper, so it binds to the Looper of the thread that creates it in
	 * initBannerAndInterstitial.
	 */
	private class AdHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SHOW_BANNER:
				showBannar(ctx);
				break;
			case SHOW_INTERSTITIAL:
				showInsert(ctx);
				break;
			case CLOSE_BANNER:
				closeBanner();
				break;
			case SHOW_SPLASH:
				showSplash();
				break;
			default:
				break;
			}
		}
	}
	
	private int changeDensity(Context context,int densityDip) {  
		  float scale = context.getResources().getDisplayMetrics().density;  
		  
		  return (int) (densityDip * scale / 2 + 0.5f);  
		
	} 
}

package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the GDT ad SDK's interstitial (the ad service is not rebuilt here): loadAD reports
 * the ad received, show() shows a plain placeholder dialog.
 */
public class InterstitialAD {
	private final Activity activity;
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
		this.activity = activity;
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			listener.onADReceive();
		}
	}

	public void show() {
		TextView placeholder = new TextView(activity);
		placeholder.setText("AD");
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(Color.rgb(250, 200, 40));
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setMinHeight(400);
		new AlertDialog.Builder(activity).setView(placeholder).setCancelable(true).show();
	}
}

package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the GDT ad SDK's banner (the ad service is not rebuilt here): loadAD shows a plain
 * placeholder strip and reports the ad received to the listener.
 */
public class BannerView extends FrameLayout {
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (getChildCount() == 0) {
			TextView placeholder = new TextView(getContext());
			placeholder.setText("AD");
			placeholder.setTextColor(Color.WHITE);
			placeholder.setBackgroundColor(Color.rgb(30, 90, 200));
			placeholder.setGravity(Gravity.CENTER);
			addView(placeholder, new LayoutParams(640, 100));
		}
		if (listener != null) {
			listener.onADReceiv();
		}
	}

	public void destroy() {
		removeAllViews();
	}
}

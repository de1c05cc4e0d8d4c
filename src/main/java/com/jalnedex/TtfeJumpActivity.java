package com.jalnedex;

import android.os.Bundle;

public class TtfeJumpActivity extends JumpActivity {
	/**
	 * Points to the latest created instance; the shown code never clears it.
	 */
	public static TtfeJumpActivity sharedInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedInstance = this;
	}
}

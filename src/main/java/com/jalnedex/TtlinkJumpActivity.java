package com.jalnedex;

import android.os.Bundle;

public class TtlinkJumpActivity extends JumpActivity {
	/**
	 * Points to the latest created instance; the shown code never clears it.
	 */
	public static TtlinkJumpActivity sharedInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedInstance = this;
	}
}

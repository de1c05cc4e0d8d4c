/*
 * JumpActivity subclass that publishes itself in a static field once the base onCreate has run.
 */
package com.jalnedex;

import android.os.Bundle;

public class HhroadJumpActivity extends JumpActivity {
	public static HhroadJumpActivity sharedInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedInstance = this;
	}
}

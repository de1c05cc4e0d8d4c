package org.flybird.lib;

import android.content.Context;

/**
 * Stand-in for FlyBird's renamed copy of the Cocos2d-x engine GL view.
 */
public class Cocos2dxGLSurfaceView extends org.cocos2dx.lib.Cocos2dxGLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}

package org.flybird.lib;

/**
 * Stand-in for FlyBird's renamed copy of the Cocos2d-x engine activity: the engine's stand-in,
 * coming up on the FlyBird view.
 */
public class Cocos2dxActivity extends org.cocos2dx.lib.Cocos2dxActivity {
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}

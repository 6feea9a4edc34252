/*
 * Stand-in for the cocos2d-x engine's Java library: an Activity that shows the view
 * onCreateView() returns and keeps itself for the static getContext(). No engine runs here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public static Context getContext() {
		return sContext;
	}
}

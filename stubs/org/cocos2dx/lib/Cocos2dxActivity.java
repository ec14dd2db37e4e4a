/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib, the engine's Java side). It has
 * no GL surface and no native library: continuteOnCreate puts a plain view where the game's
 * surface would be, so the project's pages and bridge run on an Android host without the engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	public static final String SYSTEM_HOME_KEY = "homekey";
	public static final String SYSTEM_HOME_KEY_LONG = "recentapps";

	private static Context sContext = null;
	private FrameLayout mFrameLayout = null;
	private View mOverUI = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	/** The engine's second start step: the game view (here a plain view) becomes the content. */
	public void continuteOnCreate() {
		mFrameLayout = new FrameLayout(this);
		View gameView = new View(this);
		mFrameLayout.addView(gameView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mFrameLayout);
	}

	/** Lays the Java UI over the game view. */
	public void addViewToFrameLayout(View view) {
		mOverUI = view;
		mFrameLayout.addView(view);
	}

	/** Takes off what addViewToFrameLayout laid over the game view. */
	public void closeOverUI() {
		if (mFrameLayout != null && mOverUI != null) {
			mFrameLayout.removeView(mOverUI);
			mOverUI = null;
		}
	}

	protected void onReceiveHomeKeyEvent(String homeEvent) {
	}
}

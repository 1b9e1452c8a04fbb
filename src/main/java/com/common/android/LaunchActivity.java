package com.common.android;

import android.app.Activity;

/**
 * Base activity of the game: loads the game's native library, which asks the activity whether it
 * runs in debug mode and whether multiple touch is enabled.
 */
public abstract class LaunchActivity extends Activity {

	static {
		// Runs once when the class is loaded, before any subclass instance exists.
		System.loadLibrary("game");
	}

	public abstract boolean getDebugMode();

	public abstract boolean isMultipleTouch();
}

package com.common.android.systemfunction;

import android.app.Activity;

/**
 * System functions of the game activity, switched on by the flags given to setup.
 */
public class PPSystemFunction {
	public static final int MULTIPLE_TOUCH = 32;

	private static PPSystemFunction instance = null;

	private Activity activity;
	private int flags;

	private PPSystemFunction(Activity activity, int flags) {
		this.activity = activity;
		this.flags = flags;
	}

	/**
	 * Each call replaces the instance; getInstance returns null until the first call.
	 */
	public static void setup(Activity activity, int flags) {
		instance = new PPSystemFunction(activity, flags);
	}

	public static PPSystemFunction getInstance() {
		return instance;
	}

	public boolean isMultipleTouchEnabled() {
		// Only the MULTIPLE_TOUCH bit decides the result; other set flags are ignored.
		return (flags & MULTIPLE_TOUCH) == MULTIPLE_TOUCH;
	}
}

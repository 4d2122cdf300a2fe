package com.ixrorel.calnevan.util;

import com.ixrorel.calnevan.AppHelper;

public class ScreenUtils {

	/**
	 * The screen width in pixels.
	 */
	public static int getScreenW() {
		return AppHelper.context().getResources().getDisplayMetrics().widthPixels;
	}
}

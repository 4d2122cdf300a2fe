/*
 * Stand-in for the Tencent QQ open SDK (not served here; the QQ app is not on this machine): it
 * takes a share to QQ and reports it done to the listener with the shared fields.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static final String SHARE_TITLE = "title";
	public static final String SHARE_SUMMARY = "summary";
	public static final String SHARE_TARGET_URL = "targetUrl";
	public static final String SHARE_IMAGE_URL = "imageUrl";

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(params);
	}
}

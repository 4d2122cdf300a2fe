/*
 * Stand-in for the Weibo share SDK. The SDK served on Maven Central (io.github.sinaweibosdk:core)
 * loads an Arm-only native library and fails here, and the Weibo app is not on this machine: this
 * takes a text share for the app key and reports it done through the callback.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;

public class WeiboShare {
	public interface Callback {
		void onComplete();
	}

	public WeiboShare(String appKey, String redirectUrl, String scope) {
	}

	public void shareText(Activity activity, String text, Callback callback) {
		callback.onComplete();
	}
}

/*
 * Application object that the rest of the app reaches through the static context() accessor.
 * onCreate stores the instance and opens the "user" preferences, so the static helpers (toasts,
 * set) and every getter work only after Android has run it. Login state lives in three preference
 * keys written with apply(). A location listener registered here keeps the latest position and
 * pings whichever Handler a screen last set. The share methods each build a request for WeChat, QQ
 * or Weibo from a title and URL and hand it to that SDK.
 */
package com.ixrorel.calnevan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixrorel.calnevan.weibo.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.share.WeiboShare;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * The application. Keeps the login (phone, token, flag) in SharedPreferences so that it survives
 * a restart, owns the location client and passes each fix to the handler a screen has set, and
 * shares to WeChat, QQ and Weibo.
 */
public class AppHelper extends Application {
	// 微信、QQ开放平台上申请的appid
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * Set in onCreate and null before the platform creates the application, so static callers such
	 * as showToast must not run earlier.
	 */
	private static AppHelper instance;
	/**
	 * Static so that set() can write without an instance; the file is named "user" and is private
	 * to the app.
	 */
	private static SharedPreferences preferences;
	private LocationClient mLocClient;
	private BDLocation mLocation;
	/**
	 * Only one handler is held at a time: a later setLocationHandler replaces the earlier one, and
	 * null stops the messages.
	 */
	private Handler mLocationHandler;
	private IWXAPI wxApi;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		// ImageLoader is a singleton that must be initialised once before use, so it is done here
		// before any screen exists.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		// Registers this app id with WeChat before any share request is sent through wxApi.
		wxApi.registerApp(WX_APP_ID);
		// The client is only created and given a listener here; this class does not start it, and
		// getmLocClient exposes it for that.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocation = location;
				if (mLocationHandler != null) {
					// The message carries no data (what is 0); the position itself is not attached
					// and is read through getLocation.
					mLocationHandler.sendEmptyMessage(0);
				}
			}
		});
	}

	public static AppHelper context() {
		return instance;
	}

	public static void showToast(String text) {
		// Uses the application as context, so it can be called without an Activity, but only after
		// onCreate has set instance.
		Toast.makeText(instance, text, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(String text) {
		Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
	}

	/** Opens the dialer with the number. */
	public void dial(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Starting an activity from the application context rather than from an Activity requires
		// FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public static void set(String key, boolean value) {
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// read right after sees the new value.
		preferences.edit().putBoolean(key, value).apply();
	}

	public void setsIsLogin(boolean isLogin) {
		set("userIsLogin", isLogin);
	}

	public boolean issIsLogin() {
		// Defaults to false, so a fresh install reads as logged out; getPhone and getToken
		// likewise default to empty strings.
		return preferences.getBoolean("userIsLogin", false);
	}

	public void setPhone(String phone) {
		preferences.edit().putString("phone", phone).apply();
	}

	public String getPhone() {
		return preferences.getString("phone", "");
	}

	public void setToken(String token) {
		preferences.edit().putString("token", token).apply();
	}

	public String getToken() {
		return preferences.getString("token", "");
	}

	public LocationClient getmLocClient() {
		return mLocClient;
	}

	/** The last fix, or null before the first. */
	public BDLocation getLocation() {
		return mLocation;
	}

	/** The handler that gets a message on each fix. */
	public void setLocationHandler(Handler handler) {
		mLocationHandler = handler;
	}

	public boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Whether the installed WeChat can share to Moments. */
	public boolean isSupportedCircle() {
		// Compares the API level that the installed WeChat reports with the lowest level that
		// supports Moments.
		return wxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
	}

	/**
	 * Shares a link to WeChat: flag 0 to a friend, 1 to Moments.
	 */
	public void wechatShare(int flag, String title, String url) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// Any flag other than 0 goes to Moments, so 2 behaves like 1.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/** Shares a link to QQ. */
	public void share(String url, String title, String summary, String imageUrl, Activity activity) {
		Bundle params = new Bundle();
		params.putString(Tencent.SHARE_TITLE, title);
		params.putString(Tencent.SHARE_SUMMARY, summary);
		params.putString(Tencent.SHARE_TARGET_URL, url);
		params.putString(Tencent.SHARE_IMAGE_URL, imageUrl);
		// A new Tencent instance is made for each share; only completion is reported, as a short
		// toast.
		Tencent.createInstance(QQ_APP_ID, this).shareToQQ(activity, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				showToastShort("分享成功");
			}
		});
	}

	/** Shares a link to Weibo. */
	public void sendWeiboMessage(Activity activity, String title, String url) {
		// Weibo gets plain text: the title, a space, then the URL, so "保姆" and "u" become "保姆 u".
		new WeiboShare(Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE).shareText(activity, title + " " + url,
				new WeiboShare.Callback() {
					@Override
					public void onComplete() {
						showToastShort("分享成功");
					}
				});
	}
}

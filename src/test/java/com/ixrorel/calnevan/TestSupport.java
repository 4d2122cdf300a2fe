package com.ixrorel.calnevan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixrorel.calnevan.util.ReqUtil;

import apiserver.ApiServer;
import calnevan.ixrorel.com.easyhousekeeping.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the API stand-in at the address the app's setting names, running the
 * main thread until the server's answers have arrived, and calls to the server through ReqUtil.
 */
public class TestSupport {
	private static ApiServer server;

	public static ApiServer server() throws Exception {
		if (server == null) {
			String url = RuntimeEnvironment.getApplication().getString(R.string.api_server_url);
			server = ApiServer.start(Uri.parse(url).getPort());
		}
		return server;
	}

	/**
	 * Runs the main thread until the condition holds, with the clock moving as on a device: a
	 * task that reposts itself until some time has passed (a scroll animation) would else never end.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		Thread clock = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(10);
					ShadowSystemClock.advanceBy(Duration.ofMillis(10));
				}
			} catch (InterruptedException stopped) {
			}
		});
		clock.start();
		try {
			long deadline = System.currentTimeMillis() + 10000;
			while (!condition.call()) {
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			clock.interrupt();
			clock.join();
		}
	}

	/** Runs the main thread until the toast has shown. */
	public static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** GETs the path, or POSTs the fields when there are some, and returns the answer. */
	public static JSONObject call(String path, String... fields) throws Exception {
		server();
		final JSONObject[] answer = new JSONObject[1];
		ReqUtil.ReqCallBack keep = new ReqUtil.ReqCallBack() {
			@Override
			public void handData(JSONObject data) {
				answer[0] = data;
			}
		};
		if (fields.length == 0) {
			ReqUtil.doGet(path, keep);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			for (int i = 0; i < fields.length; i += 2) {
				params.put(fields[i], fields[i + 1]);
			}
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			list.add(params);
			ReqUtil.doPost(path, list, keep);
		}
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** Logs the mobile in as LoginActivity does, with the code the server sent. */
	public static void login(String mobile) throws Exception {
		call("/api/account/get_vcode?mobile=" + mobile);
		JSONObject answer = call("/api/account/login", "mobile", mobile, "vcode", server().codeFor(mobile));
		AppHelper.context().setPhone(mobile);
		AppHelper.context().setToken(answer.getJSONObject("data").getString("token"));
		AppHelper.context().setsIsLogin(true);
	}

	/** Places a pending order for the logged-in user and returns its id. */
	public static int placeOrder(String serviceId, String workerId) throws Exception {
		return call("/api/order/add?token=" + AppHelper.context().getToken(), "workerid", workerId, "serviceid",
				serviceId, "contacter", "王女士", "address", "北京市朝阳区建国路88号", "ordertime", "2030-05-01 09:30",
				"remark", "").getJSONObject("data").getInt("id");
	}
}

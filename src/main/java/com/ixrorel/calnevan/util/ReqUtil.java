/*
 * HTTP client for the app's API. doGet and doPost both lead into request, which builds the full
 * URL on the caller's thread, runs fetch on a shared thread pool and posts the parsed JSON back to
 * the main looper. Whether a request is a GET or a POST depends only on whether its body is null.
 */
package com.ixrorel.calnevan.util;

import android.os.Handler;
import android.os.Looper;

import com.ixrorel.calnevan.AppHelper;

import calnevan.ixrorel.com.easyhousekeeping.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the app's API server, whose address is the string resource api_server_url. Each
 * request runs on a worker thread; its callback runs on the main thread with the server's JSON,
 * or with code -1 and a message when the server cannot be reached.
 */
public class ReqUtil {

	public interface ReqCallBack {
		void handData(JSONObject data);
	}

	/**
	 * A cached pool creates a thread when none is idle and reuses it afterwards, so concurrent
	 * requests do not wait for each other.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void doGet(String path, ReqCallBack callback) {
		request(path, null, callback);
	}

	/**
	 * Every map in params is sent as fields of one form-encoded body.
	 */
	public static void doPost(String path, List<Map<String, String>> params, ReqCallBack callback) {
		// For example, [{a: "1 2"}, {b: "x&y"}] gives "a=1+2&b=x%26y". An empty list gives an
		// empty but non-null body, so the call is still a POST.
		StringBuilder body = new StringBuilder();
		try {
			for (Map<String, String> map : params) {
				for (Map.Entry<String, String> field : map.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(field.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch does not occur in
			// practice.
			throw new IllegalStateException(e);
		}
		request(path, body.toString(), callback);
	}

	private static void request(final String path, final String body, final ReqCallBack callback) {
		final String url = AppHelper.context().getString(R.string.api_server_url) + path;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result;
				try {
					result = new JSONObject(fetch(url, body));
				} catch (Exception e) {
					result = new JSONObject();
					try {
						result.put("code", -1).put("msg", "网络连接失败，请稍后重试");
					} catch (JSONException ignored) {
					}
				}
				final JSONObject data = result;
				// Posting to the main looper lets callbacks update views directly.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.handData(data);
					}
				});
			}
		});
	}

	private static String fetch(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop; with a non-empty buffer
		// it never returns 0.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return bytes.toString("UTF-8");
	}
}

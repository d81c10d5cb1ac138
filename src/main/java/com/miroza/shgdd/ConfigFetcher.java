/*
 * Downloads a URL's body as a UTF-8 string on a new background thread and hands it to a callback
 * on the main looper. fetch owns the threading and delivery, while get does the blocking request,
 * so the callback never runs on the network thread. Each call starts its own thread, with no retry
 * or cancel.
 */
package com.miroza.shgdd;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the game's config with an HTTP GET off the main thread. The body is handed to the
 * callback on the main thread; a failed request is only logged and the callback is not called.
 */
public class ConfigFetcher {

	public interface ConfigCallback {
		void onResult(String jsonData);
	}

	public static void fetch(final String url, final ConfigCallback callback) {
		// The handler is created on the calling thread but bound to the main looper, so fetch may
		// be called from any thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = get(url);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(body);
						}
					});
				} catch (IOException e) {
					Log.e("miroza", "==>> config request failed: " + url, e);
				}
			}
		}).start();
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		// HttpURLConnection throws IOException from getInputStream for a status of 400 or above,
		// so error bodies never reach the callback.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}

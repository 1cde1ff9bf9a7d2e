/*
 * Sends one POST per call on a new thread, with 15-second connect and read timeouts, and reads the
 * whole body as UTF-8 through BaseHelper. The resulting text is posted to the main looper, where
 * the callback receives it.
 */
package com.ixnevio.gamecenter.net;

import android.os.Handler;
import android.os.Looper;

import com.ixnevio.sdk.utils.BaseHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts to a URL on a background thread and hands the answer to the CallBack on the UI thread.
 */
public class HttpConnect {

	public void post(final String url, final CallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// Stays empty on any failure, so callers get an empty string instead of an
				// exception.
				String data = "";
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					// No body is written; all parameters travel in the URL.
					connection.setRequestMethod("POST");
					InputStream is = connection.getInputStream();
					data = BaseHelper.convertStreamToString(is);
				} catch (Exception e) {
					System.out.println("HttpConnect " + url + " failed: " + e);
				}
				final String answer = data;
				handler.post(new Runnable() {
					public void run() {
						// A null callback simply drops the answer.
						if (callBack != null) {
							callBack.callBack(answer);
						}
					}
				});
			}
		}).start();
	}
}

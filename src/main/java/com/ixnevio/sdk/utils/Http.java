package com.ixnevio.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Blocking HTTP calls of the account SDK; call them off the UI thread.
 */
public class Http {

	/**
	 * Posts the pairs form-encoded; the answer's body is under "data", null when the request failed.
	 */
	public static Map<String, Object> post(List<? extends NameValuePair> args, String url) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : args) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = connection.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			result.put("data", BaseHelper.convertStreamToString(connection.getInputStream()));
		} catch (Exception e) {
			BaseHelper.log("Http", url + " failed: " + e);
		}
		return result;
	}

	/**
	 * The image at the URL, or null when it can't be had.
	 */
	public static Bitmap getHttpBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}

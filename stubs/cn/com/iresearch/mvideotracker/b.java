// Small replacement of the third-party analytics tracker's sender: a() builds the event URL from
// the video info and an action code, b() sends it with a GET and gives 1 on a 2xx answer, 0
// otherwise.
package cn.com.iresearch.mvideotracker;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class b {
	static final String EVENT_URL = "http://mvt.analytics.example/mvt/event";

	public static String a(Context context, c info, String actionCode) {
		return EVENT_URL + "?uaid=" + encode(info.uaid) + "&vid=" + encode(info.videoId)
				+ "&vendor=" + encode(info.vendor) + "&action=" + encode(info.action)
				+ "&code=" + encode(actionCode) + "&duration=" + info.duration
				+ "&position=" + info.position + "&t=" + System.currentTimeMillis();
	}

	public static int b(Context context, String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(8000);
			return connection.getResponseCode() / 100 == 2 ? 1 : 0;
		} catch (Exception e) {
			return 0;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}

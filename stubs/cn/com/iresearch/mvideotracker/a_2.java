// Small replacement of the third-party analytics tracker's device identity: a() gives the stored
// id (or a new random one), a(String) stores it, b() reads the stored one back. Kept in the app's
// SharedPreferences.
package cn.com.iresearch.mvideotracker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a_2 {
	private static a_2 instance;
	private final SharedPreferences preferences;

	private a_2(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("mvideotracker", Context.MODE_PRIVATE);
	}

	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2(context);
		}
		return instance;
	}

	public String a() {
		String id = b();
		return id != null ? id : UUID.randomUUID().toString().replace("-", "");
	}

	public void a(String id) {
		preferences.edit().putString("uaid", id).apply();
	}

	public String b() {
		return preferences.getString("uaid", null);
	}
}

/*
 * Reads and writes string values in one private SharedPreferences file named by the mutable
 * prefsName field.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

	public static String prefsName = "TrineaAndroidCommon";
	
	public static String getPref(Context context, String key) {
		// Returns null when the key is absent.
		return getPrefOrDefault(context, key, null);
	}
	
	public static String getPrefOrDefault(Context context, String key, String d) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString(key, d);
	}
	
	public static boolean putPref(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}
}

/*
 * Reads and writes strings in the private shared-preferences file Constants.PREFS_NAME, and a key
 * that is missing reads as the empty string.
 */
package welsavel.pregnancy.calculator.utils;

import android.content.Context;

public class Utils {

	public static String getAppInstallId(Context context, String key) {
		return context.getSharedPreferences(Constants.PREFS_NAME, 0).getString(key, "");
	}

	public static void putAppInstallId(Context context, String key, String value) {
		context.getSharedPreferences(Constants.PREFS_NAME, 0).edit().putString(key, value).commit();
	}
}

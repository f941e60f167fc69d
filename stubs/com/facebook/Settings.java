// Sign-in stand-in for the Facebook SDK (the one served has other package names): no network.
package com.facebook;

import android.content.Context;

public class Settings {
	/**
	 * Sends no install report, unlike the SDK.
	 */
	public static void publishInstall(Context context, String applicationId) {
	}
}

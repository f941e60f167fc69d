// Working replacement for the AppRater pop-up library (not served): it counts launches and days
// since the first launch in shared preferences and shows the rating prompt when both are reached.
package com.tsavo.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
	private static final String PREFS = "apprater";
	private static int sDaysUntilPrompt;
	private static int sLaunchesUntilPrompt;
	private static int sPromptsToShow;
	private static String sMessage;

	public static void setDaysUntilPrompt(int days) {
		sDaysUntilPrompt = days;
	}

	public static void setLaunchesUntilPrompt(int launches) {
		sLaunchesUntilPrompt = launches;
	}

	public static void setPromptsToShow(int prompts) {
		sPromptsToShow = prompts;
	}

	public static void setMessageText(String message) {
		sMessage = message;
	}

	public static void app_launched(final Context context, String appInstanceId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		long now = System.currentTimeMillis();
		long firstLaunch = prefs.getLong("first_launch", now);
		long launches = prefs.getLong("launch_count", 0) + 1;
		int shown = prefs.getInt("prompts_shown", 0);
		boolean due = launches >= sLaunchesUntilPrompt && shown < sPromptsToShow
				&& now - firstLaunch >= sDaysUntilPrompt * 24L * 60 * 60 * 1000;
		prefs.edit().putLong("first_launch", firstLaunch).putLong("launch_count", launches)
				.putInt("prompts_shown", due ? shown + 1 : shown).commit();
		if (!due)
			return;
		new AlertDialog.Builder(context).setMessage(sMessage)
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNegativeButton("Later", null).show();
	}
}

// Stand-in for the Flurry analytics agent (not served): nothing is sent; session starts and ends,
// page views and events are kept in order so that a run can see them.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
	public static final List<String> log = new ArrayList<String>();

	public static void onStartSession(Context context, String apiKey) {
		log.add("start session");
	}

	public static void onEndSession(Context context) {
		log.add("end session");
	}

	public static void onPageView() {
		log.add("page view");
	}

	public static void logEvent(String event) {
		log.add(event);
	}
}

// Stand-in for the Burstly ad SDK (not served): no ads are fetched or shown; it keeps the
// activity lifecycle calls it was given so that a run can see them.
package com.burstly.lib.conveniencelayer;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Burstly {
	public static final List<String> lifecycle = new ArrayList<String>();

	public static void init(Activity activity, String publisherId) {
	}

	public static void onResumeActivity(Activity activity) {
		lifecycle.add("resume");
	}

	public static void onPauseActivity(Activity activity) {
		lifecycle.add("pause");
	}

	public static void onDestroyActivity(Activity activity) {
		lifecycle.add("destroy");
	}
}

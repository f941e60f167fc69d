// Stand-in for the Burstly banner (not served): showAd shows no ad.
package com.burstly.lib.conveniencelayer;

import android.app.Activity;

public class BurstlyBanner {
	public BurstlyBanner(Activity activity, int viewId) {
	}

	public void showAd() {
	}
}

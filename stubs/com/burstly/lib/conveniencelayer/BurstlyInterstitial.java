// Stand-in for the Burstly interstitial (not served): showAd shows no ad, it only counts the asks.
package com.burstly.lib.conveniencelayer;

import android.app.Activity;

public class BurstlyInterstitial {
	public int adsAsked = 0;

	public BurstlyInterstitial(Activity activity, String zoneId, String name, boolean cache) {
	}

	public void showAd() {
		adsAsked++;
	}
}

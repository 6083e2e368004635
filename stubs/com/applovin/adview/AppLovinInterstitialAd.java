// Stand-in for AppLovin's interstitial ads, which are not rebuilt here: no ad server is
// reachable, so no ad is ever ready and show() shows nothing.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {

	public static boolean isAdReadyToDisplay(Context context) {
		return false;
	}

	public static void show(Context context) {
	}
}

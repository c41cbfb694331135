/*
 * Stand-in for AdMob's interstitial: no ad network here, so a load never fills and
 * tells the listener so on the main looper, as the network would after its round trip.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(0);
				}
			}
		});
	}

	/**
	 * This is always false, unlike a real ad once it has loaded.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}

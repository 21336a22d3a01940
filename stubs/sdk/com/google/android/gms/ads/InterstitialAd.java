// Stand-in for Google Mobile Ads' full-screen ad (com.google.android.gms.ads.InterstitialAd): serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The listener is dropped here; the real ad keeps it for its callbacks.
	 */
	public void setAdListener(AdListener adListener) {
	}

	/** Nothing is loaded: isLoaded() stays false and the listener's onAdLoaded is never called. */
	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/** With nothing loaded there is nothing to show. */
	public void show() {
	}
}

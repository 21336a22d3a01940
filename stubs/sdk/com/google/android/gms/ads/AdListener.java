// Stand-in for Google Mobile Ads' ad event listener (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}

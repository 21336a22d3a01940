// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView): an empty view that serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Size and unit ID are dropped here; the real AdView stores them and needs both before
	 * loading.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** Serves no ad: the banner stays empty. */
	public void loadAd(AdRequest request) {
	}
}

// Stand-in for Google Mobile Ads' ad request and its builder (com.google.android.gms.ads.AdRequest).
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	private AdRequest() {
	}

	public static final class Builder {
		/**
		 * The device ID is ignored here; the real builder records it for the request.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

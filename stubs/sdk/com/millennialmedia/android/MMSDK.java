// Stand-in for the Millennial Media ad SDK's entry point (com.millennialmedia.android.MMSDK): serves no ad.
package com.millennialmedia.android;

import android.content.Context;

public final class MMSDK {
	private MMSDK() {
	}

	public static void initialize(Context context) {
	}
}

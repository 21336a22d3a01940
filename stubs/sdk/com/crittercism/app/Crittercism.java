// Stand-in for the Crittercism crash-reporting agent (com.crittercism.app.Crittercism): reports nothing.
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {
	private Crittercism() {
	}

	public static void init(Context context, String appId) {
	}
}

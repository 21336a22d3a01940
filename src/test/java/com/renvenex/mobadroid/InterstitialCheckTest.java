package com.renvenex.mobadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: an interstitial is loaded only when more than 45 minutes passed since the time stored for the last one. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialCheckTest {
	private static final String KEY = "timeOfLastInterstital";

	@Test
	public void loadsOnlyAfterMoreThan45MinutesAndStoresTheTime() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		ApplicationState app = (ApplicationState) launcher.getApplication();
		SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.settings), 0);
		long now = System.currentTimeMillis();
		long fortyFive = Duration.ofMinutes(45).toMillis();

		prefs.edit().putLong(KEY, now - fortyFive).commit();
		app.interstitial = null;
		app.interstitialCheck(launcher);
		assertNull(app.interstitial);
		assertEquals(now - fortyFive, prefs.getLong(KEY, 0));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		app.interstitialCheck(launcher);
		assertNotNull(app.interstitial);
		assertEquals(now + 1, prefs.getLong(KEY, 0));

		app.interstitial = null;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(44));
		app.interstitialCheck(launcher);
		assertNull(app.interstitial);
		assertEquals(now + 1, prefs.getLong(KEY, 0));
	}
}

package com.renvenex.mobadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An interstitial is loaded only when more than 45 minutes passed since the time stored for the last one. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialCheckTest {
	/**
	 * Must match the app's preference key exactly, spelling as it stands.
	 */
	private static final String KEY = "timeOfLastInterstital";

	@Test
	public void loadsOnlyAfterMoreThan45MinutesAndStoresTheTime() {
		// Taken before setup so the first stored time has a lower bound.
		long start = System.currentTimeMillis();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		ApplicationState app = (ApplicationState) launcher.getApplication();
		// Mode 0 is MODE_PRIVATE, the same file the app writes.
		SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.settings), 0);
		// The first launch finds no stored time: it loads one and stores the time.
		assertNotNull(app.interstitial);
		assertTrue(prefs.getLong(KEY, 0) >= start);
		long now = System.currentTimeMillis();
		long minute = 60000L;

		// 44 minutes since the last one: nothing is loaded and the stored time stays.
		prefs.edit().putLong(KEY, now - 44 * minute).commit();
		// Cleared so a load made by the check would show up as non-null.
		app.interstitial = null;
		app.interstitialCheck(launcher);
		assertNull(app.interstitial);
		// A check that loads nothing leaves the stored time unchanged.
		assertEquals(now - 44 * minute, prefs.getLong(KEY, 0));

		// 46 minutes: one is loaded and the time of this check is stored.
		prefs.edit().putLong(KEY, now - 46 * minute).commit();
		app.interstitialCheck(launcher);
		assertNotNull(app.interstitial);
		long stored = prefs.getLong(KEY, 0);
		// The stored time lies between the earlier now and the end of the check.
		assertTrue(stored >= now && stored <= System.currentTimeMillis());
	}
}

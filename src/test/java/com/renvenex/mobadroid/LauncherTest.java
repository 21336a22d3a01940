/*
 * Clicks each Launcher entry in turn. The jungle and server status entries show dialogs, which are
 * checked by type and dismissed. The champion and item entries start activities; open builds each
 * one from its recorded Intent, and assertBanner checks for the ad banner in its adholder
 * container.
 */
package com.renvenex.mobadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each of Launcher's four entries opens its screen or dialog; the screens carry the banner. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void eachEntryOpensItsScreen() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

		launcher.findViewById(R.id.launcher_jungle).performClick();
		Dialog jungle = ShadowDialog.getLatestDialog();
		assertTrue(jungle instanceof JungleTimerDialog && jungle.isShowing());
		jungle.dismiss();

		launcher.findViewById(R.id.launcher_server_status).performClick();
		Dialog status = ShadowDialog.getLatestDialog();
		assertTrue(status instanceof ServerStatus && status.isShowing());
		status.dismiss();

		assertBanner(open(launcher, R.id.launcher_champion, CharacterSelect.class));
		assertBanner(open(launcher, R.id.launcher_item, ItemSelect.class));
	}

	private static <T extends Activity> T open(Launcher launcher, int entry, Class<T> screen) {
		launcher.findViewById(entry).performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// The recorded Intent must name the expected screen before it is built.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, started).setup().get();
		// Posted work runs before the check so the banner is already in the holder when
		// assertBanner reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void assertBanner(Activity screen) {
		ViewGroup holder = (ViewGroup) screen.findViewById(R.id.adholder);
		// The banner must be the holder's first child.
		assertTrue(holder.getChildAt(0) instanceof AdView);
		// the shared banner keeps no screen alive
		assertSame(screen.getApplication(), holder.getChildAt(0).getContext());
	}
}

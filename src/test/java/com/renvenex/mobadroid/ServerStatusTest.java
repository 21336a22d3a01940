/*
 * Shows the server status dialog from Launcher and waits until its serverTask has finished, then
 * checks each region's text and spinner. A region present in the feed reads Online or Offline and
 * its spinner is made INVISIBLE. The Oceanic region, which the feed leaves out, keeps its spinner
 * and its empty text.
 */
package com.renvenex.mobadroid;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Launcher's server status dialog shows each region as the status feed says. */
@RunWith(RobolectricTestRunner.class)
public class ServerStatusTest {
	@Test
	public void regionsTurnOnlineOrOfflineAsTheFeedSays() {
		StandInServers.start();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launcher_server_status).performClick();
		final ServerStatus status = (ServerStatus) ShadowDialog.getLatestDialog();
		// The task field is read directly, and its FINISHED status is what shows that every region
		// has been handled.
		ChampionFlowTest.await(() -> status.serverTask.getStatus() == AsyncTask.Status.FINISHED);

		assertRegion(status, R.id.server_status_na_text, R.id.server_status_na_progress, "Online");
		assertRegion(status, R.id.server_status_euw_text, R.id.server_status_euw_progress, "Online");
		assertRegion(status, R.id.server_status_eune_text, R.id.server_status_eune_progress, "Offline");
		// "BUSY" is not ONLINE
		assertRegion(status, R.id.server_status_korea_text, R.id.server_status_korea_progress, "Offline");
		// The feed leaves Oceanic out: its spinner stays.
		assertEquals(View.VISIBLE, status.findViewById(R.id.server_status_oceanic_progress).getVisibility());
		// Empty text shows the region's label was never written.
		assertEquals("", ((TextView) status.findViewById(R.id.server_status_oceanic_text)).getText().toString());
	}

	private static void assertRegion(ServerStatus status, int text, int progress, String state) {
		assertEquals(state, ((TextView) status.findViewById(text)).getText().toString());
		// The spinner is hidden with INVISIBLE, not GONE, so the dialog's layout does not shift.
		assertEquals(View.INVISIBLE, status.findViewById(progress).getVisibility());
	}
}

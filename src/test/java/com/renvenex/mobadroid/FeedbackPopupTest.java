/*
 * Launches Launcher 51 times in one test and records, for each launch, which popup showed: the
 * social dialog fragment, a rating prompt or an upgrade prompt. Each launch sets up a fresh
 * activity and idles the main looper. popupOf then inspects the newest shown dialog, some launches
 * click a button, and the activity is paused, stopped and destroyed before the next launch. At the
 * end the recorded map must equal one built from the launch numbers: every multiple of 5 gives
 * rate when it ends in 5 and upgrade when it ends in 0, and launches 1 and 51 give social.
 */
package com.renvenex.mobadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The social popup on launches 1 and 51, the rating prompt on the 5th, 15th, ... and the upgrade prompt on the 10th, 20th, ... */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPopupTest {
	private static final String FREE = "https://play.google.com/store/apps/details?id=com.renvenex.mobadroid";
	private static final String PAID = "https://play.google.com/store/apps/details?id=com.renvenex.mobadroidpaid";

	/**
	 * Maps launch number to popup kind; launches that showed no popup get no entry, which the
	 * expected map must match.
	 */
	private final Map<Integer, String> shown = new TreeMap<Integer, String>();

	@Test
	public void popupsFollowTheLaunchCountAndTheirButtonsOpenOrClose() {
		Map<Integer, String> expected = new TreeMap<Integer, String>();
		// Each pass is one launch, and the expected popup depends on the launch count rising by
		// one per set-up Launcher.
		for (int launch = 1; launch <= 51; launch++) {
			ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
			shadowOf(Looper.getMainLooper()).idle();
			Launcher launcher = controller.get();
			// popupOf records the popup kind in shown and returns the dialog, or null when none is
			// showing.
			Dialog popup = popupOf(launch, launcher);
			if (launch == 1)
				assertOpens(launcher, ((AlertDialog) popup).getButton(DialogInterface.BUTTON_POSITIVE), popup,
						"https://social.example/YOUR_SOCIAL_PAGE");
			else if (launch == 51)
				assertOpens(launcher, ((AlertDialog) popup).getButton(DialogInterface.BUTTON_NEGATIVE), popup, null);
			else if (launch == 5 || launch == 20)
				assertOpens(launcher, popup.findViewById(R.id.marketButton), popup, launch == 5 ? FREE : PAID);
			else if (launch == 10)
				assertOpens(launcher, popup.findViewById(R.id.closeButton), popup, null);
			// The activity is paused and stopped before the dismissal check so that the stop step
			// has run.
			controller.pause().stop();
			// Feedback.finish() in onStop dismisses a popup left open (launch 15 and the others not clicked).
			if (popup != null)
				assertFalse(popup.isShowing());
			controller.destroy();
			// For example, launch 15 gives 15 % 10 == 5 and so rate, while launch 20 gives 0 and
			// so upgrade.
			if (launch % 5 == 0)
				expected.put(launch, launch % 10 == 5 ? "rate" : "upgrade");
		}
		// Neither 1 nor 51 is a multiple of 5, so these entries overwrite nothing the loop put in.
		expected.put(1, "social");
		expected.put(51, "social");
		assertEquals(expected, shown);
	}

	/** Records which popup this launch showed, with its texts checked; null when none. */
	private Dialog popupOf(int launch, Launcher launcher) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Only the newest entry of the shown-dialogs list is taken as this launch's popup, and
		// only while it is still showing.
		Dialog latest = dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
		if (latest == null || !latest.isShowing())
			return null;
		DialogFragment social = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("fragment_social");
		// The social popup is recognised by being the dialog of the fragment tagged
		// fragment_social, before the text checks used for the other two kinds.
		if (social != null && social.getDialog() == latest) {
			shown.put(launch, "social");
			return latest;
		}
		// The message text decides between rate and upgrade, and any other text fails on the
		// upgrade assertion that follows.
		boolean rate = text(latest, R.id.messageLabel).equals(launcher.getString(R.string.rate_text, "Mobadroid"));
		if (!rate)
			assertEquals(launcher.getString(R.string.upgrade_text, "Mobadroid"), text(latest, R.id.messageLabel));
		assertEquals(launcher.getString(rate ? R.string.rate_and_comment : R.string.upgrade), text(latest, R.id.marketButton));
		assertEquals(launcher.getString(rate ? R.string.maybe_later : R.string.close), text(latest, R.id.closeButton));
		shown.put(launch, rate ? "rate" : "upgrade");
		return latest;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void assertOpens(Launcher launcher, android.view.View button, Dialog popup, String url) {
		button.performClick();
		// Idling lets the dismissal and any started activity settle before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// A null url means the button must close the popup without starting any activity.
		if (url == null) {
			assertNull(started);
		} else {
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(url, started.getDataString());
		}
	}
}

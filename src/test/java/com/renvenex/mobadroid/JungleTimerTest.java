/*
 * Opens the jungle timer dialog from Launcher and drives its timers by moving the main looper's
 * clock forward. A timer is started, stopped, warned about, finished, read again after the dialog
 * is dismissed and reopened, and restarted. The second test builds JungleTimer instances directly
 * and calls onTick to check that the text follows the time-format preference. pass moves the
 * clock, seconds turns an m:ss reading into a count, and text and toastText read the dialog's and
 * the latest toast's text.
 */
package com.renvenex.mobadroid;

import static com.renvenex.mobadroid.ChampionFlowTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Jungle timers from Launcher, and a timer's tick text. */
@RunWith(RobolectricTestRunner.class)
public class JungleTimerTest {
	/**
	 * The application is cast to ApplicationState because the test reads mTts and calls onInit on
	 * it.
	 */
	ApplicationState app = (ApplicationState) RuntimeEnvironment.getApplication();

	@Test
	public void timersCountCancelWarnFinishAndSurviveReopening() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launcher_jungle).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.timer_baron_layout).performClick();
		// pass(0) runs work that is already posted without moving the clock, so the first tick has
		// landed.
		pass(0);
		// Ticks land a few milliseconds after each whole second, so 7:00 may already read 6:59.
		int start = seconds(text(d, R.id.timer_baron_text));
		assertTrue(start == 420 || start == 419);
		pass(1);
		// One second later the reading is exactly one lower, whichever of the two start values was
		// seen.
		assertEquals(start - 1, seconds(text(d, R.id.timer_baron_text)));
		// A second tap stops the timer: five seconds on, it reads 0:00 instead of counting on.
		d.findViewById(R.id.timer_baron_layout).performClick();
		pass(5);
		assertEquals("0:00", text(d, R.id.timer_baron_text));

		// Text-to-speech comes up: the engine reports success to the application.
		await(() -> app.mTts != null);
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		app.onInit(TextToSpeech.SUCCESS);
		d.findViewById(R.id.timer_our_wolves_layout).performClick();
		// The wolves timer starts at 0:50, so after 40 seconds 10 remain, and the warning toast is
		// shown.
		pass(40);
		assertEquals("Our wolves 10 seconds", toastText());

		// The timer keeps running across dismissing and reopening; 41 seconds in, 9 remain, and
		// the pattern allows for tick jitter.
		d.dismiss();
		launcher.findViewById(R.id.launcher_jungle).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		pass(1);
		assertTrue(text(again, R.id.timer_our_wolves_text).matches("0:0[1-9]"));
		// After 50 seconds in all the timer reads 0:00 and the finish toast appears.
		pass(9);
		assertEquals("0:00", text(again, R.id.timer_our_wolves_text));
		assertEquals("Our wolves", toastText());
		// Speech holds both the 10-second warning and the finish line, each spoken once.
		assertEquals(Arrays.asList("Our wolves in 10 seconds.", "Our wolves Finished"),
				shadowOf(app.mTts).getSpokenTextList());
		// one tap starts a finished timer again
		again.findViewById(R.id.timer_our_wolves_layout).performClick();
		pass(1);
		// The restarted timer starts again from 0:50, so one second on it reads 0:49, or 0:48 when
		// a tick lands late.
		assertTrue(text(again, R.id.timer_our_wolves_text).matches("0:4[89]"));
	}

	@Test
	public void tickTextFollowsTimeFormat() {
		JungleTimerDialog dialog = new JungleTimerDialog(app);
		TextView view = new TextView(app);
		// JungleTimer is an inner class, so it needs a dialog instance. onTick(125000) is 125
		// seconds left, which reads 2:05 in the default format.
		dialog.new JungleTimer(200000, 1000, "Dragon", view, null, "dragon_square").onTick(125000);
		assertEquals("2:05", view.getText().toString());
		// commit writes synchronously, and a new timer is built after the write, so it sees
		// "Seconds" and shows 125.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_timers_time_format", "Seconds").commit();
		dialog.new JungleTimer(200000, 1000, "Dragon", view, null, "dragon_square").onTick(125000);
		assertEquals("125", view.getText().toString());
	}

	private static void pass(int seconds) {
		// idleFor moves the looper's clock forward and runs every task posted for that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static int seconds(String mss) {
		// "6:59" becomes 6 * 60 + 59 = 419 seconds.
		return Integer.parseInt(mss.split(":")[0]) * 60 + Integer.parseInt(mss.split(":")[1]);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString();
	}
}

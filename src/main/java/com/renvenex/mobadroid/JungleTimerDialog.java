/*
 * Runs a board of 26 countdown slots for camps, inhibitors, wards, flash and wight, where tapping
 * a slot starts or cancels its timer. The timers are stored in the application-wide
 * ApplicationState.timers array rather than in the dialog, and onStop does not cancel them, so
 * they keep counting after the dialog stops. onCreate rebinds each existing timer to the new
 * dialog's label and icon and dims the icons of running timers, while onStop detaches the labels.
 * Each JungleTimer rewrites its label once a second, can show a toast and speak a warning at
 * configured seconds, and on finishing resets its label, undims its icon, speaks and toasts
 * according to the saved preferences.
 */
package com.renvenex.mobadroid;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class JungleTimerDialog extends Dialog {
	/**
	 * Spoken and toast label for each slot, indexed the same as times and appState.timers (0 to
	 * 25); all three must stay index-aligned because the click listener looks up all of them by
	 * one position.
	 */
	String names[] = new String[] { "Baron", "Our blue", "Our red",
			"Our wolves", "Our wraiths", "Our golems", "Dragon", "Their blue",
			"Their red", "Their wolves", "Their wraiths", "Their golems",
			"Our Inhib 1", "Our Inhib 2", "Our Inhib 3", "Their Inhib 1",
			"Their Inhib 2", "Their Inhib 3", "Sight Ward 1", "Sight Ward 2",
			"Vision Ward 1", "Vision Ward 2", "Flash 1", "Flash 2",
			"Their Wight", "Our Wight" };

	/**
	 * Countdown length per slot in milliseconds. For example 7 * 1000 * 60 = 420000 ms is seven
	 * minutes for slot 0, and 5 * 1000 * 10 = 50000 ms is fifty seconds for the wolves, wraiths,
	 * golems and wight slots.
	 */
	long times[] = new long[] { 7 * 1000 * 60, 5 * 1000 * 60, 5 * 1000 * 60,
			5 * 1000 * 10, 5 * 1000 * 10, 5 * 1000 * 10, 6 * 1000 * 60,
			5 * 1000 * 60, 5 * 1000 * 60, 5 * 1000 * 10, 5 * 1000 * 10,
			5 * 1000 * 10, 5 * 1000 * 60, 5 * 1000 * 60, 5 * 1000 * 60,
			5 * 1000 * 60, 5 * 1000 * 60, 5 * 1000 * 60, 3 * 1000 * 60,
			3 * 1000 * 60, 3 * 1000 * 60, 3 * 1000 * 60, 5 * 1000 * 60,
			5 * 1000 * 60, 5 * 1000 * 10, 5 * 1000 * 10 };

	public JungleTimerDialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.timer_dialog_fragment);
		super.onCreate(savedInstanceState);
		// The application context must be an ApplicationState, or this cast throws; its timers
		// array is shared with every dialog instance.
		final ApplicationState appState = (ApplicationState) getContext()
				.getApplicationContext();
		// timers[0]
		TextView txt = (TextView) this.findViewById(R.id.timer_baron_text);
		// A slot is null until it has first been tapped, so only the click listener is wired for
		// it; an existing timer is pointed at this dialog's views so its ticks update what is on
		// screen now.
		if (appState.timers[0] != null) {
			appState.timers[0].textView = txt;
			appState.timers[0].img = (ImageView) findViewById(R.id.timer_baron);
			toggleAlphaDark(appState.timers[0].started,
					appState.timers[0].img);
		}
		// The slot index given here selects the name, duration and shared timer slot, and the last
		// argument names the drawable shown in that timer's toasts.
		this.findViewById(R.id.timer_baron_layout).setOnClickListener(
				new JungleClickListener(0, txt,
						this.findViewById(R.id.timer_baron), "baron_nashor"));

		// timers[1]
		txt = (TextView) this.findViewById(R.id.timer_our_blue_text);
		// Each block below repeats the slot-0 steps for its own index; a mismatched index would
		// start the wrong duration and label for the tapped view.
		if (appState.timers[1] != null) {
			appState.timers[1].textView = txt;
			appState.timers[1].img = (ImageView) this
					.findViewById(R.id.timer_our_blue);
			toggleAlphaDark(appState.timers[1].started,
					appState.timers[1].img);
		}
		this.findViewById(R.id.timer_our_blue_layout).setOnClickListener(
				new JungleClickListener(1, txt,
						this.findViewById(R.id.timer_our_blue), "golem_square"));

		// timers[2]
		txt = (TextView) this.findViewById(R.id.timer_our_red_text);
		if (appState.timers[2] != null) {
			appState.timers[2].textView = txt;
			appState.timers[2].img = (ImageView) this
					.findViewById(R.id.timer_our_red);
			toggleAlphaDark(appState.timers[2].started,
					appState.timers[2].img);
		}
		this.findViewById(R.id.timer_our_red_layout).setOnClickListener(
				new JungleClickListener(2, txt,
						this.findViewById(R.id.timer_our_red),
						"lizard_square"));

		// timers[3]
		txt = (TextView) this.findViewById(R.id.timer_our_wolves_text);
		if (appState.timers[3] != null) {
			appState.timers[3].textView = txt;
			appState.timers[3].img = (ImageView) this
					.findViewById(R.id.timer_our_wolves);
			toggleAlphaDark(appState.timers[3].started,
					appState.timers[3].img);
		}
		this.findViewById(R.id.timer_our_wolves_layout).setOnClickListener(
				new JungleClickListener(3, txt,
						this.findViewById(R.id.timer_our_wolves),
						"wolf_square"));

		// timers[4]
		txt = (TextView) this.findViewById(R.id.timer_our_wraiths_text);
		if (appState.timers[4] != null) {
			appState.timers[4].textView = txt;
			appState.timers[4].img = (ImageView) this
					.findViewById(R.id.timer_our_wraiths);
			toggleAlphaDark(appState.timers[4].started,
					appState.timers[4].img);
		}
		this.findViewById(R.id.timer_our_wraiths_layout).setOnClickListener(
				new JungleClickListener(4, txt,
						this.findViewById(R.id.timer_our_wraiths),
						"wraith_square"));

		// timers[5]
		txt = (TextView) this.findViewById(R.id.timer_our_golems_text);
		if (appState.timers[5] != null) {
			appState.timers[5].textView = txt;
			appState.timers[5].img = (ImageView) this
					.findViewById(R.id.timer_our_golems);
			toggleAlphaDark(appState.timers[5].started,
					appState.timers[5].img);
		}
		this.findViewById(R.id.timer_our_golems_layout).setOnClickListener(
				new JungleClickListener(5, txt,
						this.findViewById(R.id.timer_our_golems),
						"golem_square"));

		// timers[6]
		txt = (TextView) this.findViewById(R.id.timer_dragon_text);
		if (appState.timers[6] != null) {
			appState.timers[6].textView = txt;
			appState.timers[6].img = (ImageView) this
					.findViewById(R.id.timer_dragon);
			toggleAlphaDark(appState.timers[6].started,
					appState.timers[6].img);
		}
		this.findViewById(R.id.timer_dragon_layout).setOnClickListener(
				new JungleClickListener(6, txt,
						this.findViewById(R.id.timer_dragon), "dragon_square"));

		// timers[7]
		txt = (TextView) this.findViewById(R.id.timer_their_blue_text);
		if (appState.timers[7] != null) {
			appState.timers[7].textView = txt;
			appState.timers[7].img = (ImageView) this
					.findViewById(R.id.timer_their_blue);
			toggleAlphaDark(appState.timers[7].started,
					appState.timers[7].img);
		}
		this.findViewById(R.id.timer_their_blue_layout).setOnClickListener(
				new JungleClickListener(7, txt,
						this.findViewById(R.id.timer_their_blue),
						"golem_square"));

		// timers[8]
		txt = (TextView) this.findViewById(R.id.timer_their_red_text);
		if (appState.timers[8] != null) {
			appState.timers[8].textView = txt;
			appState.timers[8].img = (ImageView) this
					.findViewById(R.id.timer_their_red);
			toggleAlphaDark(appState.timers[8].started,
					appState.timers[8].img);
		}
		this.findViewById(R.id.timer_their_red_layout).setOnClickListener(
				new JungleClickListener(8, txt,
						this.findViewById(R.id.timer_their_red),
						"lizard_square"));

		// timers[9]
		txt = (TextView) this.findViewById(R.id.timer_their_wolves_text);
		if (appState.timers[9] != null) {
			appState.timers[9].textView = txt;
			appState.timers[9].img = (ImageView) this
					.findViewById(R.id.timer_their_wolves);
			toggleAlphaDark(appState.timers[9].started,
					appState.timers[9].img);
		}
		this.findViewById(R.id.timer_their_wolves_layout).setOnClickListener(
				new JungleClickListener(9, txt,
						this.findViewById(R.id.timer_their_wolves),
						"wolf_square"));

		// timers[10]
		txt = (TextView) this.findViewById(R.id.timer_their_wraiths_text);
		if (appState.timers[10] != null) {
			appState.timers[10].textView = txt;
			appState.timers[10].img = (ImageView) this
					.findViewById(R.id.timer_their_wraiths);
			toggleAlphaDark(appState.timers[10].started,
					appState.timers[10].img);
		}
		this.findViewById(R.id.timer_their_wraiths_layout).setOnClickListener(
				new JungleClickListener(10, txt,
						this.findViewById(R.id.timer_their_wraiths),
						"wraith_square"));

		// timers[11]
		txt = (TextView) this.findViewById(R.id.timer_their_golems_text);
		if (appState.timers[11] != null) {
			appState.timers[11].textView = txt;
			appState.timers[11].img = (ImageView) this
					.findViewById(R.id.timer_their_golems);
			toggleAlphaDark(appState.timers[11].started,
					appState.timers[11].img);
		}
		this.findViewById(R.id.timer_their_golems_layout).setOnClickListener(
				new JungleClickListener(11, txt,
						this.findViewById(R.id.timer_their_golems),
						"golem_square"));

		// timers[12]
		txt = (TextView) this.findViewById(R.id.timer_our_inhib1_text);
		if (appState.timers[12] != null) {
			appState.timers[12].textView = txt;
			appState.timers[12].img = (ImageView) this
					.findViewById(R.id.timer_our_inhib1);
			toggleAlphaDark(appState.timers[12].started,
					appState.timers[12].img);
		}
		this.findViewById(R.id.timer_our_inhib1_layout).setOnClickListener(
				new JungleClickListener(12, txt,
						this.findViewById(R.id.timer_our_inhib1), "inhibitor"));

		// timers[13]
		txt = (TextView) this.findViewById(R.id.timer_our_inhib2_text);
		if (appState.timers[13] != null) {
			appState.timers[13].textView = txt;
			appState.timers[13].img = (ImageView) this
					.findViewById(R.id.timer_our_inhib2);
			toggleAlphaDark(appState.timers[13].started,
					appState.timers[13].img);
		}
		this.findViewById(R.id.timer_our_inhib2_layout).setOnClickListener(
				new JungleClickListener(13, txt,
						this.findViewById(R.id.timer_our_inhib2), "inhibitor"));

		// timers[14]
		txt = (TextView) this.findViewById(R.id.timer_our_inhib3_text);
		if (appState.timers[14] != null) {
			appState.timers[14].textView = txt;
			appState.timers[14].img = (ImageView) this
					.findViewById(R.id.timer_our_inhib3);
			toggleAlphaDark(appState.timers[14].started,
					appState.timers[14].img);
		}
		this.findViewById(R.id.timer_our_inhib3_layout).setOnClickListener(
				new JungleClickListener(14, txt,
						this.findViewById(R.id.timer_our_inhib3), "inhibitor"));

		// timers[15]
		txt = (TextView) this.findViewById(R.id.timer_their_inhib1_text);
		if (appState.timers[15] != null) {
			appState.timers[15].textView = txt;
			appState.timers[15].img = (ImageView) this
					.findViewById(R.id.timer_their_inhib1);
			toggleAlphaDark(appState.timers[15].started,
					appState.timers[15].img);
		}
		this.findViewById(R.id.timer_their_inhib1_layout).setOnClickListener(
				new JungleClickListener(15, txt,
						this.findViewById(R.id.timer_their_inhib1), "inhibitor"));

		// timers[16]
		txt = (TextView) this.findViewById(R.id.timer_their_inhib2_text);
		if (appState.timers[16] != null) {
			appState.timers[16].textView = txt;
			appState.timers[16].img = (ImageView) this
					.findViewById(R.id.timer_their_inhib2);
			toggleAlphaDark(appState.timers[16].started,
					appState.timers[16].img);
		}
		this.findViewById(R.id.timer_their_inhib2_layout).setOnClickListener(
				new JungleClickListener(16, txt,
						this.findViewById(R.id.timer_their_inhib2), "inhibitor"));

		// timers[17]
		txt = (TextView) this.findViewById(R.id.timer_their_inhib3_text);
		if (appState.timers[17] != null) {
			appState.timers[17].textView = txt;
			appState.timers[17].img = (ImageView) this
					.findViewById(R.id.timer_their_inhib3);
			toggleAlphaDark(appState.timers[17].started,
					appState.timers[17].img);
		}
		this.findViewById(R.id.timer_their_inhib3_layout).setOnClickListener(
				new JungleClickListener(17, txt,
						this.findViewById(R.id.timer_their_inhib3), "inhibitor"));

		// timers[18]
		txt = (TextView) this.findViewById(R.id.timer_our_sight_text);
		if (appState.timers[18] != null) {
			appState.timers[18].textView = txt;
			appState.timers[18].img = (ImageView) this
					.findViewById(R.id.timer_our_sight);
			toggleAlphaDark(appState.timers[18].started,
					appState.timers[18].img);
		}
		// Both sight-ward slots share one drawable name, as the vision-ward and flash pairs below
		// share theirs; only the index tells them apart.
		this.findViewById(R.id.timer_our_sight_layout).setOnClickListener(
				new JungleClickListener(18, txt,
						this.findViewById(R.id.timer_our_sight),
						"item_1020_glowing_orb"));

		// timers[19]
		txt = (TextView) this.findViewById(R.id.timer_their_sight_text);
		if (appState.timers[19] != null) {
			appState.timers[19].textView = txt;
			appState.timers[19].img = (ImageView) this
					.findViewById(R.id.timer_their_sight);
			toggleAlphaDark(appState.timers[19].started,
					appState.timers[19].img);
		}
		this.findViewById(R.id.timer_their_sight_layout).setOnClickListener(
				new JungleClickListener(19, txt,
						this.findViewById(R.id.timer_their_sight),
						"item_1020_glowing_orb"));

		// timers[20]
		txt = (TextView) this.findViewById(R.id.timer_our_vision_text);
		if (appState.timers[20] != null) {
			appState.timers[20].textView = txt;
			appState.timers[20].img = (ImageView) this
					.findViewById(R.id.timer_our_vision);
			toggleAlphaDark(appState.timers[20].started,
					appState.timers[20].img);
		}
		this.findViewById(R.id.timer_our_vision_layout).setOnClickListener(
				new JungleClickListener(20, txt,
						this.findViewById(R.id.timer_our_vision),
						"item_096_eye_of_the_observer"));

		// timers[21]
		txt = (TextView) this.findViewById(R.id.timer_their_vision_text);
		if (appState.timers[21] != null) {
			appState.timers[21].textView = txt;
			appState.timers[21].img = (ImageView) this
					.findViewById(R.id.timer_their_vision);
			toggleAlphaDark(appState.timers[21].started,
					appState.timers[21].img);
		}
		this.findViewById(R.id.timer_their_vision_layout).setOnClickListener(
				new JungleClickListener(21, txt,
						this.findViewById(R.id.timer_their_vision),
						"item_096_eye_of_the_observer"));

		// timers[22]
		txt = (TextView) this.findViewById(R.id.timer_our_flash_text);
		if (appState.timers[22] != null) {
			appState.timers[22].textView = txt;
			appState.timers[22].img = (ImageView) this
					.findViewById(R.id.timer_our_flash);
			toggleAlphaDark(appState.timers[22].started,
					appState.timers[22].img);
		}
		this.findViewById(R.id.timer_our_flash_layout).setOnClickListener(
				new JungleClickListener(22, txt,
						this.findViewById(R.id.timer_our_flash),
						"summoner_flash"));

		// timers[23]
		txt = (TextView) this.findViewById(R.id.timer_their_flash_text);
		if (appState.timers[23] != null) {
			appState.timers[23].textView = txt;
			appState.timers[23].img = (ImageView) this
					.findViewById(R.id.timer_their_flash);
			toggleAlphaDark(appState.timers[23].started,
					appState.timers[23].img);
		}
		this.findViewById(R.id.timer_their_flash_layout).setOnClickListener(
				new JungleClickListener(23, txt,
						this.findViewById(R.id.timer_their_flash),
						"summoner_flash"));

		// timers[24]
		txt = (TextView) this.findViewById(R.id.timer_their_wight_text);
		if (appState.timers[24] != null) {
			appState.timers[24].textView = txt;
			appState.timers[24].img = (ImageView) this
					.findViewById(R.id.timer_their_wight);
			toggleAlphaDark(appState.timers[24].started,
					appState.timers[24].img);
		}
		// Slot 24 is their wight and 25 is ours, matching the order at the end of names.
		this.findViewById(R.id.timer_their_wight_layout).setOnClickListener(
				new JungleClickListener(24, txt,
						this.findViewById(R.id.timer_their_wight), "wight"));

		// timers[25]
		txt = (TextView) this.findViewById(R.id.timer_our_wight_text);
		if (appState.timers[25] != null) {
			appState.timers[25].textView = txt;
			appState.timers[25].img = (ImageView) this
					.findViewById(R.id.timer_our_wight);
			toggleAlphaDark(appState.timers[25].started,
					appState.timers[25].img);
		}
		this.findViewById(R.id.timer_our_wight_layout).setOnClickListener(
				new JungleClickListener(25, txt,
						this.findViewById(R.id.timer_our_wight), "wight"));

	}

	@Override
	public Bundle onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	// Dims the timer icon while its timer is running.
	@SuppressLint("NewApi")
	private void toggleAlphaDark(boolean started, View v) {
		// View.setAlpha exists only from Honeycomb on, so on older versions the icon is never
		// dimmed.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			float alpha = (started) ? 0.5f : 1.0f;
			View icon;
			// v is either the icon itself (as passed from onCreate and onFinish) or a slot layout
			// (as passed from a click), whose icon is its first or second child.
			if (v instanceof ImageView) {
				icon = v;
			} else {
				icon = ((ViewGroup) v).getChildAt(0);
			}
			// When the first child is not an ImageView, the second child is assumed to be the icon
			// and gets the alpha.
			if (icon instanceof ImageView) {
				icon.setAlpha(alpha);
			} else {
				((ViewGroup) v).getChildAt(1).setAlpha(alpha);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// The dialog is hidden first, then the base class handles back as it normally would.
		this.hide();
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair the platform does not route the back key to onBackPressed, so it is
		// forwarded here by hand; later versions rely on the framework.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		final ApplicationState appState = (ApplicationState) getContext()
				.getApplicationContext();
		// Only the labels are detached; the timers keep running and onTick skips label updates
		// while textView is null, but img is left in place so onFinish still undims it.
		for (JungleTimer t : appState.timers) {
			if (t != null) {
				t.textView = null;
			}
		}
		super.onStop();
	}

	/**
	 * Handles taps on one slot layout, toggling that slot's timer between running and stopped.
	 */
	private class JungleClickListener implements View.OnClickListener {
		TextView textView;
		/**
		 * Index into names, times and appState.timers for this slot.
		 */
		private int pos;
		View icon;
		String fileName;

		public JungleClickListener(int position, TextView textView, View icon,
				String fileName) {
			// This label is handed to every new timer started from this slot.
			this.textView = textView;
			this.pos = position;
			this.icon = icon;
			this.fileName = fileName;
		}

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			final ApplicationState appState = (ApplicationState) getContext()
					.getApplicationContext();
			// The timer is read on every tap, not captured once, because each start replaces the
			// array entry with a new object.
			final JungleTimer timer = appState.timers[pos];
			// Running timers are stopped; a null slot, or a timer whose onFinish already cleared
			// started, is (re)started instead.
			if (timer != null && timer.started) {
				// Cancelling stops future ticks and onFinish, so the label and icon are reset here
				// by hand and started cleared so the next tap restarts.
				timer.cancel();
				timer.textView.setText(R.string._0_00);
				timer.started = false;
				toggleAlphaDark(false, v);
			} else {
				// The tapped layout is dimmed at once, before the new timer's first tick.
				toggleAlphaDark(true, v);
				if (timer != null) {
					// Any stale timer in the slot is cancelled so two timers never run for one
					// slot.
					timer.cancel();
				}
				ImageView img;
				// The icon is taken from the tapped layout, first or second child, so the new
				// timer can undim it when it finishes.
				if (((ViewGroup) v).getChildAt(0) instanceof ImageView) {
					img = (ImageView) ((ViewGroup) v).getChildAt(0);
				} else {
					img = (ImageView) ((ViewGroup) v).getChildAt(1);
				}
				// start() returns the CountDownTimer itself, hence the cast; a fresh timer is
				// built on each start, so preference changes take effect from the next tap.
				appState.timers[pos] = (JungleTimer) new JungleTimer(
						times[pos], 1000, names[pos], textView, img, fileName)
						.start();
				// Set after start so the slot reads as running until a tap cancels it or onFinish
				// clears it.
				appState.timers[pos].started = true;

			}

		}
	}

	/**
	 * A one-second-interval countdown that carries its slot's label, views and preference flags,
	 * and drives the on-screen label, warnings and the finish notice.
	 */
	public class JungleTimer extends CountDownTimer {
		/**
		 * True from the click listener's start until a tap cancels it or onFinish runs; onCreate
		 * and the listener read it to decide dimming and toggling.
		 */
		boolean started = false;
		String text;
		TextView textView;
		ImageView img;
		String fileName;
		/**
		 * These five flags are read once in the constructor, so a running timer ignores later
		 * preference changes; the warning seconds, by contrast, are reread on each tick.
		 */
		boolean minSec;
		boolean voice;
		boolean warn;
		boolean toast;
		boolean voiceWarn;

		public JungleTimer(long millisInFuture, long countDownInterval,
				String text, TextView textView, ImageView img, String fileName) {
			// Interval 1000 ms means onTick is asked for about once a second.
			super(millisInFuture, countDownInterval);
			this.text = text;
			this.textView = textView;
			this.img = img;
			this.fileName = fileName;
			// Only the exact stored value "Minutes and Seconds" (also the default) selects the
			// m:ss format; any other value shows plain seconds.
			minSec = PreferenceManager.getDefaultSharedPreferences(
					getContext()).getString("settings_timers_time_format",
					"Minutes and Seconds").equals("Minutes and Seconds");
			voice = PreferenceManager
					.getDefaultSharedPreferences(getContext())
					.getBoolean("pref_timers_voice", true);

			// All four boolean preferences default to true, so a fresh install has voice, warning
			// toast, finish toast and voice warning all on.
			warn = PreferenceManager
					.getDefaultSharedPreferences(getContext())
					.getBoolean("pref_timers_warning", true);
			toast = PreferenceManager
					.getDefaultSharedPreferences(getContext())
					.getBoolean("pref_timers_toast", true);
			voiceWarn = PreferenceManager.getDefaultSharedPreferences(
					getContext()).getBoolean("pref_timers_warning_voice", true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the part-second, so 59999 ms shows as 59, that is 0:59. Ticks
			// are not guaranteed to land on every whole second, so a warning at a set second can
			// be skipped if a tick skips that second.
			long seconds = millisUntilFinished / 1000;
			// The label is null after onStop detached it, in which case only the warnings below
			// still run.
			if (textView != null) {
				// For example 125 seconds gives mins 2 and secs 125 - 120 = 5, shown as 2:05; %02d
				// pads the seconds to two digits.
				if (minSec) {
					long mins = seconds / 60;
					long secs = seconds - (mins * 60);
					this.textView.setText(String
							.format("%01d:%02d", mins, secs));
				} else {
					// Plain format shows the whole-second count only, such as 125.
					this.textView.setText("" + seconds);
				}
			}
			// Both warning times are stored as strings and must parse as integers; Integer.valueOf
			// throws on anything else, on every tick.
			String value = PreferenceManager.getDefaultSharedPreferences(
					getContext()).getString("settings_timers_warning_time", "10");
			int warningSeconds = Integer.valueOf(value);
			value = PreferenceManager.getDefaultSharedPreferences(getContext())
					.getString("settings_timers_voice_warning_time", "10");
			int voiceWarningSeconds = Integer.valueOf(value);
			// Voice warning fires only on the tick whose whole-second count equals
			// voiceWarningSeconds, and only if text-to-speech has been set up (canSpeak).
			// QUEUE_FLUSH drops anything already queued for speaking.
			if (seconds == voiceWarningSeconds
					&& voiceWarn
					&& ((ApplicationState) getContext()
							.getApplicationContext()).canSpeak) {
				((ApplicationState) getContext().getApplicationContext()).mTts
						.speak(this.text + " in " + voiceWarningSeconds + " seconds.",
								TextToSpeech.QUEUE_FLUSH, null);
			}
			// As with the voice warning, this fires only on a tick whose whole-second count equals
			// the setting, so with the default of 10 it shows when the label reads 0:10.
			if (seconds == warningSeconds && warn) {
				LayoutInflater inflater = getLayoutInflater();
				// The toast uses this detached inflated layout; the image and text below are set
				// on it.
				View layout = inflater.inflate(R.layout.custom_toast, null);

				inflater.inflate(R.layout.custom_toast,
						(ViewGroup) findViewById(R.id.toast_layout_root));

				Resources res = getContext().getResources();
				// The drawable is resolved by name from fileName within the package named by the
				// package_name string, so fileName must match a drawable resource name.
				int resId = res.getIdentifier(fileName, "drawable",
						res.getString(R.string.package_name));
				ImageView image = (ImageView) layout
						.findViewById(R.id.custom_toast_image);
				image.setImageResource(resId);

				TextView toastText = (TextView) layout
						.findViewById(R.id.custom_toast_text);
				toastText.setText(this.text + " " + seconds + " seconds");

				// A custom-view toast is shown at the bottom for the long duration, with the
				// slot's icon and text such as "Dragon 10 seconds".
				Toast toast = new Toast(getContext());
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {
			// Clearing started lets the next tap go to the start branch instead of the cancel
			// branch, while the finished timer stays in its slot.
			started = false;
			// The label may be null if the dialog was stopped, so it is reset only when still
			// attached.
			if (this.textView != null) {
				this.textView.setText(R.string._0_00);
			}
			// Only img, not the label, is kept across onStop, so the icon is undimmed even when
			// the dialog is no longer showing.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				toggleAlphaDark(false, this.img);
			}
			// Speaks "<name> Finished" only when voice is on and ApplicationState reports speech
			// ready; QUEUE_FLUSH replaces any warning still being spoken.
			if (voice
					&& ((ApplicationState) getContext()
							.getApplicationContext()).canSpeak) {
				((ApplicationState) getContext().getApplicationContext()).mTts
						.speak(this.text + " Finished",
								TextToSpeech.QUEUE_FLUSH, null);
			}
			// Same toast construction as the tick warning, but the text is the slot name alone.
			if (toast) {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.custom_toast, null);

				inflater.inflate(R.layout.custom_toast,
						(ViewGroup) findViewById(R.id.toast_layout_root));

				Resources res = getContext().getResources();
				int resId = res.getIdentifier(fileName, "drawable",
						res.getString(R.string.package_name));
				ImageView image = (ImageView) layout
						.findViewById(R.id.custom_toast_image);
				image.setImageResource(resId);

				TextView toastText = (TextView) layout
						.findViewById(R.id.custom_toast_text);
				toastText.setText(this.text);

				Toast toast = new Toast(getContext());
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}
		}
	}

}

/*
 * Exercises SettingsActivity as reached from the champion list's menu. Values are written straight
 * to the default SharedPreferences before the screens start. The first test checks the summaries,
 * the refusal of bad numbers, and that the list/grid and guide-site choices reach CharacterSelect,
 * ItemSelect and the guidelist services. It also checks that choosing a language restarts Launcher
 * in the new locale and that the language is applied again when the application starts next. The
 * other tests call numberCheckListener directly, or write settings_language and watch the default
 * locale follow. click finds a preference's row in the root adapter and clicks it, and choose then
 * picks an entry in the list dialog that opens.
 */
package com.renvenex.mobadroid;

import static com.renvenex.mobadroid.ChampionFlowTest.await;
import static com.renvenex.mobadroid.ChampionListTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings from the champion list's menu, and the rules under it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void settingsShowRefuseAndReachTheScreens() {
		// Written before Launcher starts, so every screen built later reads List for items and 15
		// for the warning time.
		prefs.edit().putString("settings_item_grid_listview", "List").putString("settings_timers_warning_time", "15").commit();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launcher_champion).performClick();
		ActivityController<CharacterSelect> champs = Robolectric.buildActivity(CharacterSelect.class, shadowOf(launcher).getNextStartedActivity()).setup();
		await(() -> champs.get().adapter != null);
		shadowOf(champs.get()).clickMenuItem(R.id.action_settings);
		Intent open = shadowOf(champs.get()).getNextStartedActivity();
		// The champion list is paused while settings is open and resumed later, so it picks up the
		// changes on resume.
		champs.pause();
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		assertEquals("Settings", s.getTitle().toString());
		assertEquals("List", s.findPreference("settings_item_grid_listview").getSummary());
		assertEquals("Grid", s.findPreference("settings_champion_grid_listview").getSummary());
		assertEquals("15 seconds", s.findPreference("settings_timers_warning_time").getSummary());

		// Neither "12a" nor the empty string is taken: a toast names the value and the stored
		// value stays 15.
		for (String bad : new String[] {"12a", ""}) {
			click(s, "settings_timers_warning_time");
			((EditTextPreference) s.findPreference("settings_timers_warning_time")).getEditText().setText(bad);
			// The positive button passes the typed text to the preference's change check.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(bad + " is not a valid number", ShadowToast.getTextOfLatestToast());
			assertEquals("15", prefs.getString("settings_timers_warning_time", null));
		}

		// Index 1 of the layout choices is List, as the new summary shows.
		choose(s, "settings_champion_grid_listview", 1);
		assertEquals("List", s.findPreference("settings_champion_grid_listview").getSummary());
		// Clicking the Mobafire guide-list preference turns that site off, so the guide lists
		// below come only from the other two sites.
		click(s, "pref_guidelist_mobafire");
		champs.resume();
		idle();
		// On resume the champion screen swaps to the list view and hides the grid with GONE.
		assertEquals(View.VISIBLE, champs.get().findViewById(R.id.character_list).getVisibility());
		assertEquals(View.GONE, champs.get().findViewById(R.id.character_grid).getVisibility());
		launcher.findViewById(R.id.launcher_item).performClick();
		ItemSelect items = Robolectric.buildActivity(ItemSelect.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		idle();
		// The item screen shows its list as well, because settings_item_grid_listview was set to
		// List at the start.
		assertEquals(View.VISIBLE, items.findViewById(R.id.character_list).getVisibility());
		// Clicking the first champion starts GuideViewer, and building that screen starts the
		// guidelist services that are inspected below.
		champs.get().adapter.getView(0, null, (ViewGroup) champs.get().findViewById(R.id.character_list)).performClick();
		Robolectric.buildActivity(GuideViewer.class, shadowOf(champs.get()).getNextStartedActivity()).setup();
		List<String> sites = new ArrayList<>();
		// Every started service is drained, and only the site extra of guidelist requests is kept;
		// Mobafire is not among them.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			if ("guidelist".equals(i.getAction()))
				sites.add(i.getStringExtra("site"));
		assertEquals(Arrays.asList("Solomid", "LolPro"), sites);

		// Index 1 of the language choices is pt_BR, which the locale and titles below confirm.
		choose(s, "settings_language", 1);
		Intent restart = shadowOf(s).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), restart.getComponent().getClassName());
		// Launcher is started with FLAG_ACTIVITY_CLEAR_TOP, so the screens above it are cleared
		// and the app comes back up in the new language.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(new Locale("pt", "BR"), Locale.getDefault());
		assertEquals("Português (Brasil)", s.findPreference("settings_language").getTitle());
		Launcher relaunched = Robolectric.buildActivity(Launcher.class, restart).setup().get();
		assertEquals("Itens", ((TextView) relaunched.findViewById(R.id.launcher_item)).getText().toString());
		assertEquals("Campeões", ((TextView) relaunched.findViewById(R.id.launcher_champion)).getText().toString());
		// A new settings screen already shows its summary text in Portuguese.
		assertEquals("15 segundos", Robolectric.buildActivity(SettingsActivity.class).setup().get().findPreference("settings_timers_warning_time").getSummary());
		// The next start of the application applies the stored language again.
		Locale.setDefault(Locale.US);
		app.onCreate();
		assertEquals(new Locale("pt", "BR"), Locale.getDefault());
		assertEquals(new Locale("pt", "BR"), app.getResources().getConfiguration().locale);
	}

	@Test
	public void numberCheckTakesOnlyDigits() {
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Preference p = s.findPreference("settings_timers_voice_warning_time");
		// Any string of digits passes, leading zeros included, and the last accepted value becomes
		// the summary, here "30 seconds".
		for (String ok : new String[] {"0", "007", "30"})
			assertTrue(ok, s.numberCheckListener.onPreferenceChange(p, ok));
		assertEquals("30 seconds", p.getSummary());
		// Empty text, a sign, a decimal point, a leading space and a trailing letter are each
		// refused.
		for (String bad : new String[] {"", "-5", "1.5", " 5", "5s"})
			assertFalse(bad, s.numberCheckListener.onPreferenceChange(p, bad));
	}

	@Test
	public void languageValueSplitsAtUnderscore() {
		// The activity is set up first; the later writes to settings_language are then seen to
		// change the default locale.
		Robolectric.buildActivity(SettingsActivity.class).setup();
		// "pt_BR" splits at the underscore into language pt and country BR.
		prefs.edit().putString("settings_language", "pt_BR").commit();
		assertEquals("pt", Locale.getDefault().getLanguage());
		assertEquals("BR", Locale.getDefault().getCountry());
		// "en" has no underscore, so the locale has a language only.
		prefs.edit().putString("settings_language", "en").commit();
		assertEquals(new Locale("en"), Locale.getDefault());
	}

	private static void click(SettingsActivity s, String key) {
		PreferenceScreen screen = s.getPreferenceScreen();
		// Every row of the root adapter is compared by identity with the preference, and a match
		// is clicked with its position as the id; a key not on the root screen clicks nothing.
		for (int p = 0; p < screen.getRootAdapter().getCount(); p++)
			if (screen.getRootAdapter().getItem(p) == s.findPreference(key))
				screen.onItemClick(s.getListView(), null, p, p);
		idle();
	}

	private static void choose(SettingsActivity s, String key, int index) {
		click(s, key);
		// Picks the entry at index in the list dialog that the click opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle();
	}
}

/*
 * Settings screen built from the settings preference XML. The activity listens to the default
 * shared preferences from onCreate until onDestroy and keeps the summaries of three list
 * preferences and the warning time showing the current choice. Both timer warning fields pass
 * through a digits-only check before a value is stored. Choosing a language applies the new locale
 * to the app resources and restarts the launcher; onResume also paints the whole view tree with
 * the default background colour.
 */
package com.renvenex.mobadroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);
		
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		
		Preference warningTime = getPreferenceScreen().findPreference("settings_timers_warning_time");
		Preference voiceWarningTime = getPreferenceScreen().findPreference("settings_timers_voice_warning_time");
		// Both fields share one listener; a rejected value is not saved because the listener
		// returns false.
		warningTime.setOnPreferenceChangeListener(numberCheckListener);
		voiceWarningTime.setOnPreferenceChangeListener(numberCheckListener);
		
		ListPreference listPreference = (ListPreference)findPreference("settings_language");
		// The language row shows the label of the selected entry as its title instead of a fixed
		// title.
		listPreference.setTitle(listPreference.getEntry());
	}

	Preference.OnPreferenceChangeListener numberCheckListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean change = numberCheck(newValue);
			if (change) {
				// The summary changes only when the value is accepted, for example 15 becomes "15"
				// followed by the seconds string.
				preference.setSummary(newValue.toString()+" "+getString(R.string.seconds));
			}
			return change;
		}
	};
	
	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Summaries are refreshed on every resume; the defaults passed here must be among the
		// entry values, otherwise findIndexOfValue returns -1 and the summary is left as it was.
		String key = "settings_champion_grid_listview";
		ListPreference lp = (ListPreference)findPreference(key);
		String value = PreferenceManager.getDefaultSharedPreferences(this).getString(key, "Grid");
		int i = lp.findIndexOfValue(value);
		if(i >= 0) {
			String newText = (String) lp.getEntries()[i];
			lp.setSummary(newText);
		}
		
		key = "settings_item_grid_listview";
		lp = (ListPreference)findPreference(key);
		value = PreferenceManager.getDefaultSharedPreferences(this).getString(key, "Grid");
		i = lp.findIndexOfValue(value);
		if(i >= 0) {
			String newText = (String) lp.getEntries()[i];
			lp.setSummary(newText);
		}
		
		key = "settings_timers_time_format";
		lp = (ListPreference)findPreference(key);
		value = PreferenceManager.getDefaultSharedPreferences(this).getString(key, "Minutes and Seconds");
		i = lp.findIndexOfValue(value);
		if(i >= 0) {
			String newText = (String) lp.getEntries()[i];
			lp.setSummary(newText);
		}
		
		// In this class only the warning time gets its summary here; the voice warning time
		// summary is set only after a new value passes numberCheckListener.
		key = "settings_timers_warning_time";
		EditTextPreference etp = (EditTextPreference)findPreference(key);
		value = PreferenceManager.getDefaultSharedPreferences(this).getString(key, "10");
		etp.setSummary(value+" "+getString(R.string.seconds));
		
		// Starts from the decor view so that every view in the window, list rows included, gets
		// the same background.
		ViewGroup root = (ViewGroup)getWindow().getDecorView();
		setBackgroundColorForViewTree(root, getResources().getColor(R.color.default_bg));
	}
	
	/**
	 * Called for every change to the default preferences, including keys not on this screen; keys
	 * outside the four branches are ignored.
	 */
	public void onSharedPreferenceChanged (SharedPreferences options, String key) {
		if (key.equals("settings_champion_grid_listview")) {
			ListPreference lp = (ListPreference)findPreference(key);
			String value = options.getString(key, "Grid");
			int i = lp.findIndexOfValue(value);
			if(i >= 0) {
				String newText = (String) lp.getEntries()[i];
				lp.setSummary(newText);
			}
		} else if (key.equals("settings_item_grid_listview")) {
			ListPreference lp = (ListPreference)findPreference(key);
			String value = options.getString(key, "Grid");
			int i = lp.findIndexOfValue(value);
			if(i >= 0) {
				String newText = (String) lp.getEntries()[i];
				lp.setSummary(newText);
			}
		} else if (key.equals("settings_timers_time_format")) {
			ListPreference lp = (ListPreference)findPreference(key);
			String value = options.getString(key, "Minutes and Seconds");
			int i = lp.findIndexOfValue(value);
			if(i >= 0) {
				String newText = (String) lp.getEntries()[i];
				lp.setSummary(newText);
			}
		} else if (key.equals("settings_language")){
			
			ListPreference lp = (ListPreference)findPreference(key);
			lp.setTitle(lp.getEntry());
			
			// A value such as "pt_BR" is split into language "pt" and country "BR", while "en" has
			// no underscore and becomes a language-only locale; index > 0 also treats a leading
			// underscore as language-only.
			String localeString = options.getString(key, "en");
			Locale locale;
			int index = localeString.indexOf("_");
			if (index>0)
				locale = new Locale(localeString.substring(0,index), localeString.substring(index+1));
			else
				locale = new Locale(localeString);
			
			// Changes both the JVM default locale and the application's resource configuration;
			// the new Configuration object carries only the locale.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			// With CLEAR_TOP, activities above an existing Launcher are finished and the Launcher
			// itself is recreated, so its text is reloaded in the new locale.
			Intent relaunch = new Intent(getBaseContext(), Launcher.class);
			relaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(relaunch);
		}
	}
	
	/**
	 * Depth-first: each descendant gets the colour after its own children, and the root gets it
	 * last.
	 */
	private static void setBackgroundColorForViewTree(ViewGroup vg, int color) {
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			if (child instanceof ViewGroup)
				setBackgroundColorForViewTree((ViewGroup) child,color);
			child.setBackgroundColor(color);
		}
		vg.setBackgroundColor(color);
	}
	
	private boolean numberCheck(Object newValue) {
		boolean change = false;
		// The empty check is needed because "\\d*" also matches the empty string; "12" passes,
		// while "1.5" or "-3" is rejected with a short toast.
		if (newValue.toString().equals("") || !newValue.toString().matches("\\d*")) {
		    Context context = SettingsActivity.this;
		    String message = newValue+" "+getResources().getString(R.string.is_an_invalid_number);
		    int duration = Toast.LENGTH_SHORT;

		    Toast toast = Toast.makeText(context, message, duration);
		    toast.show();
		    change = false;
		} else {
			change = true;
		}
		return change;
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}

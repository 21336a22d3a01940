/*
 * Main menu screen: each of four buttons opens the jungle timer dialog, the champion selection,
 * the server status dialog or the item selection. On creation it also starts the feedback prompt
 * and, when the ads resource flag is set, asks the application object for an interstitial check. A
 * launch counter in the default shared preferences decides when the social dialog appears.
 */
package com.renvenex.mobadroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.renvenex.feedback.Feedback;

public class Launcher extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.launcher);
		super.onCreate(savedInstanceState);
		Feedback.getRenveNexFeedback("Mobadroid",this,"https://play.google.com/store/apps/details?id=com.renvenex.mobadroid","https://play.google.com/store/apps/details?id=com.renvenex.mobadroidpaid");
		// The cast requires the manifest's application class to be ApplicationState, otherwise it
		// throws ClassCastException.
		if (getResources().getBoolean(R.bool.ads)) {
			ApplicationState appState = (ApplicationState)getApplication();
			appState.interstitialCheck(this);
		}
		findViewById(R.id.launcher_jungle).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){new JungleTimerDialog(Launcher.this).show();}});
		findViewById(R.id.launcher_champion).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){startActivity(new Intent(Launcher.this, CharacterSelect.class));}});
		findViewById(R.id.launcher_server_status).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){new ServerStatus(Launcher.this).show(); }});
		findViewById(R.id.launcher_item).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){startActivity(new Intent(Launcher.this, ItemSelect.class));}});
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Despite the key name this is a running launch count, not a one-time flag.
		int launchCount = prefs.getInt("displayed_onetime_social_popup", 0);
		// The count starts at 0, so the first launch shows the popup and then every 50th: stored
		// 0, 50 or 100 shows it, while stored 49 skips it and writes 50 for the next launch.
		if (launchCount%50 == 0) {
			FragmentManager fm = getSupportFragmentManager();
			SocialDialogFragment socialDialogFragment = new SocialDialogFragment();
			socialDialogFragment.show(fm, "fragment_social");
	    }
		// Incremented on every launch whether or not the popup showed; commit writes synchronously
		// before onCreate returns.
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("displayed_onetime_social_popup", launchCount+1);
		edit.commit();
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	@Override
	public void onStop() {
		super.onStop();
		// Paired with the Feedback.getRenveNexFeedback call in onCreate.
		Feedback.finish();
	}
}

package com.renvenex.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Counts the app's launches and on every fifth one shows a popup: a rating prompt that opens
 * freeUrl, then next time an upgrade prompt that opens paidUrl, alternating.
 */
public class Feedback {
	private static final String LAUNCHES = "renvenex_feedback_launches";
	private static AlertDialog popup;

	public static void getRenveNexFeedback(String appName, final Activity activity, String freeUrl, String paidUrl) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The stored count is raised on every call, whether a popup shows or not. A missing value
		// counts as 0, so the first launch stores 1.
		int launches = prefs.getInt(LAUNCHES, 0) + 1;
		// commit() writes synchronously, so the new count is saved before any popup appears.
		prefs.edit().putInt(LAUNCHES, launches).commit();
		if (launches % 5 != 0)
			return;
		// Launches 5, 15, 25, ... ask for a rating; 10, 20, 30, ... offer the upgrade.
		boolean rate = (launches / 5) % 2 == 1;
		final String url = rate ? freeUrl : paidUrl;

		View v = activity.getLayoutInflater().inflate(R.layout.popup, null);
		((TextView) v.findViewById(R.id.messageLabel))
				.setText(activity.getString(rate ? R.string.rate_text : R.string.upgrade_text, appName));
		Button market = (Button) v.findViewById(R.id.marketButton);
		Button close = (Button) v.findViewById(R.id.closeButton);
		market.setText(rate ? R.string.rate_and_comment : R.string.upgrade);
		close.setText(rate ? R.string.maybe_later : R.string.close);

		// A popup still held from an earlier call is dismissed first, so the static field only
		// ever holds the one about to show.
		finish();
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setIcon(R.drawable.ic_launcher).setTitle(appName).setView(v).create();
		market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Kept in the static field so finish() can dismiss it later.
		popup = dialog;
		dialog.show();
	}

	/**
	 * Dismisses a popup still showing, so it does not outlive the activity that showed it.
	 */
	public static void finish() {
		if (popup != null && popup.isShowing())
			popup.dismiss();
		popup = null;
	}
}

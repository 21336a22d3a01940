package com.renvenex.mobadroid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Popup inviting the user to follow the app's social page; Launcher decides when it shows.
 * One button opens the page, the other only closes the popup.
 */
public class SocialDialogFragment extends DialogFragment {
	static final String SOCIAL_URL = "https://social.example/YOUR_SOCIAL_PAGE";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built in onCreateDialog, so the fragment manager re-creates the popup along with the
		// fragment.
		return new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.social_title)
				.setMessage(R.string.social_text)
				.setPositiveButton(R.string.social_follow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SOCIAL_URL)));
					}
				})
				.setNegativeButton(R.string.close, null)
				.create();
	}
}

/*
 * Shows saved favourite builds, reusing the guide viewer flow with a search box that filters the
 * favourites list, and a delete prompt in place of the favourite toggle. When a build is picked,
 * generateArgs packs its fields into the inherited args bundle and picks the guide view for its
 * site. The options menu then reads GUIDE_URL from that bundle to open the guide externally. The
 * list, guide view and args fields come from the parent viewer and are shared with it, and the web
 * view menu item depends on a guide view having been set.
 */
package com.renvenex.mobadroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.renvenex.mobadroid.lolpro.LolProGuideView;
import com.renvenex.mobadroid.mobafire.MobafireGuideView;
import com.renvenex.mobadroid.solomid.SolomidGuideView;
import com.renvenex.mobadroid.types.Build;

public class FavsGuideViewer extends GuideViewer {

	private AlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the info holder view on every favourites screen.
		findViewById(R.id.info_holder).setVisibility(View.GONE);
	}

	@Override
	protected View getHeader() {
		View header;
		// The header carries the search field only while the list is showing; otherwise the
		// parent's header is used unchanged.
		if (guidelist) {
			header = getLayoutInflater().inflate(R.layout.favs_header, null);
			EditText searchFilter = (EditText) header.findViewById(R.id.favs_search_field);

			TextWatcher filterTextWatcher = new TextWatcher() {

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// Each keystroke re-filters the list adapter with the whole current text, not just
				// the changed characters.
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					gl.getAdapter().getFilter().filter(s);
				}
			};

			searchFilter.addTextChangedListener(filterTextWatcher);
		} else {
			header = super.getHeader();
		}
		return header;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The third argument sets menu order: with the web view item at 1 (added in
		// onPrepareOptionsMenu), the items run web view, jungle timers, server status, settings,
		// upgrade, contact us.
		menu.add(0, R.id.action_server_status, 3, R.string.server_status).setIcon(R.drawable.action_server_status)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, R.id.action_jungle_timers, 2, R.string.launcher_jungle_title).setIcon(R.drawable.icon_grid)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, R.id.action_settings, 4, R.string.settings).setIcon(R.drawable.action_settings)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, R.id.action_upgrade, 5, R.string.upgrade)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(0, R.id.action_contact_us, 6, R.string.contact_us).setIcon(R.drawable.icon_list)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_jungle_timers:
			new JungleTimerDialog(this).show();
			break;
		case R.id.action_web_view:
			// GUIDE_URL is present only once generateArgs has filled args, and this item is only
			// added while a guide view exists, which generateArgs also sets.
			Uri uri = Uri.parse(args.getString("GUIDE_URL"));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case R.id.action_contact_us:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@studio.example" });
			emailIntent.setType("plain/text");
			startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
			break;
		case R.id.action_upgrade:
			Intent upgrade = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.renvenex.mobadroidpaid"));
			startActivity(upgrade);
			break;
		case R.id.action_server_status:
			new ServerStatus(this).show();
			break;
		case R.id.action_settings:
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			break;
		default:
			break;
		}
		// Every item, unknown ids included, is reported as handled.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs every time the menu is shown, so the web view item appears only while a guide view
		// exists; it is removed before being added again so it never shows twice.
		if (gv != null) {
			menu.removeItem(R.id.action_web_view);
			menu.add(0, R.id.action_web_view, 1, R.string.web_view).setIcon(R.drawable.web_site)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		} else {
			menu.removeItem(R.id.action_web_view);
		}
		return true;
	}

	@Override
	protected GLFragment createGuidelist() {
		return new FavsGuideList();
	}

	@Override
	public void generateArgs(Build build) {
		int SOURCE = build.site;
		String URL = build.url;
		// The text fields are trimmed before storing, so title, author, date and score must each
		// be non-null or this throws.
		String TITLE = build.title.trim();
		String AUTHOR = build.author.trim();
		String DATE = build.date.trim();
		String SCORE = build.score.trim();

		args = new Bundle();
		args.putString("GUIDE_TITLE", TITLE);
		// Any site value other than the first two falls through to the third site, so an unknown
		// value still gets a guide view and a SITE entry.
		if (SOURCE == Build.MOBAFIRE) {
			args.putInt("SITE", Build.MOBAFIRE);
			args.putString("Guide Site", "Mobafire");
			gv = new MobafireGuideView();
		} else if (SOURCE == Build.SOLOMID) {
			args.putInt("SITE", Build.SOLOMID);
			args.putString("Guide Site", "Solomid");
			gv = new SolomidGuideView();
		} else {
			args.putInt("SITE", Build.LOLPRO);
			args.putString("Guide Site", "LolPro");
			gv = new LolProGuideView();
		}

		args.putString("GUIDE_URL", URL);
		args.putString("GUIDE_TITLE", TITLE);
		args.putString("GUIDE_AUTHOR", AUTHOR);
		args.putString("GUIDE_DATE", DATE);
		args.putString("GUIDE_SCORE", SCORE);
		// Besides the separate strings, the whole build goes in under FAVBUILD, along with its
		// champion.
		args.putParcelable("CHAMPION", build.champion);
		args.putParcelable("FAVBUILD", build);
	}

	@Override
	public void toggle(View v) {
		if (v.getId() == R.id.guide_item_fav_button) {
			final Build build = (Build) v.getTag();
			Log.d("Favs", "Build: " + build.title);

			// Removal is confirmed first; back press can't dismiss the dialog, so only yes or no
			// closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.remove_this_build).setCancelable(false)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						// Yes deletes the build from the app-wide build store, then reruns the
						// favourites list's parse so the list is rebuilt from the store.
						public void onClick(DialogInterface dialog, int which) {
							((ApplicationState) getApplication()).buildDb.remove(build);
							((FavsGuideList) gl).runParse();
						}
					}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alert = builder.create();
			alert.show();
		} else {
			super.toggle(v);
		}
	}
}

/*
 * Shows champions from the application's database as a grid or a list, filtered by the search
 * field in the action bar, and marks the champions found on a free-rotation web page. onCreate
 * starts two background tasks. One loads and sorts the champions, then builds the adapter and
 * wires the search watcher. The other fills champNames, which getView reads to show the free
 * marker. The grid/list choice is read from preferences in onResume and applied in
 * onPrepareOptionsMenu, which binds the adapter to whichever view is active; ads are attached on
 * resume and removed on pause and stop.
 */
package com.renvenex.mobadroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;
import com.renvenex.feedback.Feedback;
import com.renvenex.mobadroid.types.Champion;
import com.renvenex.utils.HttpTalker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharacterSelect extends SherlockActivity {

	/**
	 * Null until the champion list task finishes, so a menu pass before then binds no data; the
	 * task calls supportInvalidateOptionsMenu at its end to bind it.
	 */
	CharacterAdapter adapter;
	Resources res;
	private GridView grid;
	private ListView list;
	/**
	 * True means grid; reloaded from the "settings_champion_grid_listview" preference in onResume,
	 * default "Grid", and read by getView and getNewView to pick the item layout.
	 */
	private boolean gridView;
	/**
	 * Assigned in onResume, so the layout toggle in onMenuItemSelected depends on onResume having
	 * run first.
	 */
	private SharedPreferences prefs;
	/**
	 * Both tasks are started in onCreate and cancelled in onDestroy, so returning to the screen does
	 * not run them again.
	 */
	AsyncTask<Void, Void, Void> champSelectListTask, freeChampTask;
	/**
	 * Display names of free champions; stays empty if the fetch fails or matches nothing, in which
	 * case no item shows the free marker.
	 */
	ArrayList<String> champNames;
	private ImageView layoutIcon;

	public CharacterSelect() {
		super();
		champNames = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.character_select);
		// Force the overflow menu even on devices with a hardware menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			// getDeclaredField throws rather than returning null when the field is absent, so that
			// case ends in the empty catch below and the menu keeps its default behaviour.
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
		}

		// Only the custom view is shown, so the title and home icon give way to the search layout
		// set next.
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		getSupportActionBar().setCustomView(R.layout.custom_actionbar_search);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.topbar));
		champSelectListTask = new AsyncTask<Void, Void, Void>() {
			ArrayList<Champion> champions;

			@Override
			protected Void doInBackground(Void... params) {
				// The query and the sort are timed separately and logged under their own tags.
				long time = System.currentTimeMillis();
				champions = ((ApplicationState) CharacterSelect.this
						.getApplication()).db.getChampionSelectList();
				Log.d("getChampSelectList", (System.currentTimeMillis() - time)
						+ "");
				time = System.currentTimeMillis();
				// Uses Champion's natural ordering; the adapter keeps this order, and its letter
				// index records first positions within it.
				Collections.sort(champions);
				Log.d("sort", (System.currentTimeMillis() - time) + "");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the UI thread, so the adapter can be built and the search
				// field touched here.
				Champion[] champArray = new Champion[champions.size()];
				champions.toArray(champArray);
				adapter = new CharacterAdapter(CharacterSelect.this,
						R.id.character_name, champArray);
				EditText searchFilter = (EditText) findViewById(R.id.search_field);
				TextWatcher filterTextWatcher = new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Each keystroke re-runs the ArrayAdapter filter with the whole field
						// text; that filter compares against each item's toString().
						adapter.getFilter().filter(s);
					}

				};
				searchFilter.addTextChangedListener(filterTextWatcher);
				// Rebuilds the menu so onPrepareOptionsMenu attaches the new adapter to the grid
				// or list.
				supportInvalidateOptionsMenu();
			}

		}.execute();

		freeChampTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// OUTER_REGEX captures the page section from the rotation marker to the first
				// closing ordered-list tag; INNER_REGEX then captures the wiki slug of each link
				// inside that section.
				String OUTER_REGEX = "free_champion_rotation\".*?</ol>";
				String INNER_REGEX = "<a href=\"/wiki/(.*?)\" title=\".*?\"><";
				try {
					Matcher outer = HttpTalker.parseURL(
							"http://leagueoflegends.wikia.com/wiki/Free_champion_rotation",
							OUTER_REGEX);
					// Only the first outer match is searched for champion links.
					if (outer.find()) {
						Pattern INNER_PATTERN = Pattern.compile(INNER_REGEX);
						Matcher champ = INNER_PATTERN.matcher(outer
								.group(0));
						while (champ.find()) {
							// The slug is URL-decoded and its underscores become spaces, so it
							// matches displayName.
							String name = URLDecoder.decode(champ.group(1),
									"UTF-8").replace('_', ' ');
							// Repeated links add a name only once.
							if (!champNames.contains(name)) {
								champNames.add(name);
							}
						}
					}
				} catch (IOException e) {
					// A network or decoding error keeps whatever names were added before it.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// If this task finishes first, the adapter does not exist yet; the adapter built
				// later reads champNames directly, so the markers still appear.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();

		res = getResources();
	}

	/**
	 * Array adapter over the sorted champions, plus an index from each first character to the
	 * position where it first appears.
	 */
	public class CharacterAdapter extends ArrayAdapter<Champion> {
		private HashMap<String, Integer> alphaIndexer;
		private String[] sections;

		public CharacterAdapter(Context context, int textViewResourceId,
				Champion[] objects) {
			super(context, textViewResourceId, objects);

			// Keeps the lowest index per first character, e.g. "Ahri", "Akali", "Brand" give A→0
			// and B→2.
			alphaIndexer = new HashMap<String, Integer>();
			for (int i = 0; i < objects.length; i++) {
				String key = objects[i].displayName.substring(
						0, 1);
				Integer prev = alphaIndexer.get(key);

				if (prev == null || i < prev) {
					alphaIndexer.put(key, i);
				}
			}
			// sections holds the index keys in sorted string order, e.g. ["A", "B"].
			Set<String> keys = alphaIndexer.keySet();

			sections = new String[keys.size()];
			ArrayList<String> keyList = new ArrayList<String>();
			for (String k : keys) {
				keyList.add(k);
			}
			Collections.sort(keyList);
			keyList.toArray(sections);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CharacterHolder holder;
			View v = convertView;

			// A new view gets a holder stored in its tag, so later binds skip the findViewById
			// lookups.
			if (convertView == null) {
				v = getNewView();
				holder = new CharacterHolder();
				holder.name = (TextView) v.findViewById(R.id.character_name);
				holder.image = (ImageView) v
						.findViewById(R.id.character_image);
				holder.free = (ImageView) v
						.findViewById(R.id.character_image_free);
				holder.isGrid = gridView;
				v.setTag(holder);
			} else {
				holder = (CharacterHolder) v.getTag();
				// Recycled view belongs to the other layout mode
				if (holder.isGrid != gridView) {
					// The old holder object is reused: it is pointed at the children of the newly
					// inflated view and tagged onto it.
					v = getNewView();
					holder.name = (TextView) v
							.findViewById(R.id.character_name);
					holder.image = (ImageView) v
							.findViewById(R.id.character_image);
					holder.free = (ImageView) v
							.findViewById(R.id.character_image_free);
					holder.isGrid = gridView;
					v.setTag(holder);
				}
			}

			// getItem reads the filtered list, so position refers to the items currently shown.
			holder.name.setText(getItem(position).displayName);
			// The drawable is looked up by the champion's iconPath name in the package given by
			// the package_name string; getIdentifier returns 0 when none matches.
			holder.image.setImageResource(res.getIdentifier(getItem(position)
					.iconPath, "drawable",
					res.getString(R.string.package_name)));
			holder.isGrid = gridView;

			// The comparison is with the decoded wiki slugs.
			if (champNames.contains(getItem(position).displayName)) {
				holder.free.setVisibility(View.VISIBLE);
			} else {
				holder.free.setVisibility(View.INVISIBLE);
			}

			// A new listener per bind captures this position, so a tap opens GuideViewer for the
			// champion shown there and clears the ad holder.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent guides = new Intent(CharacterSelect.this,
							GuideViewer.class);
					guides.putExtra("CHAMPION_ID", getItem(position).id);
					startActivity(guides);
					((ViewGroup) findViewById(R.id.adholder))
							.removeAllViews();

				}
			});

			return v;
		}

		/**
		 * Inflated without a parent, so the inflater does not apply the item root's layout params.
		 */
		private View getNewView() {
			LayoutInflater li = getLayoutInflater();
			return li.inflate(
					gridView ? R.layout.grid_item : R.layout.list_item,
					null);
		}

		/**
		 * A section past the end returns the largest start position among all sections; e.g. with
		 * A→0, B→2 and section 5 the result is 2.
		 */
		public int getPositionForSection(int section) {

			int position = 0;

			if (section >= sections.length) {
				for (String s : sections) {
					Integer start = alphaIndexer.get(s);
					if (start > position) {
						position = start;
					}
				}
				return position;
			}
			position = alphaIndexer.get(sections[section]);
			return position;
		}

		/**
		 * Walks the sections in order, stops at the first one starting after position, and returns
		 * the start of the last section passed; e.g. with A→0, B→2, position 3 gives 2.
		 */
		public int getSectionForPosition(int position) {
			String prev = null;
			for (String s : sections) {
				Integer start = alphaIndexer.get(s);
				if (position < start) {
					break;
				}
				prev = s;
			}
			return alphaIndexer.get(prev);
		}

		public Object[] getSections() {
			return sections;
		}
	}

	/**
	 * Caches an item's child views; isGrid records which item layout the view came from, so
	 * getView can spot a recycled view from the other mode.
	 */
	private static class CharacterHolder {
		TextView name;
		ImageView image;
		ImageView free;
		boolean isGrid = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_char_select, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs on every menu invalidation, and is where the adapter is attached and the visible
		// view chosen.
		if (gridView) {
			grid = (GridView) findViewById(R.id.character_grid);
			grid.setAdapter(adapter);
			grid.setNumColumns(determineNumCols());
			grid.setVisibility(View.VISIBLE);
			if (list != null) {
				list.setVisibility(View.GONE);
			}
			// Assumes the layout toggle is the second item of menu_char_select; its icon shows the
			// current mode.
			menu.getItem(1).setIcon(R.drawable.icon_grid);
		} else {
			list = (ListView) findViewById(R.id.character_list);
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
			list.setFastScrollEnabled(true);
			if (grid != null) {
				grid.setVisibility(View.GONE);
			}
			menu.getItem(1).setIcon(R.drawable.icon_list);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			break;
		case R.id.action_switch_layouts:
			// The new mode is committed to preferences, because onResume reloads gridView from
			// there each time.
			gridView = !gridView;
			String layout = gridView ? "Grid" : "List";
			prefs.edit().putString("settings_champion_grid_listview", layout).commit();
			supportInvalidateOptionsMenu();
			break;
		case R.id.action_favorites:
			Intent guides = new Intent(this, FavsGuideViewer.class);
			startActivity(guides);
			break;
		case R.id.action_jungle_timers:
			new JungleTimerDialog(this).show();
			break;
		case R.id.action_server_status:
			new ServerStatus(this).show();
			break;
		case R.id.action_upgrade:
			Intent upgrade = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.renvenex.mobadroidpaid"));
			startActivity(upgrade);
			break;
		case R.id.action_contact_us:
			// Opens a chooser over apps handling ACTION_SEND, with the contact address set as
			// recipient.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "contact@studio.example" });
			emailIntent.setType("plain/text");
			startActivity(Intent.createChooser(emailIntent,
					getString(R.string.send_email)));
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Takes half the screen width in pixels minus one, divided by 60, with a minimum of two; e.g.
	 * 720 px gives (360 - 1) / 60 = 5, and 200 px gives 1, raised to 2.
	 */
	private int determineNumCols() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int num = ((metrics.widthPixels / 2) - 1) / 60;
		if (num < 2) {
			num = 2;
		}
		return num;
	}

	@Override
	protected void onResume() {
		// The shared AdView is first removed from its previous parent, since a view can have only
		// one parent, then added here.
		if (res.getBoolean(R.bool.ads)) {
			AdView adView = ((ApplicationState) getApplication())
					.getAdView(this);
			ViewGroup holder = (ViewGroup) adView.getParent();
			if (holder != null) {
				holder.removeAllViews();
			}
			((ViewGroup) findViewById(R.id.adholder)).addView(adView);
		}
		// Reread on every resume so a change made in SettingsActivity applies on return.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		gridView = prefs.getString("settings_champion_grid_listview", "Grid")
				.equals("Grid");
		supportInvalidateOptionsMenu();
		super.onResume();
	}

	@Override
	protected void onPause() {
		((ViewGroup) findViewById(R.id.adholder)).removeAllViews();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The tasks are started once, in onCreate, so they are only cancelled when the screen goes.
		if (freeChampTask != null) {
			freeChampTask.cancel(true);
		}
		if (champSelectListTask != null) {
			champSelectListTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		((ViewGroup) findViewById(R.id.adholder)).removeAllViews();
		Feedback.finish();
	}
}

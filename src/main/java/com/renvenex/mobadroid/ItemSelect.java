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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.renvenex.mobadroid.types.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * This class lets users
 * select the Items they wish
 * to see data for.
 */
public class ItemSelect extends SherlockActivity{

	/****************** Member Variables ****************/
	//ListView: list & GridView: grid
	private ListView list;
	private GridView grid;
	//Determines if the user wants to see grid or list
	private boolean gridView;
	private SharedPreferences prefs;
	ItemAdapter adapter;
	AsyncTask<Void, Void, Void> itemTask;
	Resources res;

	/*********************** Create the Activity and initialize ListView ***********************/
	/**
	 * The method use for the initialization of the 
	 * Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//This methods sets the main layout
		setContentView(R.layout.character_select);
		//Formate the ActionBar to use a custom layout 
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.custom_actionbar_search);
		//Setting the title background color to matches the actionbar background
		getSupportActionBar().setBackgroundDrawable( getResources().getDrawable(R.drawable.topbar) );

		// Get the search field from the custom layout
		((EditText)(findViewById(R.id.search_field))).setHint("Search for Item");
		// The database is to be accessed through an AsyncTask
		// to not block the UI thread and to improve its performance.
		itemTask = new AsyncTask<Void, Void, Void>(){
			ArrayList<Item> itemList;

			/*
			 * Non UI thread
			 * @see android.os.AsyncTask#doInBackground(Params[])
			 */
			@Override
			protected Void doInBackground(Void... params) {
				itemList = ((ApplicationState)getApplication()).db.getItemSelectList();
				// Sorting by name must happen before the adapter is built, because its section
				// index assumes items grouped alphabetically.
				Collections.sort(itemList); // Sorts the list by name
				return null;
			}

			/*
			 * UI Thread
			 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
			 */
			protected void onPostExecute(Void result) {
				// Runs on the UI thread, so the adapter and search listener are only created once
				// the item list is loaded.
				Item[] items = new Item[itemList.size()];
				itemList.toArray(items);
				// This adapter will be used for the ListView/GridView
				adapter = new ItemAdapter(ItemSelect.this, R.id.character_name, items);
				EditText searchFilter = (EditText) findViewById(R.id.search_field);
				// Add a TextWatcher to the search field to filter the result of what
				// the user wants
				TextWatcher filterTextWatcher = new TextWatcher(){
					public void afterTextChanged(Editable s) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after){}
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						adapter.getFilter().filter(s); // Filter the list for the result
					}
				};
				searchFilter.addTextChangedListener(filterTextWatcher);
				// Refresh the ActionBar menu
				supportInvalidateOptionsMenu();
			}
		}.execute();
		res = getResources();
	}

	/*********************** Create the ActionBar Menu ***********************/
	/*
	 * Inflate the Custom XML menu
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		getSupportMenuInflater().inflate(R.menu.menu_char_select, menu);
		return true;
	}

	/*************** Prepare the ActionBar menu and the item layout ***************/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Determines if user wants to Grid or List view
		// and changes accordingly to users desire
		if ( gridView ){
			grid = (GridView) findViewById( R.id.character_grid );
			grid.setAdapter( adapter );
			grid.setNumColumns( determineNumCols() );
			grid.setVisibility( View.VISIBLE );
			if( list != null ) {
				list.setVisibility(View.GONE);
			}
			// Index 1 is taken to be the layout switch button; its icon reflects the current mode.
			menu.getItem(1).setIcon(R.drawable.icon_grid);
		} else {
			list = (ListView) findViewById( R.id.character_list );
			list.setAdapter( adapter );
			list.setVisibility(View.VISIBLE);
			list.setFastScrollEnabled( true );
			if (grid != null ) {
				grid.setVisibility(View.GONE);
			}
			menu.getItem(1).setIcon(R.drawable.icon_list);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	/**
	 * This method is the listener for the ActionBar menu item
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		switch (item.getItemId()){
		case R.id.action_switch_layouts:
			gridView = !gridView;
			String layout = gridView ? "Grid" : "List"; // Determines the preference based on user view selection
			// Set the preference to what the user wants
			prefs.edit().putString("settings_item_grid_listview", layout).commit();
			supportInvalidateOptionsMenu(); // The menu is to be rebuild
			break;
		case R.id.action_favorites:
			startActivity(new Intent(this, FavsGuideViewer.class));
			break;
		case R.id.action_jungle_timers:
			JungleTimerDialog jungleDialog = new JungleTimerDialog(this);
			jungleDialog.show();
			break;
		case R.id.action_contact_us:
			// Create the email intent for action_contact_us.
			// Enables the feedback option from the actionbar
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@studio.example"});
			emailIntent.setType("plain/text");
			startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
			break;
		case R.id.action_upgrade:
			// Upgrade to the paid version of the app
			Intent upgrade = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.renvenex.mobadroidpaid"));
			startActivity(upgrade);
			break;
		case R.id.action_server_status:
			// Shows the server status dialog
			ServerStatus serverDialog = new ServerStatus(this);
			serverDialog.show();
			break;
		case R.id.action_settings:
			// Displays action_settings preferences
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * This method determines how many columns there need to be in the GridView.
	 * You don't want too few or too many columns. This creates a responsive
	 * grid layout that changes with the device being used.
	 */
	private int determineNumCols(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Half the screen width in pixels divided by 60, e.g. 720 px gives (360 - 1) / 60 = 5
		// columns.
		int num = ((metrics.widthPixels / 2) - 1) / 60;
		// Narrow screens still get at least two columns.
		num = (num < 2)? 2 : num; // num value should not be less than 2 columns
		return num;
	}

	/**
	 * This method is called to make sure objects are ready to be seen
	 */
	protected void onResume(){

		if(res.getBoolean(R.bool.ads)){
			AdView adView = ((ApplicationState)getApplication()).getAdView( ItemSelect.this );
			ViewGroup holder = (ViewGroup) adView.getParent();
			// The shared ad view may still be attached to another activity's holder; it has to be
			// detached before it can be added here.
			if(holder != null){
				holder.removeAllViews();
			}
			((ViewGroup) findViewById( R.id.adholder )).addView( adView );
		}

		// Determines which preference the user made for GridView or ListView layout
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Preference is read on every resume so a change made in settings applies when returning;
		// any value other than "Grid" means list view.
		gridView = prefs.getString("settings_item_grid_listview", "Grid").equals("Grid");
		//Forces menu to updated
		supportInvalidateOptionsMenu();
		super.onResume();
	}


	@Override
	protected void onPause(){
		((ViewGroup) findViewById( R.id.adholder )).removeAllViews();
		super.onPause();
	}

	@Override
	protected void onStart(){
		super.onStart();
	}

	/**
	 * Removes the ad when the Activity stops
	 */
	@Override
	public void onStop(){
		super.onStop();
		((ViewGroup) findViewById( R.id.adholder )).removeAllViews();
		Feedback.finish();
	}

	/**
	 * Cancels the loading task when the Activity is destroyed
	 */
	@Override
	protected void onDestroy(){
		if(itemTask != null) itemTask.cancel(true);
		super.onDestroy();
	}


	/**
	 * This the ArrayAdapter class allows users
	 * to filter what they are looking for in the
	 * list of Items
	 */
	public class ItemAdapter extends ArrayAdapter<Item> {
		private String[] sections;
		private HashMap<String, Integer> alphaIndexer =
				new HashMap<String, Integer>();

		public ItemAdapter(Context context, int textViewResourceId, Item[] objects) {
			super(context, textViewResourceId, objects);
			for (int i = 0; i < objects.length; i ++) {
				// Sections are keyed by the first character of the name; an empty name would throw
				// here.
				String key = objects[i].name.substring(0,1);
				Integer prev = alphaIndexer.get(key);
				// Keeps the lowest position for each first letter, so a section jumps to its first
				// item.
				if (prev == null || i < prev){
					alphaIndexer.put(key, i);
				}
			}
			Set<String> keys = alphaIndexer.keySet();
			sections = new String[keys.size()];
			ArrayList<String> keyList = new ArrayList<String>();
			for (String s : keys) keyList.add(s);
			// Section order follows sorted keys, matching the sorted item list.
			Collections.sort(keyList);
			keyList.toArray(sections);

		}

		public int getPositionForSection(int section) {
			// An out-of-range section maps to the start of the last section, the highest stored
			// position.
			if (section >= sections.length) {
				int last = 0;
				for (String s : sections){
					Integer start = alphaIndexer.get(s);
					if (start > last) last = start;
				}
				return last;
			} else {
				return alphaIndexer.get( sections[section] );
			}
		}

		public int getSectionForPosition(int position) {
			String prev = null;
			// Walks sections in order and keeps the last one starting at or before position; a
			// position before every section leaves prev null and gives -1.
			for (String s : sections) {
				Integer start = alphaIndexer.get(s);

				if (position < start) {
					break;
				} else {
					prev = s;
				}
			}
			// The index of that section in the sections array.
			return Arrays.asList(sections).indexOf(prev);
		}

		public Object[] getSections() {
			return sections;
		}


		/**
		 * Builds or reuses the view shown for an item
		 */
		public View getView (int position, View convertView, ViewGroup parent){
			View v = convertView;
			//ViewHolder reduces inflation
			ItemHolder holder;
			if (convertView == null){
				v = getNewView();
				holder = new ItemHolder();
				holder.name = (TextView)v.findViewById(R.id.character_name);
				holder.image = (ImageView)v.findViewById(R.id.character_image);
				holder.isGrid = gridView;
				v.setTag(holder);
			} else {
				// Re-use the view to reduce inflation
				holder = (ItemHolder) v.getTag();
				// Calls an inflation if there was a change in the View type
				if (holder.isGrid != gridView){
					v = getNewView();
					holder.name = (TextView)v.findViewById(R.id.character_name);
					holder.image = (ImageView)v.findViewById(R.id.character_image);
					holder.isGrid = gridView;
					v.setTag(holder);
				}
			}

			holder.name.setText( getItem(position).name.replace("Enchantment:", "") ); // Sets the name of the item
			//Retrieve the item image from res/drawable
			holder.image.setImageResource( res.getIdentifier( "item_" +
					getItem(position).iconPath, "drawable", res.getString(R.string.package_name) ) );
			holder.isGrid = gridView;
			// OnClickListener to the item position
			v.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Item item = ((ApplicationState)getApplication()).db.getItemById(
							getItem(position).id, res);
					Bundle args = new Bundle();
					// Pass the parcelable of item to ItemFragment
					args.putParcelable("item", item);
					ItemFragment frag = new ItemFragment();
					frag.setArguments(args);
					ItemDialog itemDialog = new ItemDialog(ItemSelect.this, item);
					itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					itemDialog.show();

				}
			});

			return v;
		}
		/**
		 * This method returns the layout to either be ListView view or GridView view
		 */
		private View getNewView() {
			// The layout depends on the current gridView flag, so each view records that flag in
			// its holder.
			return getLayoutInflater().inflate( ( gridView )? R.layout.item_select_grid_item :
				R.layout.list_item, null );
		}
	}

	private static class ItemHolder {
		TextView name;
		ImageView image;
		boolean isGrid = true;
	}

}

/*
 * Hosts a champion's guide list and, when an entry is tapped, replaces it with a site-specific
 * guide fragment pushed on the back stack. The back-stack count sets the guidelist flag, which
 * picks both the action bar header and the menu items, so every screen change ends in
 * refreshHeader. The args bundle built by generateArgs feeds the guide fragment, the guide header
 * and the favorite and web menu actions, and it is saved and restored across recreation. A
 * collapsible champion info panel and a shared ad view are shown or hidden through the lifecycle
 * callbacks.
 */
package com.renvenex.mobadroid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;
import com.renvenex.mobadroid.lolpro.LolProGuideView;
import com.renvenex.mobadroid.mobafire.MobafireGuideView;
import com.renvenex.mobadroid.solomid.SolomidGuideView;
import com.renvenex.mobadroid.types.Build;
import com.renvenex.mobadroid.types.Champion;
import com.renvenex.mobadroid.types.Guide;

public class GuideViewer extends SherlockFragmentActivity {

	/**
	 * Guide metadata built by generateArgs; null on the list screen until a guide is opened or a
	 * saved bundle restores it.
	 */
	protected Bundle args;
	protected Champion champ;
	public Spinner spinner;
	public ArrayAdapter<String> spinAdapter;
	protected GLFragment gl;
	protected GuideView gv;
	/**
	 * True while the back stack is empty, meaning the guide list rather than a guide is on screen.
	 */
	protected boolean guidelist = true;
	
	/**
	 * Whether the champion info panel is expanded; saved in the instance state.
	 */
	protected boolean champInfo = true;

	/**
	 * The favorite toggle item is only added to the guide menu while this is true.
	 */
	boolean isLoaded = false;
	/**
	 * Dismissed on pause and on stop when not null.
	 */
	SkillDialogFragment skillDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.guide_view_header);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar));
		setContentView(R.layout.guide_viewer);
		this.getWindow().setBackgroundDrawable(null);

		String id = getIntent().getStringExtra("CHAMPION_ID");
		// FavsGuideViewer starts with no champion id.
		if(id != null) champ = (((ApplicationState)this.getApplication()).db.getFullChampion(id,getResources()));
		// A restored activity keeps the panel state it had; a fresh start shows the panel unless
		// the user has closed it before.
		if(savedInstanceState != null)
		{
			this.args = savedInstanceState.getBundle("args");
			this.champInfo = savedInstanceState.getBoolean("champInfo",true);
			// Rebuilds the menu so the toggle icon matches the restored panel state.
			supportInvalidateOptionsMenu();
		}
		else
			champInfo = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasClosedChampInfo", false);
			
		
		final FragmentManager fm = getSupportFragmentManager();

		Log.i("FM", "Count: " + fm.getBackStackEntryCount());
		// After recreation with a guide on the back stack, the count is 1, so the guide header is
		// shown instead of the list header.
		guidelist = (fm.getBackStackEntryCount() == 0);

		// Existing fragments are found again by tag, so recreation does not add a second copy.
		gl = (GLFragment) fm.findFragmentByTag("guidelist");
		gv = (GuideView) fm.findFragmentByTag("guideview");

		refreshHeader();

		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				int count = fm.getBackStackEntryCount();
				guidelist = (count == 0);
				
				refreshHeader();
			}
		});

		if(guidelist)
		{
			// The list is only created when no retained one was found.
			if (gl == null)
			{
				gl = createGuidelist();
	
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.guide_viewer_fragment, gl, "guidelist");
				ft.commit();	
			}
			if (!(this instanceof FavsGuideViewer)) 
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	
				ChampInfoPagerFragment frag = new ChampInfoPagerFragment();
	
				Bundle fragArgs = new Bundle();
				fragArgs.putParcelable("champ", champ);
				frag.setArguments(fragArgs);
				
				transaction.replace(R.id.info_holder, frag);
				transaction.commit();
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.menu_base, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// Each handled item still falls through to the superclass call below.
		switch (item.getItemId())
		{
			case R.id.action_favorites:
				Intent guides = new Intent(this,FavsGuideViewer.class);
				startActivity(guides);
				break;
			case R.id.action_jungle_timers:
				JungleTimerDialog jungleTimerDia = new JungleTimerDialog(this);
				jungleTimerDia.show();
				break;
			case R.id.action_toggle_favorite:
				ApplicationState appState = ((ApplicationState)getApplication());
				String title = args.getString("GUIDE_TITLE");
				int site = args.getInt("SITE");
				String name = gv.currentBuildName;
				Guide g = gv.builds;

				// builds is null until the guide has loaded, and then the tap does nothing.
				if(g != null)
				{
					Build fav = new Build(g.get(name));
					// The build name is appended to the title, so for a title "Guide" and build
					// "AP" the stored favorite is titled "GuideAP", keeping each build of a
					// multi-build guide separate.
					fav.title = fav.title + name;
					if(gv.isFav) appState.buildDb.remove(fav);
					else appState.buildDb.insertFav(fav);
					// The flag is flipped after the database change, and the menu is rebuilt so
					// the add or remove icon swaps.
					gv.isFav = !gv.isFav;

					supportInvalidateOptionsMenu();
				}
				break;
			case R.id.action_web_view:
				Uri uri = Uri.parse(args.getString("GUIDE_URL"));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			case R.id.action_contact_us:
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { "contact@mail.example" });
					emailIntent.setType("plain/text");
					startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
				break;
			case R.id.action_upgrade:
				Intent upgrade = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.renvenex.mobadroidpaid"));

				startActivity(upgrade);
				break;
			case R.id.action_toggle:
				this.champInfo = !(this.champInfo);
				this.toggleChampInfo(this.champInfo,item);
				break;
			case R.id.action_server_status:
				new ServerStatus(this).show();
				break;
			case R.id.action_settings:
				Intent settings = new Intent(this,SettingsActivity.class);
				startActivity(settings);
		}

		return super.onMenuItemSelected(featureId, item);
	}
	
	private void toggleChampInfo(boolean champInfo, MenuItem item)
	{
		// Only closing the panel is stored, so a fresh start hides it from then on.
		if(champInfo)
		{
			if(item != null) item.setIcon(R.drawable.navigation_collapse);
			findViewById(R.id.info_holder).setVisibility(View.VISIBLE);
		}
		else
		{
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("hasClosedChampInfo", true).commit();
			if(item != null) item.setIcon(R.drawable.navigation_expand);
			findViewById(R.id.info_holder).setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Items are removed before being added again, so repeated prepare calls do not leave
		// duplicates.
		if(menu.size() > 0)
		{
			if(guidelist)
			{
				menu.removeItem(R.id.action_toggle_favorite);
				menu.removeItem(R.id.action_favorites);				
				menu.removeItem(R.id.action_toggle);
				menu.removeItem(R.id.action_web_view);
				MenuItem i = menu.add(0,R.id.action_toggle,1,R.string.champion_info);
				i.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				// Sets the new item's icon and the panel visibility from the current state.
				toggleChampInfo(this.champInfo, i);
				menu.add(0,R.id.action_favorites,1,R.string.favorites)				
					.setIcon(R.drawable.favorite_selected)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	
			}
			else 
			{
				menu.removeItem(R.id.action_favorites);
				menu.removeItem(R.id.action_toggle_favorite);
				menu.removeItem(R.id.action_toggle);
				menu.removeItem(R.id.action_web_view);
				if(isLoaded)
				{
					if(gv.isFav)
						menu.add(0,R.id.action_toggle_favorite,1,R.string.remove_favorite)
							.setIcon(R.drawable.favorite_selected_remove)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					else
						menu.add(0,R.id.action_toggle_favorite,1,R.string.set_as_favorite)
							.setIcon(R.drawable.favorite_unselected_add)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);	
				}
				menu.add(0,R.id.action_web_view,2,R.string.web_view).setIcon(R.drawable.web_site).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Called from onCreate, the back-stack listener and openGuide, so the header and menu follow
	 * every screen change.
	 */
	protected void refreshHeader()
	{
		getSupportActionBar().setCustomView(getHeader());		
		supportInvalidateOptionsMenu();
	}


	protected View getHeader()
	{
		View header;
		if(guidelist)
		{
			header = getLayoutInflater().inflate(R.layout.guidelist_header,null);			
			((TextView)header.findViewById(R.id.guide_header_name)).setText(champ.displayName);
			// Looks up the drawable by the name in iconPath, inside the app's own package.
			int iconId = getResources().getIdentifier(champ.iconPath, "drawable", getString(R.string.package_name));
			((ImageView)header.findViewById(R.id.guide_header_image)).setImageResource(iconId);	
		} else
		{
			header = getLayoutInflater().inflate(R.layout.guide_view_header,null);
			setupGuideHeader(header);
		}
		return header;
	}

	private void setupGuideHeader(View header)
	{
		((TextView)header.findViewById(R.id.guide_title)).setText(args.getString("GUIDE_TITLE"));
		((TextView)header.findViewById(R.id.guide_author)).setText(args.getString("GUIDE_AUTHOR"));
		((TextView)header.findViewById(R.id.guide_date)).setText(args.getString("GUIDE_DATE"));

		Resources res = getResources();
		Champion champ;
		// Uses the champion of the selected build once builds are loaded, and otherwise the one
		// stored in args.
		if(this.gv.builds != null && this.gv.builds.size() > 0)
		{
			champ = this.gv.builds.get(this.gv.currentBuildName).champion;
		}
		else
			champ = args.getParcelable("CHAMPION");

		((ImageView)header.findViewById(R.id.guide_image)).setImageResource(champ.getImageId(res));

		header.findViewById(R.id.guide_image).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Only multi-build guides have a spinner to open, so taps are ignored otherwise.
				if(gv.multiGuide)
				{
					findViewById(R.id.guide_spinner).performClick();
				}
			}
		});
		
		SharedPreferences prefs = getSharedPreferences(getString(R.string.settings), MODE_PRIVATE);

		if(gv.multiGuide)
		{
			header.findViewById(R.id.guide_image_multi).setVisibility(View.VISIBLE);
			
			// The tutorial appears once, since the flag is cleared right after it is shown.
			if(prefs.getBoolean("firstTimeMultiGuide",true))
			{
				FragmentManager fm = getSupportFragmentManager();
				GuideView.MultiGuideTutorialDialog dialog = new GuideView.MultiGuideTutorialDialog(champ.iconPath,getResources().getString(R.string.multi_build_tutorial_text));
				dialog.show(fm, "fragment_multi_guide_popup");

				SharedPreferences.Editor e = prefs.edit();
				
				e.putBoolean("firstTimeMultiGuide",false);
				e.commit();
			}
		}
	}

	protected GLFragment createGuidelist()
	{
		GLFragment f = new GuideList();
		Bundle args = new Bundle();
		args.putParcelable("CHAMPION", champ);
		f.setArguments(args);

		return f;
	}
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBundle("args", args);
		outState.putBoolean("champInfo",champInfo);
		super.onSaveInstanceState(outState);
	}


	/**
	 * Any site value other than MOBAFIRE or SOLOMID maps to the LolPro view.
	 */
	protected Class<? extends GuideView> getGuideViewClass(int site)
	{
		return (site == Build.MOBAFIRE ? MobafireGuideView.class 
				: (site == Build.SOLOMID ? SolomidGuideView.class
						: LolProGuideView.class));
	}

	/**
	 * Also creates the new guide fragment in gv, so it must run before gv is used in openGuide.
	 * Title, author, date and score are trimmed, so none of them may be null.
	 */
	protected void generateArgs(Build build)
	{
		final int SOURCE = build.site;
		final String URL = build.url;
		final String TITLE = build.title.trim();
		final String AUTHOR = build.author.trim();
		final String DATE = build.date.trim();
		final String SCORE = build.score.trim();


		args = new Bundle();

		args.putString("GUIDE_TITLE",TITLE);
		if(SOURCE == Build.MOBAFIRE){
			args.putInt("SITE",Build.MOBAFIRE);
			args.putString("Guide Site", "Mobafire");
			gv = new MobafireGuideView();
		}
		else if(SOURCE == Build.SOLOMID){
			args.putInt("SITE", Build.SOLOMID);
			args.putString("Guide Site", "Solomid");
			gv = new SolomidGuideView();
		}
		else {
			args.putInt("SITE", Build.LOLPRO);
			args.putString("Guide Site", "LolPro");
			gv = new LolProGuideView();		
		}


		args.putString("GUIDE_URL",URL);
		args.putString("GUIDE_TITLE",TITLE);
		args.putString("GUIDE_AUTHOR",AUTHOR);
		args.putString("GUIDE_DATE",DATE);
		args.putString("GUIDE_SCORE",SCORE);
		args.putParcelable("CHAMPION",this.champ);

	}


	protected void openGuide(Build build)
	{

		generateArgs(build);

		// The fragment reads the bundle built above.
		gv.setArguments(this.args);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The enter and exit animations are followed by the two used when the back stack is
		// popped.
		ft.setCustomAnimations(R.animator.fragment_from_right, R.animator.fragment_to_left, R.animator.fragment_from_left, R.animator.fragment_to_right);
		ft.replace(R.id.guide_viewer_fragment, gv,"guideview");
		// Pushing the guide on the back stack is what lets the back key return to the list,
		// through the listener set in onCreate.
		ft.addToBackStack(null);
		ft.commit();

		// Set at once rather than waiting for the back-stack listener, so refreshHeader below
		// already builds the guide header.
		guidelist = false;
		// Hides the panel. Through toggleChampInfo this also stores hasClosedChampInfo.
		toggleChampInfo(false,null);
		refreshHeader();
	}


	/**
	 * Dispatches clicks by view id, with the view's tag holding either a subheader key or the
	 * Build to open.
	 */
	public void toggle(View v)
	{
		if(v.getId() == R.id.collapse)
			gl.getAdapter().toggleSubheader((String)v.getTag());
		else if(v.getId() == R.id.guidelist_item)
		{	
			Build build = (Build)v.getTag();
			openGuide(build);
		}	
		else if(v.getId() == R.id.show_more_layout) {
			gl.getAdapter().toggleShowing((String) v.getTag());
		}
	}


	@Override
	protected void onResume() {

		// The AdView comes from the application and is reused, so it is taken out of any earlier
		// parent first, since a view can have only one parent.
		if(getResources().getBoolean(R.bool.ads))
		{
			AdView adView = ((ApplicationState)getApplication()).getAdView(this);

			ViewGroup holder = (ViewGroup) adView.getParent();
			if(holder != null)
				holder.removeAllViews();

			((ViewGroup)findViewById(R.id.adholder)).addView(adView);
		}

		// The panel is only shown on the list screen of a viewer that is not FavsGuideViewer, and
		// only when champInfo is set; otherwise it is hidden.
		if (guidelist && !(this instanceof FavsGuideViewer)) {
			if(champInfo)
				findViewById(R.id.info_holder).setVisibility(View.VISIBLE);
		}
		else
			findViewById(R.id.info_holder).setVisibility(View.GONE);


		super.onResume();
	}

	@Override
	protected void onPause() {


		((ViewGroup)findViewById(R.id.adholder)).removeAllViews();

		if(this.skillDialog != null)
			skillDialog.dismiss();

		super.onPause();
	}


	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		((ViewGroup)findViewById(R.id.adholder)).removeAllViews();
		if(this.skillDialog != null)
			skillDialog.dismiss();
		super.onStop();
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Before Eclair the back key is not routed to onBackPressed, so it is routed here by hand.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR
				&& keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	@SuppressLint("NewApi")      
	public void onBackPressed()
	{
		// Back goes to the superclass when there is no guide, no item fragment, or no visible item
		// fragment. When the item fragment is visible, back only goes further if closeDialog
		// returns true; a false result consumes the key.
		if(gv == null
				|| gv.itemFrag == null
				|| !gv.itemFrag.isVisible()
				|| gv.itemFrag.closeDialog())
			super.onBackPressed();
	}


}

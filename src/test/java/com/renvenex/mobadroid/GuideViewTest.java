/*
 * Exercises GuideViewer with guides from three sites, each shown by its own GuideView subclass,
 * with StandInServers started before every test. The tests reach Ahri's or Ashe's guide list
 * through guides(), tap a guide with open(), then read the action-bar header and each page in
 * gv.views as one string from texts(), where every visible text is followed by "|". They cover the
 * header and pages for each site, a two-build guide with its item fragment, Back history and web
 * page intent, which build setupGuide keeps, guides read from site pages, a two-champion guide,
 * and a load that fails. FavouritesTest uses these static helpers too.
 */
package com.renvenex.mobadroid;

import static com.renvenex.mobadroid.ChampionFlowTest.await;
import static com.renvenex.mobadroid.ChampionFlowTest.champion;
import static com.renvenex.mobadroid.ChampionFlowTest.first;
import static com.renvenex.mobadroid.ChampionFlowTest.openChampionList;
import static com.renvenex.mobadroid.ChampionFlowTest.openGuides;
import static com.renvenex.mobadroid.ChampionFlowTest.runServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.Menu;
import com.renvenex.mobadroid.types.Build;
import com.renvenex.mobadroid.types.Guide;

import java.time.Duration;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** A guide from each site (pages, builds, items, web page) and the rules under it. */
@RunWith(RobolectricTestRunner.class)
public class GuideViewTest {
	@Before
	public void servers() {
		StandInServers.start();
	}

	@Test
	public void aGuideFromEachSiteShowsHeaderAndPages() {
		GuideViewer viewer = guides("Ahri");
		// title, author, date, guide view, page with the items, offense page, its points, an item
		Object[][] sites = { { "Ahri: Two Ways to Charm", "FoxFire", "Jan 12, 2014", "MobafireGuideView", 0, 1, 16, "Needlessly Large Rod|1600|" },
				{ "Ahri & the Orb", "TSMFox", "Jan 11, 2014", "SolomidGuideView", 1, 2, 12, "Core build|Sorcerer's Shoes|775|" },
				{ "Ahri Mid: Fox in the Lane", "LolProFox", "", "LolProGuideView", 0, 1, 14, "Blasting Wand|860|" } };
		// After each guide is checked, Back returns to the list so that the next title can be
		// found there.
		for (Object[] site : sites) {
			GuideView gv = open(viewer, (String) site[0]);
			assertEquals(site[3], gv.getClass().getSimpleName());
			View header = viewer.getSupportActionBar().getCustomView();
			// The header texts begin with title, author and date; the LolPro guide has an empty
			// date, so its prefix ends in "||".
			assertTrue(texts(header).startsWith(site[0] + "|" + site[1] + "|" + site[2] + "|"));
			assertEquals(R.drawable.ahri, shadowOf(((ImageView) header.findViewById(R.id.guide_image)).getDrawable()).getCreatedFromResId());
			// There is one page view for each tab title.
			assertEquals(gv.getTitles().length, gv.views.length);
			String summary = texts(gv.views[0]);
			// Passing summary as the message prints the whole page text when the check fails.
			assertTrue(summary, summary.contains("Summoner Spells|Flash|Ignite|Runes|9 x Mark of Magic Penetration|"));
			// Ahri takes Q (row 1) at levels 1, 4, 5, 7 and 9
			assertTrue(summary, summary.contains("Skill Order|1|||4|5||7||9||"));
			// The items page differs by site: page 1 for the Solomid guide and page 0 for the
			// others, with the mastery page (site[5]) right after it.
			String items = texts(gv.views[(Integer) site[4]]);
			assertTrue(items, items.contains((String) site[7]) && items.contains("Rabadon's Deathcap|840|"));
			// The mastery pages start with the points total, which is 16, 12 and 14 for the three
			// sites.
			assertTrue(texts(gv.views[(Integer) site[5]]).startsWith(site[6] + " points spent|Sorcery  4/4|"));
			viewer.onBackPressed();
			idle();
		}
	}

	@Test
	public void twoBuildGuideSwitchesBuildsOpensItemsAndTheWebPage() {
		GuideViewer viewer = guides("Ahri");
		GuideView gv = open(viewer, "Ahri: Two Ways to Charm");
		// On its first open a two-build guide shows a tutorial dialog fragment, which is dismissed
		// before the header is used.
		DialogFragment tutorial = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("fragment_multi_guide_popup");
		assertTrue(tutorial.getDialog().isShowing());
		tutorial.dismiss();
		View header = viewer.getSupportActionBar().getCustomView();
		assertEquals(View.VISIBLE, header.findViewById(R.id.guide_image_multi).getVisibility());
		Spinner spinner = (Spinner) header.findViewById(R.id.guide_spinner);
		assertEquals(2, spinner.getCount());
		// The first build, "Burst Mid", is selected by default, and its summary has no "Randuin's
		// Omen".
		assertEquals("Burst Mid", spinner.getSelectedItem());
		assertFalse(texts(gv.views[0]).contains("Randuin's Omen"));

		// The selection is handled through posted work, so the looper is idled before
		// currentBuildName and the pages are read.
		spinner.setSelection(1);
		idle();
		assertEquals("Tanky Charm", gv.currentBuildName);
		assertTrue(texts(gv.views[0]).contains("Flash|Exhaust|"));
		assertTrue(texts(gv.views[2]).contains("Block  2/2|"));

		// tile() returns the parent of the matching name text, which is the tile that takes the
		// click.
		tile(gv.views[0], "Randuin's Omen").performClick();
		idle();
		ItemFragment item = gv.itemFrag;
		assertTrue(item.isVisible());
		assertEquals("Randuin's Omen", title(item));
		// a component opens over it, and Back walks back to the item before closing it
		for (String next : new String[] {"Giant's Belt", "Ruby Crystal", "Giant's Belt", "Ruby Crystal"}) {
			tile(item.getView(), next).performClick();
			// The title changes only after the tap is handled, so it is polled.
			await(() -> next.equals(title(item)));
		}
		ViewGroup crumbs = (ViewGroup) item.getView().findViewById(R.id.item_dialog_stack_holder);
		viewer.onBackPressed();
		await(() -> "Giant's Belt".equals(title(item)));
		// After one Back the history is Randuin's Omen, Giant's Belt, Ruby Crystal, Giant's Belt,
		// so index 2 reads "Ruby Crystal".
		assertEquals("Ruby Crystal", ((TextView) crumbs.getChildAt(2).findViewById(R.id.item_dialog_stack_item_text)).getText().toString());
		// A repeated item is revisited on the way back rather than skipped, so three more Backs
		// are needed to reach the first item.
		for (String back : new String[] {"Ruby Crystal", "Giant's Belt", "Randuin's Omen"}) {
			viewer.onBackPressed();
			await(() -> back.equals(title(item)));
		}
		// Back on the first item closes the item fragment and shows the guide view again.
		viewer.onBackPressed();
		idle();
		assertFalse(item.isAdded());
		assertTrue(gv.isVisible());
		// The guide_view_content found inside the pager has gv.views[0] as its parent, so the same
		// page view object is shown again rather than a rebuilt one.
		assertSame(gv.views[0], ((ViewGroup) gv.getView().findViewById(R.id.viewpager)).findViewById(R.id.guide_view_content).getParent());
		// Fetched again from the action bar, the spinner still shows the build chosen before the
		// item fragment opened.
		spinner = (Spinner) viewer.getSupportActionBar().getCustomView().findViewById(R.id.guide_spinner);
		assertEquals("Tanky Charm", spinner.getSelectedItem());
		// The dismissed tutorial fragment is not added back on return.
		assertNull(viewer.getSupportFragmentManager().findFragmentByTag("fragment_multi_guide_popup"));

		click(viewer, R.id.action_web_view);
		Intent web = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.mobafire.com/league-of-legends/build/ahri-two-ways-to-charm-1001", web.getDataString());

		// the tutorial shows once
		viewer.onBackPressed();
		idle();
		open(viewer, "Ahri: Two Ways to Charm");
		assertNull(viewer.getSupportFragmentManager().findFragmentByTag("fragment_multi_guide_popup"));
	}

	@Test
	public void setupGuideKeepsAKnownBuildElseTakesTheFirst() {
		CharacterSelect select = openChampionList();
		champion(select, "Ahri").performClick();
		// The controller is kept so that the screen can be recreated as on a rotation.
		ActivityController<GuideViewer> screen = Robolectric.buildActivity(GuideViewer.class, shadowOf(select).getNextStartedActivity()).setup();
		runServices();
		open(screen.get(), "Ahri: Two Ways to Charm");
		screen.get().spinner.setSelection(1);
		idle();
		// a known name: the build shown before a rotation is shown again once the guide reloads
		GuideViewer viewer = screen.recreate().get();
		// The recreated viewer reloads its guide, and builds becoming non-null marks the end of
		// that load.
		await(() -> viewer.gv.builds != null);
		idle();
		GuideView gv = viewer.gv;
		assertEquals("Tanky Charm", viewer.spinner.getSelectedItem());
		assertSame(gv.builds.get("Tanky Charm"), gv.currentBuild);

		// An unknown name makes setupGuide fall back to the first key in the builds map's
		// iteration order.
		gv.currentBuildName = "No such build";
		gv.setupGuide();
		idle();
		assertEquals(gv.builds.keySet().iterator().next(), gv.currentBuildName);
		assertSame(gv.builds.get(gv.currentBuildName), gv.currentBuild);

		Build only = gv.builds.get("Tanky Charm");
		// The new one-entry Guide no longer holds "Tanky Charm", so setupGuide takes its only key,
		// "Only".
		gv.builds = new Guide();
		gv.builds.put("Only", only);
		gv.currentBuildName = "Tanky Charm";
		gv.setupGuide();
		idle();
		assertEquals("Only", gv.currentBuildName);
		assertSame(only, gv.currentBuild);
	}

	@Test
	public void guidesReadFromTheSitesPagesRender() {
		GuideViewer viewer = guides("Ashe");
		String[] titles = { "Ashe: Frost and Fire", "Ashe & Her Arrows", "Ashe, the Long Shot" };
		// Index of the items page for each guide; the mastery page follows it, so the second guide
		// has its items on page 1 and its masteries on page 2.
		int[] itemPage = { 0, 1, 0 };
		for (int i = 0; i < titles.length; i++) {
			GuideView gv = open(viewer, titles[i]);
			assertTrue(texts(gv.views[0]).contains("Flash|Heal|Runes|9 x Mark of Attack Damage|"));
			assertTrue(texts(gv.views[itemPage[i]]).contains("Infinity Edge|645|"));
			assertTrue(texts(gv.views[itemPage[i] + 1]).contains("Fury  4/4|"));
			viewer.onBackPressed();
			idle();
		}
	}

	@Test
	public void aTwoChampionGuideWhoseCacheEntryBreaksIsReadFromItsPage() {
		GuideView gv = open(guides("Ahri"), "The Charming Assassin");
		// Copying the keys into a TreeSet gives a sorted string whatever the map's own order.
		assertEquals("[Ahri, Annie]", new TreeSet<String>(gv.builds.keySet()).toString());
		// an enchantment the database has no item for and a mastery it does not know are left out
		assertEquals("[Berserker's Greaves, Rabadon's Deathcap]", gv.builds.get("Ahri").items.toString());
		assertEquals(1, gv.builds.get("Ahri").masteries.size());
	}

	@Test
	public void aFailedLoadLeavesAUsableScreen() {
		GuideViewer viewer = guides("Ahri");
		GuideView gv = open(viewer, "Ahri Mid Lane Burst");
		// A failed load leaves builds null and page 0 showing only the failure string.
		assertNull(gv.builds);
		assertEquals(viewer.getString(R.string.guide_load_failed) + "|", texts(gv.views[0]));
		// With no build loaded the favourite toggle is absent from the menu, but the web-view item
		// still opens the guide's page.
		assertNull(menu(viewer).findItem(R.id.action_toggle_favorite));
		click(viewer, R.id.action_web_view);
		assertEquals("http://www.mobafire.com/league-of-legends/build/ahri-mid-lane-burst-1002",
				shadowOf(viewer).getNextStartedActivity().getDataString());
		viewer.onBackPressed();
		idle();
		// Back shows the guide list again, and a different guide then loads normally.
		assertTrue(viewer.gl.isVisible());
		assertNotNull(open(viewer, "Ahri: Two Ways to Charm").builds);
	}

	/**
	 * Reaches the named champion's guide screen from a fresh champion list, then calls runServices
	 * before returning it.
	 */
	static GuideViewer guides(String champion) {
		GuideViewer viewer = openGuides(openChampionList(), champion);
		runServices();
		return viewer;
	}

	/** Taps the guide with this title in the list and waits until it has loaded or failed. */
	static GuideView open(GuideViewer viewer, String title) {
		ListView list = (ListView) viewer.gl.getView().findViewById(R.id.guidelist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Only rows tagged with a Build are guides, and every row whose first text matches the
			// title is clicked, not just the first one.
			if (row.getTag() instanceof Build && title.equals(first(row)))
				row.performClick();
		}
		idle();
		// Read only after idle(), once the tap's work has run.
		final GuideView gv = viewer.gv;
		// The wait ends only when builds is set or page 0 starts with "This guide", so the failure
		// message the failed-load test expects must begin that way.
		await(() -> gv.builds != null || texts(gv.views[0]).startsWith("This guide"));
		idle();
		return gv;
	}

	static void idle() {
		// Advances fake time by one second, much longer than ChampionListTest's 20 ms, so longer
		// delayed work also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The menu as GuideViewer builds and prepares it. */
	static Menu menu(GuideViewer viewer) {
		// A RoboMenu wrapped in ActionBarSherlock's MenuWrapper gives the Sherlock Menu type that
		// the viewer's menu callbacks take.
		Menu menu = new MenuWrapper(new RoboMenu(viewer));
		viewer.onCreateOptionsMenu(menu);
		viewer.onPrepareOptionsMenu(menu);
		return menu;
	}

	static void click(GuideViewer viewer, int id) {
		// The item is selected with feature id 0, then idled so that any fragment change or
		// started activity is in place.
		viewer.onMenuItemSelected(0, menu(viewer).findItem(id));
		idle();
	}

	static String title(ItemFragment item) {
		return ((TextView) item.getView().findViewById(R.id.item_dialog_title)).getText().toString();
	}

	/**
	 * Searches depth-first for the first TextView with id guide_grid_item_name and this text, and
	 * returns null when none matches.
	 */
	static View tile(View v, String name) {
		if (v.getId() == R.id.guide_grid_item_name && name.equals(((TextView) v).getText().toString()))
			return (View) v.getParent();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = tile(((ViewGroup) v).getChildAt(i), name);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The texts shown in a view, each followed by "|". */
	static String texts(View v) {
		// Views that are not visible add nothing, their children included, so only what is on
		// screen is compared.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// An empty text still adds its "|", which is why runs of bars appear, as in "Skill
		// Order|1|||4|5||7||9||".
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}
}

/*
 * Follows a favourite build through GuideViewer, the application's BuildDBHelper and
 * FavsGuideViewer. On a LolPro guide, toggling flips the menu item's title and icon and adds a
 * database row, and a second toggle removes it. A favourite from Ashe's guides is then added
 * before the favourites screen opens. On that screen the list shows each champion's name before
 * its stored build, the action-bar search narrows the rows, a row's button asks before removing,
 * and tapping a stored build opens it with no service started and no guide loaded. The opening,
 * menu, click and text helpers come from GuideViewTest, and StandInServers is started before each
 * test.
 */
package com.renvenex.mobadroid;

import static com.renvenex.mobadroid.ChampionFlowTest.await;
import static com.renvenex.mobadroid.ChampionFlowTest.first;
import static com.renvenex.mobadroid.GuideViewTest.click;
import static com.renvenex.mobadroid.GuideViewTest.guides;
import static com.renvenex.mobadroid.GuideViewTest.idle;
import static com.renvenex.mobadroid.GuideViewTest.menu;
import static com.renvenex.mobadroid.GuideViewTest.open;
import static com.renvenex.mobadroid.GuideViewTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.renvenex.mobadroid.lolpro.LolProGuideView;
import com.renvenex.utils.BuildDBHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A guide's build is marked a favourite, found on the favourites screen, filtered, removed and opened. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	@Before
	public void servers() {
		// Runs before every test in this class, ahead of any guide screen being opened.
		StandInServers.start();
	}

	@Test
	public void favouriteBuildsAreStoredListedFilteredRemovedAndOpened() {
		// The application's own database instance is read directly to see what each toggle stored
		// or removed.
		BuildDBHelper db = ((ApplicationState) RuntimeEnvironment.getApplication()).buildDb;
		GuideViewer viewer = guides("Ahri");
		open(viewer, "Ahri Mid: Fox in the Lane");
		assertToggle(viewer, R.string.set_as_favorite, R.drawable.favorite_unselected_add);
		click(viewer, R.id.action_toggle_favorite);
		assertToggle(viewer, R.string.remove_favorite, R.drawable.favorite_selected_remove);
		// The stored title is the guide's title with a second text, "Ahri" here, joined to it with
		// no space.
		assertEquals("Ahri Mid: Fox in the LaneAhri", db.getAllFavs().get(0).title);
		click(viewer, R.id.action_toggle_favorite);
		assertToggle(viewer, R.string.set_as_favorite, R.drawable.favorite_unselected_add);
		assertTrue(db.getAllFavs().isEmpty());
		// The third toggle leaves the build on, so Ahri's build is still stored when the
		// favourites screen is opened later.
		click(viewer, R.id.action_toggle_favorite);

		viewer = guides("Ashe");
		open(viewer, "Ashe: Frost and Fire");
		click(viewer, R.id.action_toggle_favorite);
		// Back returns to the guide list, and idling lets that finish before the favourites item
		// is used.
		viewer.onBackPressed();
		idle();
		click(viewer, R.id.action_favorites);
		// Robolectric records the started intent without launching anything, so the favourites
		// screen is built from that intent here.
		FavsGuideViewer favs = Robolectric.buildActivity(FavsGuideViewer.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
		click(favs, R.id.action_upgrade);
		assertEquals("https://play.google.com/store/apps/details?id=com.renvenex.mobadroidpaid", shadowOf(favs).getNextStartedActivity().getDataString());
		ListView list = (ListView) favs.gl.getView().findViewById(R.id.favslist);
		// The rows arrive asynchronously; four are expected, each champion's name row followed by
		// its one stored build.
		await(() -> rows(list).size() == 4);
		assertEquals(Arrays.asList("Ahri", "Ahri Mid: Fox in the LaneAhri", "Ashe", "Ashe: Frost and FireFrost Carry"), rows(list));

		EditText search = (EditText) favs.getSupportActionBar().getCustomView().findViewById(R.id.favs_search_field);
		search.setText("as");
		// Typing "as" leaves only Ashe's two rows and drops Ahri's.
		await(() -> rows(list).equals(Arrays.asList("Ashe", "Ashe: Frost and FireFrost Carry")));
		// Row 1 of the filtered list is Ashe's build; its favourite button raises a confirmation
		// AlertDialog instead of removing the build at once.
		list.getAdapter().getView(1, null, list).findViewById(R.id.guide_item_fav_button).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(favs.getString(R.string.remove_this_build), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With the search cleared the list shows what is left after the confirmed removal, which
		// is only Ahri's two rows.
		search.setText("");
		await(() -> rows(list).equals(Arrays.asList("Ahri", "Ahri Mid: Fox in the LaneAhri")));

		// the stored build opens in its site's view as it was kept: no fetch, no load
		list.getAdapter().getView(1, null, list).performClick();
		idle();
		// A null here means the tap on the stored build started no service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// builds stays null because no guide was loaded for this view.
		assertNull(favs.gv.builds);
		// The build shown is the very object passed in the fragment's FAVBUILD argument.
		assertSame(favs.gv.getArguments().getParcelable("FAVBUILD"), favs.gv.currentBuild);
		assertSame(LolProGuideView.class, favs.gv.getClass());
		Menu shown = menu(favs);
		favs.onPrepareOptionsMenu(shown);
		// menu() has already prepared the menu once; preparing it again must still leave exactly
		// one web-view item.
		int webItems = 0;
		for (int i = 0; i < shown.size(); i++)
			webItems += shown.getItem(i).getItemId() == R.id.action_web_view ? 1 : 0;
		assertEquals(1, webItems);
		assertTrue(texts(favs.getSupportActionBar().getCustomView()).startsWith("Ahri Mid: Fox in the LaneAhri|LolProFox|"));
		// Page 0 shows the same spells, runes and items that GuideViewTest reads from the live
		// guide, so the stored build renders the same way.
		assertTrue(texts(favs.gv.views[0]).contains("Flash|Ignite|Runes|9 x Mark of Magic Penetration|"));
		assertTrue(texts(favs.gv.views[0]).contains("Rabadon's Deathcap|840|"));
		assertTrue(texts(favs.gv.views[1]).startsWith("14 points spent|Sorcery  4/4|"));
	}

	/**
	 * Reads the toggle item from a freshly built and prepared menu, so each check sees the current
	 * state.
	 */
	private static void assertToggle(GuideViewer viewer, int title, int icon) {
		MenuItem item = menu(viewer).findItem(R.id.action_toggle_favorite);
		assertEquals(viewer.getString(title), item.getTitle());
		assertEquals(icon, shadowOf(item.getIcon()).getCreatedFromResId());
	}

	/**
	 * Collects the first text of every row the adapter builds, so the waits can compare whole
	 * lists in order.
	 */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(first(list.getAdapter().getView(i, null, list)));
		return out;
	}
}

/*
 * Drives the app in Robolectric from Launcher's champion button to the champion grid and then to a
 * champion's guide screen. The helpers share one path: openChampionList polls until both of the
 * grid's tasks finish, openGuides taps a champion, builds the started GuideViewer and idles the
 * main looper, and runServices runs each queued NetworkingService intent by hand so its replies
 * reach the screens. Rows and cells are read through their adapters or parents and compared by the
 * first text each shows.
 */
package com.renvenex.mobadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenex.mobadroid.network.NetworkingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The free marks, the guide list and the counters, each from Launcher's champion entry. */
@RunWith(RobolectricTestRunner.class)
public class ChampionFlowTest {
	@Before
	public void servers() {
		// Runs before every test.
		StandInServers.start();
	}

	@Test
	public void freeRotationChampionsShowTheirMark() {
		CharacterSelect select = openChampionList();
		assertEquals(View.VISIBLE, champion(select, "Ahri").findViewById(R.id.character_image_free).getVisibility());
		assertEquals(View.VISIBLE, champion(select, "Kog'Maw").findViewById(R.id.character_image_free).getVisibility());
		assertEquals(View.VISIBLE, champion(select, "Lee Sin").findViewById(R.id.character_image_free).getVisibility());
		assertEquals(View.VISIBLE, champion(select, "Dr. Mundo").findViewById(R.id.character_image_free).getVisibility());
		// Annie's mark is INVISIBLE, not GONE, so only the rotation champions show it.
		assertEquals(View.INVISIBLE, champion(select, "Annie").findViewById(R.id.character_image_free).getVisibility());
		shadowOf(select).clickMenuItem(R.id.action_upgrade);
		// getNextStartedActivity only reads the recorded intent; the store page is not opened.
		assertEquals("https://play.google.com/store/apps/details?id=com.renvenex.mobadroidpaid", shadowOf(select).getNextStartedActivity().getDataString());
	}

	@Test
	public void guideListFillsEachSiteSection() {
		GuideViewer viewer = openGuides(openChampionList(), "Annie");
		ListView list = (ListView) viewer.gl.getView().findViewById(R.id.guidelist);
		// No service has run yet, so each site header is followed by a single loading row.
		assertEquals(Arrays.asList("Mobafire", "Loading guides...", "Solomid", "Loading guides...", "LolPro", "Loading guides..."), rows(list));

		runServices();
		List<String> shortList = Arrays.asList("Mobafire", "Tibbers Time", "Annie Support Stuns", "Annie Mid, Start to End", "Show all",
				"Solomid", "Annie, Dark Child", "LolPro", "No guides found.");
		// Mobafire lists three guides and a "Show all" row, so it has more; LolPro answered with
		// none.
		assertEquals(shortList, rows(list));

		// Row 4 is "Show all"; expanding adds "Annie in ARAM" and turns that row into "Show less"
		// at row 5.
		row(list, 4).performClick();
		assertEquals(Arrays.asList("Mobafire", "Tibbers Time", "Annie Support Stuns", "Annie Mid, Start to End", "Annie in ARAM",
				"Show less", "Solomid"), rows(list).subList(0, 7));
		row(list, 5).performClick();
		assertEquals(shortList, rows(list));

		// The collapse control inside the Mobafire header hides its guides, leaving only the
		// header.
		row(list, 0).findViewById(R.id.collapse).performClick();
		assertEquals(Arrays.asList("Mobafire", "Solomid", "Annie, Dark Child", "LolPro", "No guides found."), rows(list));
	}

	@Test
	public void countersPageShowsStrongAndWeakAndOpensTheirGuides() {
		GuideViewer viewer = openGuides(openChampionList(), "Ahri");
		runServices();
		assertEquals("Ahri counters these champions:", ((TextView) viewer.findViewById(R.id.counters_header)).getText().toString());
		List<View> strong = cells((ViewGroup) viewer.findViewById(R.id.counters));
		assertEquals(Arrays.asList("Annie", "Lee Sin"), sorted(strong));
		assertEquals(Arrays.asList("Dr. Mundo", "Kog'Maw"), sorted(cells((ViewGroup) viewer.findViewById(R.id.countered_by))));

		// Tapping Annie among the champions Ahri counters opens another GuideViewer for Annie.
		for (View v : strong)
			if ("Annie".equals(first(v)))
				v.performClick();
		Intent next = shadowOf(viewer).getNextStartedActivity();
		assertEquals(GuideViewer.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(GuideViewer.class, next).setup();
		// peekNextStartedService leaves Annie's request queued, so the runServices below still
		// runs it.
		Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals("Annie", fetch.getStringExtra("champ_name"));

		// Annie's replies reach Ahri's screen too, which keeps its own guides and counters.
		runServices();
		ListView list = (ListView) viewer.gl.getView().findViewById(R.id.guidelist);
		// Row 1 is still Ahri's first guide, not Annie's, even after Annie's replies went out.
		assertEquals("Ahri: Two Ways to Charm", first(row(list, 1)));
		assertEquals(Arrays.asList("Dr. Mundo", "Kog'Maw"), sorted(cells((ViewGroup) viewer.findViewById(R.id.countered_by))));
	}

	@Test
	public void championWithNoCountersShowsTheFallbackTexts() {
		GuideViewer viewer = openGuides(openChampionList(), "Lee Sin");
		runServices();
		// With no counters, the loading view is gone and both fallback texts show.
		assertEquals(View.GONE, viewer.findViewById(R.id.counters_loading).getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.counters_text).getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.countered_by_text).getVisibility());
	}

	@Test
	public void guideScreenTurnedWhileLoadingShowsEachSiteOnceAndLeavesNoReceivers() {
		// Baseline counts, so the checks below measure only what this screen adds and removes.
		int lists = receivers("guidelist_reply"), counters = receivers("counters_reply");
		CharacterSelect select = openChampionList();
		champion(select, "Annie").performClick();
		ActivityController<GuideViewer> screen = Robolectric.buildActivity(GuideViewer.class, shadowOf(select).getNextStartedActivity()).setup();
		// The rotation happens before any reply arrives; the list below must show each site once.
		screen.recreate();
		runServices();
		ListView list = (ListView) screen.get().gl.getView().findViewById(R.id.guidelist);
		assertEquals(Arrays.asList("Mobafire", "Tibbers Time", "Annie Support Stuns", "Annie Mid, Start to End", "Show all",
				"Solomid", "Annie, Dark Child", "LolPro", "No guides found."), rows(list));

		GuideViewTest.open(screen.get(), "Tibbers Time");
		screen.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// After coming back from a guide, exactly one guide list receiver is registered.
		assertEquals(lists + 1, receivers("guidelist_reply"));
		screen.pause().stop().destroy();
		assertEquals(lists, receivers("guidelist_reply"));
		assertEquals(counters, receivers("counters_reply"));
	}

	private static int receivers(String action) {
		// Reads LocalBroadcastManager's private mActions map by reflection; an action with no
		// receivers has no key and counts as 0.
		Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mActions");
		return actions.containsKey(action) ? actions.get(action).size() : 0;
	}

	static CharacterSelect openChampionList() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launcher_champion).performClick();
		final CharacterSelect select = Robolectric.buildActivity(CharacterSelect.class, shadowOf(launcher).getNextStartedActivity())
				.setup().get();
		// Polls the two tasks' statuses, idling the main looper each time, since they finish off
		// the test's thread.
		await(() -> select.champSelectListTask.getStatus() == AsyncTask.Status.FINISHED
				&& select.freeChampTask.getStatus() == AsyncTask.Status.FINISHED);
		return select;
	}

	static View champion(CharacterSelect select, String name) {
		GridView grid = (GridView) select.findViewById(R.id.character_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is built fresh with no recycled view, and matched on its first text.
			View v = grid.getAdapter().getView(i, null, grid);
			if (name.equals(first(v)))
				return v;
		}
		throw new AssertionError(name + " not in the champion list");
	}

	static GuideViewer openGuides(CharacterSelect select, String name) {
		champion(select, name).performClick();
		GuideViewer viewer = Robolectric.buildActivity(GuideViewer.class, shadowOf(select).getNextStartedActivity()).setup().get();
		// Idling runs the work that setup posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return viewer;
	}

	/** Plays the host: runs each NetworkingService request the screens started, then delivers the replies. */
	static void runServices() {
		Intent request;
		// getNextStartedService removes each intent it returns, so requests started while handling
		// one are also run and the loop ends once the queue is empty.
		while ((request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildIntentService(NetworkingService.class, request).handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier done) {
		// Gives up after 20 seconds, checking about every 20 ms, roughly a thousand checks.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static View row(ListView list, int i) {
		// Going through the adapter includes rows that are not laid out on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(first(row(list, i)));
		return out;
	}

	private static List<View> cells(ViewGroup wrapper) {
		List<View> out = new ArrayList<View>();
		// The wrapper holds rows and each row holds cells, so cells are collected two levels down.
		for (int r = 0; r < wrapper.getChildCount(); r++)
			for (int c = 0; c < ((ViewGroup) wrapper.getChildAt(r)).getChildCount(); c++)
				out.add(((ViewGroup) wrapper.getChildAt(r)).getChildAt(c));
		return out;
	}

	private static List<String> sorted(List<View> cells) {
		List<String> names = new ArrayList<String>();
		for (View v : cells)
			names.add(first(v));
		// Natural order, so the test does not depend on where each champion sits in the grid.
		names.sort(null);
		return names;
	}

	/** The first text a row or cell shows. */
	static String first(View v) {
		// Depth first, so the first TextView (or subclass) found wins; a view holding no text
		// gives null.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = first(((ViewGroup) v).getChildAt(i));
				if (s != null)
					return s;
			}
		return null;
	}
}

/*
 * Drives the item screens under Robolectric. The first test opens the item list from Launcher and
 * filters it by search text. It then opens an item's dialog and walks its recipe links forward and
 * back, checking prices, the breadcrumb trail and a restore from saved state. The second test
 * opens an item over a guide and checks that the item and its trail survive an activity
 * recreation. Both rely on await, tile, idle and open from ChampionFlowTest and GuideViewTest, and
 * on holdTasks to hold queued background work back until a latch is released.
 */
package com.renvenex.mobadroid;

import static com.renvenex.mobadroid.ChampionFlowTest.await;
import static com.renvenex.mobadroid.ChampionFlowTest.champion;
import static com.renvenex.mobadroid.ChampionFlowTest.openChampionList;
import static com.renvenex.mobadroid.ChampionFlowTest.runServices;
import static com.renvenex.mobadroid.GuideViewTest.idle;
import static com.renvenex.mobadroid.GuideViewTest.open;
import static com.renvenex.mobadroid.GuideViewTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The item list from Launcher, the item dialog and its recipe breadcrumb. */
@RunWith(RobolectricTestRunner.class)
public class ItemListTest {
	@Test
	public void listFilterDialogAndRecipeWalk() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launcher_item).performClick();
		// Under Robolectric the click only records the Intent; the test builds ItemSelect from
		// that Intent, so the screen starts with exactly what Launcher asked for.
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// left while the list still loads, and back again: the list still comes
		CountDownLatch busy = holdTasks();
		// The screen is built while holdTasks blocks the executor, then paused and stopped, so any
		// loading task it queued cannot run before it leaves the foreground.
		ActivityController<ItemSelect> screen = Robolectric.buildActivity(ItemSelect.class, started).setup().pause().stop();
		// Releasing the latch lets the queued work run while the screen is stopped; the list must
		// still appear once the screen is restarted below.
		busy.countDown();
		ItemSelect items = screen.restart().start().resume().get();
		// The adapter field is read directly, and the test waits for it to be set rather than
		// assuming setup filled it.
		await(() -> items.adapter != null);
		// With no search text, the list holds all 24 items of the bundled data, and Amplifying
		// Tome is expected first.
		assertEquals(24, items.adapter.getCount());
		assertEquals("Amplifying Tome", items.adapter.getItem(0).name);

		((EditText) items.findViewById(R.id.search_field)).setText("gia");
		// The search filter is applied asynchronously; "gia" leaves one match, which the dialog
		// below shows is Giant's Belt.
		await(() -> items.adapter.getCount() == 1);
		ViewGroup grid = (ViewGroup) items.findViewById(R.id.character_grid);
		// A fresh row is asked for (convertView null) inside the grid and clicked, just as a tap
		// on the first tile would open the dialog.
		items.adapter.getView(0, null, grid).performClick();
		ItemDialog dialog = (ItemDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Price and Total differ because Total also counts the components; Giant's Belt builds
		// from Ruby Crystal.
		assertDialog(dialog, "Giant's Belt", "525", "1000");
		assertEquals("Ruby Crystal", cellName(dialog, R.id.item_dialog_builds_from_table));
		assertEquals("Randuin's Omen", cellName(dialog, R.id.item_dialog_builds_into_table));

		// Randuin's Omen: 1000 + Giant's Belt (1000) + Warden's Mail (500 + 2 x 300).
		cell(dialog, R.id.item_dialog_builds_into_table).performClick();
		await(() -> title(dialog).equals("Randuin's Omen"));
		assertDialog(dialog, "Randuin's Omen", "1000", "3100");
		ViewGroup crumbs = (ViewGroup) dialog.findViewById(R.id.item_dialog_stack_holder);
		// The trail lists the items behind the one shown, so after one step it holds only the
		// starting item.
		assertEquals(1, crumbs.getChildCount());
		assertEquals("Giant's Belt", crumb(crumbs, 0));
		// Randuin's Omen builds into nothing here, so its builds-into label is hidden with
		// INVISIBLE, which keeps its space in the layout.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.item_dialog_builds_into_text).getVisibility());

		// four deep the trail reads "Giant's Belt > ... > <item behind the one shown>"
		for (String next : new String[] {"Warden's Mail", "Cloth Armor", "Warden's Mail"}) {
			// Tiles are looked up through the window's decor view, and each step waits for the new
			// title so clicks never overlap a load.
			tile(dialog.getWindow().getDecorView(), next).performClick();
			await(() -> title(dialog).equals(next));
		}
		// Four items sit behind the second Warden's Mail: Giant's Belt, Randuin's Omen, Warden's
		// Mail and Cloth Armor. The middle two collapse into one "..." crumb, leaving three
		// children.
		assertEquals("...", crumb(crumbs, 1));
		assertEquals("Cloth Armor", crumb(crumbs, 2));
		// made again from its saved state: the same item and trail, and Back walks on
		ItemDialog again = new ItemDialog(items, null);
		again.onRestoreInstanceState(dialog.onSaveInstanceState());
		ViewGroup againCrumbs = (ViewGroup) again.findViewById(R.id.item_dialog_stack_holder);
		assertEquals("Warden's Mail", title(again));
		assertEquals("Giant's Belt|...|Cloth Armor", crumb(againCrumbs, 0) + "|" + crumb(againCrumbs, 1) + "|" + crumb(againCrumbs, 2));
		// Back shows the item behind the current one, and the last crumb becomes the item that now
		// sits behind Cloth Armor.
		again.onBackPressed();
		await(() -> title(again).equals("Cloth Armor"));
		assertEquals("Warden's Mail", crumb(againCrumbs, 2));
		// The copy is dismissed so that only the first dialog takes part in the rest of the walk.
		again.dismiss();
		dialog.onBackPressed();
		await(() -> title(dialog).equals("Cloth Armor"));
		assertEquals("Warden's Mail", crumb(crumbs, 2));
		// Each Back steps one item down the trail; once Giant's Belt is shown nothing is behind
		// it, so the holder empties while the dialog stays open.
		for (String back : new String[] {"Warden's Mail", "Randuin's Omen", "Giant's Belt"}) {
			dialog.onBackPressed();
			await(() -> title(dialog).equals(back));
		}
		assertEquals(0, crumbs.getChildCount());
		assertTrue(dialog.isShowing());
		// With the trail empty, Back closes the dialog instead of stepping.
		dialog.onBackPressed();
		assertTrue(!dialog.isShowing());
		// with one item behind, a second quick Back closes
		dialog.show();
		cell(dialog, R.id.item_dialog_builds_from_table).performClick();
		await(() -> title(dialog).equals("Ruby Crystal"));
		// The executor is held so the first Back cannot finish loading the previous item before
		// the second Back arrives.
		busy = holdTasks();
		dialog.onBackPressed();
		dialog.onBackPressed();
		busy.countDown();
		assertTrue(!dialog.isShowing());

		// The favourites menu entry starts FavsGuideViewer; only the target class of the started
		// Intent is checked.
		shadowOf(items).clickMenuItem(R.id.action_favorites);
		assertEquals(FavsGuideViewer.class.getName(), shadowOf(items).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anItemOverAGuideKeepsItsPlaceThroughARotation() {
		StandInServers.start();
		CharacterSelect select = openChampionList();
		champion(select, "Ahri").performClick();
		ActivityController<GuideViewer> screen = Robolectric.buildActivity(GuideViewer.class, shadowOf(select).getNextStartedActivity()).setup();
		runServices();
		tile(open(screen.get(), "Ahri: Two Ways to Charm").views[0], "Rabadon's Deathcap").performClick();
		idle();
		// Inside a guide the item shows in an ItemFragment held by gv.itemFrag rather than in
		// ItemDialog, but it uses the same crumb holder id.
		ItemFragment item = screen.get().gv.itemFrag;
		tile(item.getView(), "Blasting Wand").performClick();
		await(() -> "Blasting Wand".equals(GuideViewTest.title(item)));
		// recreate tears the activity down and builds it again as a rotation would, so the
		// restored fragment is looked up again by container id instead of reusing item.
		screen.recreate();
		idle();
		ItemFragment again = (ItemFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.guide_viewer_fragment);
		assertEquals("Blasting Wand", GuideViewTest.title(again));
		assertEquals("Rabadon's Deathcap", crumb((ViewGroup) again.getView().findViewById(R.id.item_dialog_stack_holder), 0));
		// The restored view still offers a Rabadon's Deathcap tile, and clicking it brings that
		// item back as the title.
		tile(again.getView(), "Rabadon's Deathcap").performClick();
		await(() -> "Rabadon's Deathcap".equals(GuideViewTest.title(again)));
	}

	/** Keeps AsyncTask's serial executor busy until the latch is counted down. */
	private static CountDownLatch holdTasks() {
		CountDownLatch latch = new CountDownLatch(1);
		// AsyncTask.execute runs on the serial executor, so AsyncTask work queued on that default
		// executor after this call waits behind this task.
		AsyncTask.execute(() -> {
			try {
				// An interrupt ends the wait early, and the task then simply returns.
				latch.await();
			} catch (InterruptedException e) {
			}
		});
		return latch;
	}

	private static String crumb(ViewGroup crumbs, int i) {
		// The crumb is read from the text view inside the i-th child of the holder; an index past
		// the last child fails the test.
		return ((TextView) crumbs.getChildAt(i).findViewById(R.id.item_dialog_stack_item_text)).getText().toString();
	}

	private static void assertDialog(ItemDialog dialog, String name, String price, String total) {
		assertEquals(name, title(dialog));
		// The match covers the whole string, so the number must end it; \s+ allows any run of
		// whitespace after the label.
		assertTrue(text(dialog, R.id.item_dialog_price).matches("Price:\\s+" + price));
		assertTrue(text(dialog, R.id.item_dialog_price_total).matches("Total:\\s+" + total));
	}

	private static View cell(ItemDialog dialog, int table) {
		// Only the first cell of the first row is read, which is enough while each table here
		// holds a single item.
		return ((TableRow) ((TableLayout) dialog.findViewById(table)).getChildAt(0)).getChildAt(0);
	}

	private static String cellName(ItemDialog dialog, int table) {
		return ((TextView) cell(dialog, table).findViewById(R.id.guide_grid_item_name)).getText().toString();
	}

	private static String title(ItemDialog dialog) {
		return text(dialog, R.id.item_dialog_title);
	}

	private static String text(ItemDialog dialog, int id) {
		// The text is trimmed so that padding around the title or labels does not affect the
		// comparisons.
		return ((TextView) dialog.findViewById(id)).getText().toString().trim();
	}
}

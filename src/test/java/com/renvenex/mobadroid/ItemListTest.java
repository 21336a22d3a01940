package com.renvenex.mobadroid;

import static com.renvenex.mobadroid.ChampionFlowTest.await;
import static com.renvenex.mobadroid.GuideViewTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J8: the item list from Launcher, the item dialog and its recipe breadcrumb. */
@RunWith(RobolectricTestRunner.class)
public class ItemListTest {
	@Test
	public void listFilterDialogAndRecipeWalk() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launcher_item).performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		ItemSelect items = Robolectric.buildActivity(ItemSelect.class, started).setup().get();
		await(() -> items.adapter != null);
		assertEquals(24, items.adapter.getCount());
		assertEquals("Amplifying Tome", items.adapter.getItem(0).name);

		((EditText) items.findViewById(R.id.search_field)).setText("gia");
		await(() -> items.adapter.getCount() == 1);
		ViewGroup grid = (ViewGroup) items.findViewById(R.id.character_grid);
		items.adapter.getView(0, null, grid).performClick();
		ItemDialog dialog = (ItemDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertDialog(dialog, "Giant's Belt", "525", "1000");
		assertEquals("Ruby Crystal", cellName(dialog, R.id.item_dialog_builds_from_table));
		assertEquals("Randuin's Omen", cellName(dialog, R.id.item_dialog_builds_into_table));

		// Randuin's Omen: 1000 + Giant's Belt (1000) + Warden's Mail (500 + 2 x 300).
		cell(dialog, R.id.item_dialog_builds_into_table).performClick();
		await(() -> title(dialog).equals("Randuin's Omen"));
		assertDialog(dialog, "Randuin's Omen", "1000", "3100");
		ViewGroup crumbs = (ViewGroup) dialog.findViewById(R.id.item_dialog_stack_holder);
		assertEquals(1, crumbs.getChildCount());
		assertEquals("Giant's Belt", crumb(crumbs, 0));
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.item_dialog_builds_into_text).getVisibility());

		// four deep the trail reads "Giant's Belt > ... > <item behind the one shown>"
		for (String next : new String[] {"Warden's Mail", "Cloth Armor", "Warden's Mail"}) {
			tile(dialog.getWindow().getDecorView(), next).performClick();
			await(() -> title(dialog).equals(next));
		}
		assertEquals("...", crumb(crumbs, 1));
		assertEquals("Cloth Armor", crumb(crumbs, 2));
		dialog.onBackPressed();
		await(() -> title(dialog).equals("Cloth Armor"));
		assertEquals("Warden's Mail", crumb(crumbs, 2));
		for (String back : new String[] {"Warden's Mail", "Randuin's Omen", "Giant's Belt"}) {
			dialog.onBackPressed();
			await(() -> title(dialog).equals(back));
		}
		assertEquals(0, crumbs.getChildCount());
		assertTrue(dialog.isShowing());
		dialog.onBackPressed();
		assertTrue(!dialog.isShowing());

		shadowOf(items).clickMenuItem(R.id.action_favorites);
		assertEquals(FavsGuideViewer.class.getName(), shadowOf(items).getNextStartedActivity().getComponent().getClassName());
	}

	private static String crumb(ViewGroup crumbs, int i) {
		return ((TextView) crumbs.getChildAt(i).findViewById(R.id.item_dialog_stack_item_text)).getText().toString();
	}

	private static void assertDialog(ItemDialog dialog, String name, String price, String total) {
		assertEquals(name, title(dialog));
		assertTrue(text(dialog, R.id.item_dialog_price).matches("Price:\\s+" + price));
		assertTrue(text(dialog, R.id.item_dialog_price_total).matches("Total:\\s+" + total));
	}

	private static View cell(ItemDialog dialog, int table) {
		return ((TableRow) ((TableLayout) dialog.findViewById(table)).getChildAt(0)).getChildAt(0);
	}

	private static String cellName(ItemDialog dialog, int table) {
		return ((TextView) cell(dialog, table).findViewById(R.id.guide_grid_item_name)).getText().toString();
	}

	private static String title(ItemDialog dialog) {
		return text(dialog, R.id.item_dialog_title);
	}

	private static String text(ItemDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString().trim();
	}
}

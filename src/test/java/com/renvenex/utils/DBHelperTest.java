/*
 * Checks DBHelper against the bundled game database. It covers the copy of the asset at first
 * start, and the fresh copy made when the stored file has an older version, with the old file kept
 * under an old_ prefix. It then covers the lookup rules: rune short forms expanded, summoner spell
 * names capitalised, names with apostrophes, an item's components and upgrades, and an item's
 * image found by its name. count opens a database file read-only and counts the rows of one table.
 */
package com.renvenex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvenex.mobadroid.ApplicationState;
import com.renvenex.mobadroid.R;
import com.renvenex.mobadroid.types.Item;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled database at start and the lookup rules DBHelper's callers rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private final ApplicationState app = (ApplicationState) RuntimeEnvironment.getApplication();
	private final Resources res = app.getResources();

	@Test
	public void firstStartCopiesTheAssetAndAnOlderStoredVersionIsCopiedAgain() throws Exception {
		// The stored file name carries the locale, en_US here.
		File db = app.getDatabasePath("gameStats_en_US.sqlite");
		assertEquals(6, count(db, "champions"));

		// The stored file loses its champions and gets an older version; then the next start.
		SQLiteDatabase stored = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		stored.execSQL("DELETE FROM champions");
		// Setting the version to 43 marks the stored file as older, which makes the next start
		// copy the asset again.
		stored.setVersion(43);
		stored.close();
		// sInstance is cleared by reflection so that onCreate builds a new helper instead of
		// reusing the one from the first start.
		Field instance = DBHelper.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		app.onCreate();

		assertEquals(6, count(db, "champions"));
		// The emptied file is kept beside the new one under the old_ prefix, and it still has no
		// champions.
		assertEquals(0, count(new File(db.getParent(), "old_gameStats_en_US.sqlite"), "champions"));
		assertEquals("Ahri", app.db.getFullChampion("103", res).displayName);
		assertEquals("Ahri_Dance.mp4", app.db.getFullChampion("103", res).danceVideoPath);
	}

	@Test
	public void runeShortFormsExpandToStoredNames() {
		// The "Greater" tier is dropped, and the short form "Magic Pen" and the full name both
		// resolve to the same stored rune.
		assertEquals("Mark of Magic Penetration", app.db.getRuneByName("Greater Mark of Magic Pen", "9").name);
		assertEquals("Mark of Magic Penetration", app.db.getRuneByName("Greater Mark of Magic Penetration", "9").name);
		assertEquals("Seal of Mana Regeneration", app.db.getRuneByName("Greater Seal of M.Regen", "9").name);
		assertEquals("Seal of Health Regeneration", app.db.getRuneByName("Greater Seal of Health Regen", "9").name);
		assertEquals("Glyph of Magic Resist", app.db.getRuneByName("Greater Glyph of M.Resist", "9").name);
		assertEquals("Glyph of Cooldown Reduction", app.db.getRuneByName("Greater Glyph of CD Reduction", "9").name);
		assertEquals("Quintessence of Ability Power", app.db.getRuneByName("Greater Quintessence of AP", "3").name);
		// The count argument is passed through to the result as the rune's count.
		assertEquals("3", app.db.getRuneByName("Greater Quintessence of AP", "3").count);
		// levelValue 0, maxValue 0.95
		assertEquals(0.95, app.db.getRuneByName("Greater Mark of Attack Damage", "9").percentValue, 0);
		// Without the "Greater" prefix the name does not resolve, and the result is null.
		assertEquals(null, app.db.getRuneByName("Mark of Magic Pen", "9"));
	}

	@Test
	public void summonerSpellNameGetsItsCapital() {
		// A lower-case name finds the spell stored as "Flash".
		assertEquals("Flash", app.db.getSummonerSpellByName("flash").name);
		assertEquals(210, app.db.getSummonerSpellByName("ignite").cooldown);
	}

	@Test
	public void namesWithAnApostropheAreQuoted() {
		// Names containing an apostrophe must still match in the query, for items, champions and
		// masteries alike.
		assertEquals("1055", app.db.getItemByName("Doran's Blade", res).id);
		assertEquals("96", app.db.getFullChampionByName("Kog'Maw", res).id);
		assertEquals("Caustic Spittle", app.db.getFullChampionByName("Kog'Maw", res).skills[1].name);
		// rank is the mastery's maximum from the database, and rank_used is the value passed in.
		assertEquals(3, app.db.getMasteryByName("Summoner's Insight", 2).rank);
		assertEquals(2, app.db.getMasteryByName("Summoner's Insight", 2).rank_used);
		// The icon file name, written with hyphens and no apostrophe, still finds the item.
		assertEquals("Rabadon's Deathcap", app.db.getItemByIconPath("Rabadons-Deathcap.png", res).name);
	}

	@Test
	public void itemByIdListsComponentsAndDistinctUpgrades() {
		Item mail = app.db.getItemById("3082", res);
		// Warden's Mail lists two components, and the second is Cloth Armor.
		assertEquals(2, mail.upgradesFrom.size());
		assertEquals("Cloth Armor", mail.upgradesFrom.get(1).name);
		assertEquals("Randuin's Omen", mail.upgradesInto.get(0).name);
		// Cloth Armor goes into Warden's Mail twice but is listed there once.
		assertEquals(1, app.db.getItemById("1029", res).upgradesInto.size());
		Item blade = app.db.getItemById("1055", res);
		// An item with no recipe gets empty lists, not null.
		assertTrue(blade.upgradesFrom.isEmpty() && blade.upgradesInto.isEmpty());
	}

	@Test
	public void anItemWithoutAnIconPathTakesItsImageByName() {
		// With an empty icon path, the drawable is found from the item's name.
		assertEquals(R.drawable.item_boots_of_speed, new Item("", "Boots of Speed", "").getImageId(res));
		// A default Item yields 0, meaning no drawable.
		assertEquals(0, new Item().getImageId(res));
	}

	private static int count(File file, String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null);
		// count(*) always returns exactly one row, so moveToFirst needs no check.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}
}

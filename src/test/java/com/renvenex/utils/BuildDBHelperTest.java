/*
 * Works through the favourite rows of the application's buildDb. insertFav marks a guide, and a
 * newer plain insert for the same champion and title makes isFav false. getAllFavs lists the
 * favourites ordered by champion, and remove drops one. A row whose build column cannot be read is
 * skipped by getBuildByNameAndTitle.
 */
package com.renvenex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.renvenex.mobadroid.ApplicationState;
import com.renvenex.mobadroid.types.Build;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourite rows: insertFav, isFav by the newest row, getAllFavs by champion, remove. */
@RunWith(RobolectricTestRunner.class)
public class BuildDBHelperTest {
	@Test
	public void favouriteRows() throws Exception {
		ApplicationState app = (ApplicationState) RuntimeEnvironment.getApplication();
		BuildDBHelper favs = app.buildDb;
		Build ahri = build("Ahri", "Mid Ahri", "first");
		favs.insertFav(ahri);
		assertTrue(favs.isFav("Ahri", "Mid Ahri"));

		// A newer, not favourite row of the same guide decides (timestamps count seconds).
		Thread.sleep(1100);
		favs.insert(build("Ahri", "Mid Ahri", "second"));
		assertFalse(favs.isFav("Ahri", "Mid Ahri"));

		favs.insertFav(build("Annie", "Tibbers", "first"));
		ArrayList<Build> all = favs.getAllFavs();
		// Only the rows inserted with insertFav are listed: Ahri's first row and Annie's. The
		// later plain Ahri row is left out.
		assertEquals(2, all.size());
		assertEquals("Ahri", all.get(0).champion.displayName);
		assertEquals("first", all.get(0).author);
		assertEquals("Annie", all.get(1).champion.displayName);

		favs.remove(ahri);
		assertEquals(1, favs.getAllFavs().size());
		assertFalse(favs.isFav("Ahri", "Mid Ahri"));
		// A champion and title with no rows at all is simply not a favourite.
		assertFalse(favs.isFav("Lee Sin", "Jungle"));

		// A row that no longer reads as a Build is left out.
		ContentValues row = new ContentValues();
		row.put("displayName", "Annie");
		row.put("guideTitle", "Tibbers");
		row.put("build", new byte[] {1, 2, 3});
		row.put("hash", "unreadable");
		// The row goes straight into the builds table, bypassing the helper, with bytes that do
		// not form a Build.
		favs.getWritableDatabase().insert("builds", null, row);
		// The map is keyed by champion name, and it still holds the earlier readable Annie row.
		assertEquals("first", favs.getBuildByNameAndTitle("Annie", "Tibbers").get("Annie").author);
	}

	private static Build build(String champion, String title, String author) {
		// Only the title and author vary between builds; the url is built from the title.
		Build b = new Build("http://guide.example/" + title, title, author, "2013-05-01", "10", Build.MOBAFIRE);
		b.champion.displayName = champion;
		return b;
	}
}

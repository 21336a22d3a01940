/*
 * Drives the champion list screen under Robolectric. One test checks the sorted order of six
 * champions, the rows built in grid and list layouts, filtering by typed text, the layout switch
 * from the menu and that it carries over to the next list, and that tapping a row starts
 * GuideViewer with the champion's id. The other test leaves the screen before its load can finish
 * and checks that the list still fills after a restart. Waiting and screen opening come from
 * ChampionFlowTest, and the local idle() advances the main looper by 20 ms.
 */
package com.renvenex.mobadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.renvenex.mobadroid.ChampionFlowTest.await;
import static com.renvenex.mobadroid.ChampionFlowTest.openChampionList;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The champion list from Launcher. */
@RunWith(RobolectricTestRunner.class)
public class ChampionListTest {
	@Test
	public void sortedGridAndListSearchLayoutSwitchAndTap() {
		CharacterSelect list = openChampionList();
		String[] sorted = {"Ahri", "Annie", "Ashe", "Dr. Mundo", "Kog'Maw", "Lee Sin"};
		// The count is checked first so that a shorter adapter fails plainly here rather than with
		// an index error inside the loop.
		assertEquals(sorted.length, list.adapter.getCount());
		for (int i = 0; i < sorted.length; i++)
			assertEquals(sorted[i], list.adapter.getItem(i).displayName);
		assertEquals(View.VISIBLE, list.findViewById(R.id.character_grid).getVisibility());
		// Position 4 of the sorted names is Kog'Maw; assertRow builds that row fresh and checks
		// its name and the drawable resource its image was made from.
		assertRow(list, (ViewGroup) list.findViewById(R.id.character_grid), 4, "Kog'Maw", R.drawable.kogmaw);

		((EditText) list.findViewById(R.id.search_field)).setText("le");
		// Filtering can finish after setText returns, so the count is polled; of the six names
		// only "Lee Sin" contains "le".
		await(() -> list.adapter.getCount() == 1);
		assertEquals("Lee Sin", list.adapter.getItem(0).displayName);

		shadowOf(list).clickMenuItem(R.id.action_switch_layouts);
		// The menu click's work is posted, so the looper is idled before the visibility change is
		// asserted.
		idle();
		assertEquals(View.GONE, list.findViewById(R.id.character_grid).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.character_list).getVisibility());
		// The choice is kept: the next champion list opens as a list.
		CharacterSelect again = openChampionList();
		assertEquals(View.VISIBLE, again.findViewById(R.id.character_list).getVisibility());
		// Position 3 of the new screen is Dr. Mundo again, so the new screen shows all six names
		// and not the "le" filter typed on the first one.
		assertRow(again, (ViewGroup) again.findViewById(R.id.character_list), 3, "Dr. Mundo", R.drawable.drmundo);

		// A null convertView makes the adapter build a new row for position 0 (Ahri); its click is
		// recorded by the shadow as a started activity.
		again.adapter.getView(0, null, (ViewGroup) again.findViewById(R.id.character_list)).performClick();
		Intent guides = shadowOf(again).getNextStartedActivity();
		assertEquals(GuideViewer.class.getName(), guides.getComponent().getClassName());
		// The id travels as a string extra, and with this data Ahri's id is "103".
		assertEquals("103", guides.getStringExtra("CHAMPION_ID"));
	}

	@Test
	public void listLeftWhileLoadingFillsOnReturn() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launcher_champion).performClick();
		// The intent recorded from the launcher's champion button feeds a controller that is
		// stepped through the lifecycle by hand.
		ActivityController<CharacterSelect> screen = Robolectric.buildActivity(CharacterSelect.class, shadowOf(launcher).getNextStartedActivity());
		// Stopping straight after resume, with no looper idling in between, leaves the screen
		// before its load has run.
		screen.create().start().resume().pause().stop();
		screen.restart().start().resume();
		// The adapter can still be null after resume, so the wait checks for null before it reads
		// the count.
		await(() -> screen.get().adapter != null && screen.get().adapter.getCount() == 6);
	}

	/**
	 * A fresh row is built with no convertView, so the check never depends on rows the screen
	 * already shows.
	 */
	private static void assertRow(CharacterSelect screen, ViewGroup parent, int position, String name, int icon) {
		View row = screen.adapter.getView(position, null, parent);
		assertEquals(name, ((TextView) row.findViewById(R.id.character_name)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.character_image);
		assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	static void idle() {
		// Runs the main-looper tasks that fall due within the next 20 ms of fake time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}

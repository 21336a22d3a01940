/*
 * Opens Ahri's guides from the champion list and checks the first ViewPager page, which shows four
 * stat values with two decimals and the five skill icons by drawable resource. Tapping the Q icon
 * opens a dialog fragment tagged "skill_dialog", whose title, cost, cooldown, range, effect text
 * and image are then checked; tapping the effect text replaces that text. Fragments are looked up
 * by tag through the support fragment manager, and each lookup is awaited because a fragment and
 * its view attach only after posted work runs.
 */
package com.renvenex.mobadroid;

import static com.renvenex.mobadroid.ChampionFlowTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The champion summary above the guide list, and a skill's dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChampionSummaryTest {
	@Test
	public void statsSkillIconsAndSkillDialog() {
		CharacterSelect list = ChampionFlowTest.openChampionList();
		list.adapter.getView(0, null, (ViewGroup) list.findViewById(R.id.character_grid)).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		GuideViewer viewer = Robolectric.buildActivity(GuideViewer.class, started).setup().get();
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
		// so this tag names the page at position 0.
		String tag = "android:switcher:" + R.id.viewpager + ":0";
		// Both the fragment and its view must exist, because a fragment can be added before its
		// view has been created.
		await(() -> fragment(viewer, tag) != null && fragment(viewer, tag).getView() != null);
		View summary = fragment(viewer, tag).getView();

		assertEquals("380.00", text(summary, R.id.info_base_health));
		assertEquals("80.00", text(summary, R.id.info_lvl_health));
		assertEquals("50.00", text(summary, R.id.info_base_attack));
		assertEquals("550.00", text(summary, R.id.info_base_range));
		int[] icons = {R.id.info_skills_p, R.id.info_skills_q, R.id.info_skills_w, R.id.info_skills_e, R.id.info_skills_r};
		int[] art = {R.drawable.ahri_p, R.drawable.ahri_q, R.drawable.ahri_w, R.drawable.ahri_e, R.drawable.ahri_r};
		// icons and art are parallel arrays in P, Q, W, E, R order, so index i pairs each image
		// view with its expected drawable.
		for (int i = 0; i < icons.length; i++)
			assertEquals(art[i], shadowOf(((ImageView) summary.findViewById(icons[i])).getDrawable()).getCreatedFromResId());

		summary.findViewById(R.id.info_skills_q).performClick();
		await(() -> fragment(viewer, "skill_dialog") != null && fragment(viewer, "skill_dialog").getView() != null);
		View dialog = fragment(viewer, "skill_dialog").getView();
		assertEquals("Orb of Deception", text(dialog, R.id.skill_dialog_title));
		// Only the end of each field is compared, so any label before the value does not matter.
		assertTrue(text(dialog, R.id.skill_dialog_cost).endsWith("65/70/75/80/85 Mana"));
		assertTrue(text(dialog, R.id.skill_dialog_cooldown).endsWith("7"));
		assertTrue(text(dialog, R.id.skill_dialog_range).endsWith("880.0"));
		assertTrue(text(dialog, R.id.skill_dialog_effect).contains("true damage coming back"));
		dialog.findViewById(R.id.skill_dialog_effect).performClick();
		// After the tap the phrase shown before is gone, which shows that the click changes the
		// effect text.
		assertFalse(text(dialog, R.id.skill_dialog_effect).contains("true damage coming back"));
		assertEquals(R.drawable.ahri_q, shadowOf(((ImageView) dialog.findViewById(R.id.skill_dialog_image)).getDrawable()).getCreatedFromResId());
	}

	private static Fragment fragment(GuideViewer viewer, String tag) {
		// Returns null until a fragment with this tag has been added, which is why the callers
		// wait on it.
		return viewer.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static String text(View root, int id) {
		// Leading and trailing whitespace is removed, so exact matches such as "380.00" ignore any
		// padding around the value.
		return ((TextView) root.findViewById(id)).getText().toString().trim();
	}
}

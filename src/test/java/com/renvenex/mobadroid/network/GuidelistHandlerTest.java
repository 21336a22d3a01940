/*
 * Calls GuidelistHandler's three per-site fetchers with the Intent a guidelist request carries,
 * which has champ_name and champ_moba_id extras, and checks the Build list each returns. Each case
 * uses its own champion. Ahri is read from the cache and Ashe from each site's page. Lee Sin gives
 * empty lists that are not remembered. For Dr. Mundo the cache address points at a silent socket.
 * Annie's second request returns the same list object as the first.
 */
package com.renvenex.mobadroid.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvenex.mobadroid.StandInServers;
import com.renvenex.mobadroid.types.Build;
import com.renvenex.utils.CacheTalker;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the guide list: cache first, each site's HTML page on a miss, empty on failure, memory after. */
@RunWith(RobolectricTestRunner.class)
public class GuidelistHandlerTest {
	@Before
	public void servers() {
		StandInServers.start();
	}

	private static Intent champ(String name, String mobaId) {
		// Only the action and these two extras are set; the fetchers read the champion from them.
		return new Intent(NetworkingService.ACTION_GUIDELIST).putExtra("champ_name", name).putExtra("champ_moba_id", mobaId);
	}

	/**
	 * The site field is 0 for Mobafire, 1 for Solomid and 2 for LolPro in the results below.
	 */
	private static void assertGuide(Build b, String url, String title, String by, String date, String score, int site) {
		assertEquals(url, b.url);
		assertEquals(title, b.title);
		assertEquals(by, b.author);
		assertEquals(date, b.date);
		assertEquals(score, b.score);
		assertEquals(site, b.site);
	}

	@Test
	public void eachSiteReadsTheCache() {
		ArrayList<Build> moba = GuidelistHandler.getMobafireGuides(champ("Ahri", "99"));
		assertEquals(4, moba.size());
		assertGuide(moba.get(0), "http://www.mobafire.com/league-of-legends/build/ahri-two-ways-to-charm-1001",
				"Ahri: Two Ways to Charm", "FoxFire", "Jan 12, 2014", "92", 0);
		ArrayList<Build> solo = GuidelistHandler.getSolomidGuides(champ("Ahri", "99"));
		assertEquals(4, solo.size());
		assertGuide(solo.get(0), "http://www.solomid.net/guide/view/ahri-solo-mid-2001", "Ahri & the Orb", "TSMFox", "Jan 11, 2014", "310", 1);
		ArrayList<Build> lolpro = GuidelistHandler.getLolproGuides(champ("Ahri", "99"));
		assertEquals(4, lolpro.size());
		// LolPro results come back with an empty date.
		assertGuide(lolpro.get(0), "http://www.lolpro.com/guides/ahri/3001-ahri-mid", "Ahri Mid: Fox in the Lane", "LolProFox", "", "45", 2);
	}

	@Test
	public void aCacheMissFallsBackToEachSitesPage() {
		ArrayList<Build> moba = GuidelistHandler.getMobafireGuides(champ("Ashe", "2"));
		assertEquals(3, moba.size());
		assertGuide(moba.get(0), "http://www.mobafire.com/league-of-legends/build/ashe-frost-and-fire-301",
				"Ashe: Frost and Fire", "Frostbow", "Jan 7, 2014", "83", 0);
		// A guide scored NEW gets "0%", and a Guest author is named Guest.
		assertEquals("0%", moba.get(1).score);
		assertEquals("Iceshard", moba.get(1).author);
		assertEquals("Guest", moba.get(2).author);
		assertEquals("41", moba.get(2).score);

		ArrayList<Build> solo = GuidelistHandler.getSolomidGuides(champ("Ashe", "2"));
		assertEquals(2, solo.size());
		assertGuide(solo.get(0), "http://www.solomid.net//guide/view/ashe-arrows-401", "Ashe & Her Arrows", "Arrowmaster", "Jan 3, 2014", "42", 1);
		ArrayList<Build> lolpro = GuidelistHandler.getLolproGuides(champ("Ashe", "2"));
		assertEquals(2, lolpro.size());
		assertGuide(lolpro.get(1), "http://www.lolpro.com/guides/ashe/502-ashe-hawkshot", "Hawkshot & Vision", "Skyward", "", "3", 2);
	}

	@Test
	public void aFailedFetchGivesAnEmptyList() {
		// Nothing cached and no page on the sites (HTTP 404): each site answers an empty list.
		assertTrue(GuidelistHandler.getMobafireGuides(champ("Lee Sin", "66")).isEmpty());
		assertTrue(GuidelistHandler.getSolomidGuides(champ("Lee Sin", "66")).isEmpty());
		assertTrue(GuidelistHandler.getLolproGuides(champ("Lee Sin", "66")).isEmpty());
		// and is not remembered: the next ask fetches again
		assertNotSame(GuidelistHandler.getMobafireGuides(champ("Lee Sin", "66")), GuidelistHandler.getMobafireGuides(champ("Lee Sin", "66")));
	}

	@Test
	public void aCacheThatDoesNotAnswerGivesUpAfterItsTimeout() throws Exception {
		// Port 0 takes any free port on loopback. Nothing is ever read from this socket, so
		// requests sent to it get no answer.
		DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		// The static field addr is private, so it is opened by reflection and set with a null
		// target.
		Field addr = CacheTalker.class.getDeclaredField("addr");
		addr.setAccessible(true);
		addr.set(null, silent.getLocalSocketAddress());
		// after the cache's 5 seconds the page is tried (none here) and the list comes back
		Thread ask = new Thread(() -> GuidelistHandler.getMobafireGuides(champ("Dr. Mundo", "17")));
		ask.start();
		// The thread gets at most ten seconds; if it is still alive after that, the cache timeout
		// did not end the request.
		ask.join(10000);
		boolean answered = !ask.isAlive();
		// The interrupt stops a request that is still waiting so it does not outlive the test.
		ask.interrupt();
		// addr and the socket are reset before the assert, so a failing check still leaves them
		// cleared for other tests.
		addr.set(null, null);
		silent.close();
		assertTrue(answered);
	}

	@Test
	public void aChampionsListIsServedFromMemoryTheSecondTime() {
		ArrayList<Build> first = GuidelistHandler.getSolomidGuides(champ("Annie", "1"));
		// The second request returns the very list the first one built, not a copy.
		assertSame(first, GuidelistHandler.getSolomidGuides(champ("Annie", "1")));
	}
}

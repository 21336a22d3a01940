package com.renvenex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvenex.mobadroid.StandInServers;

import java.io.IOException;
import java.util.regex.Matcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network jobs' HTML fetch: a page fetched and matched across lines; a failed fetch is an IOException. */
@RunWith(RobolectricTestRunner.class)
public class HttpTalkerTest {
	@Test
	public void fetchesAPageAndMatchesAcrossLines() throws IOException {
		// Serves the wiki page from stubs/servers/web over loopback; calling start again in the
		// same JVM does nothing.
		StandInServers.start();
		// CharacterSelect's rotation regex: the block runs over several lines of the page.
		Matcher m = HttpTalker.parseURL("http://leagueoflegends.wikia.com/wiki/Free_champion_rotation",
				"free_champion_rotation\".*?</ol>");
		// Passes only if parseURL lets the match cross line breaks, since the regex itself carries
		// no (?s) flag.
		assertTrue(m.find());
		assertTrue(m.group(0).contains("/wiki/Kog%27Maw"));
		assertFalse(m.group(0).contains("Annie"));
	}

	@Test
	public void missingHostOrPageThrowsIOException() {
		StandInServers.start();
		// Both an unknown host and a page the site does not have must reach the caller as
		// IOException, not as a body.
		for (String url : new String[] { "http://nohost.example/", "http://www.mobafire.com/no-such-page" }) {
			try {
				HttpTalker.getHTML(url);
				fail(url);
			} catch (IOException expected) {
			}
		}
	}
}

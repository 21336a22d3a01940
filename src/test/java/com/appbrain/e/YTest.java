package com.appbrain.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** y merges w messages into itself and builds one. */
public class YTest {
	private static w message(List<String> d, List<String> e, int c, boolean f, boolean g) {
		w m = new w('\0');
		m.d = d;
		m.e = e;
		m.c = c;
		m.f = f;
		m.g_2 = g;
		return m;
	}

	@Test
	public void listsAreSharedUntilFirstWriteAndFlagsTakenOnlyWhenSet() {
		// A mutable list, so any write the builder made to it would show up in the checks below.
		List<String> firstList = new ArrayList<String>(Arrays.asList("a"));
		w first = message(firstList, Collections.<String>emptyList(), 1, true, false);
		y builder = new y();

		w built = builder.a(first).e();
		assertSame(firstList, built.d);
		assertTrue(built.j() && built.k());
		assertFalse(built.l());

		// The second message's flag g_2 is true but its bit is not set: it is not taken.
		w second = message(Arrays.asList("b"), Arrays.asList("x"), 0, false, true);
		// Merging after a build leaves firstList unchanged, while merged.d holds both entries.
		w merged = builder.a(second).e();
		assertEquals(Arrays.asList("a"), firstList);
		assertEquals(Arrays.asList("a", "b"), merged.d);
		// The empty e of the first message is replaced by the incoming list itself, not by a copy.
		assertSame(second.e, merged.e);
		assertTrue(merged.j() && merged.k());
		assertFalse(merged.l() || merged.m());

		// A later merge copies again instead of changing the list the built message holds.
		w third = (w) builder.a(second).c();
		assertEquals(Arrays.asList("a", "b"), merged.d);
		assertEquals(Arrays.asList("a", "b", "b"), third.d);
		assertEquals(Arrays.asList("x", "x"), third.e);
	}
}

package com.appbrain.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** d merges a b (only the fields b reports set), clears with g() and h(), and builds with f(). */
public class DTest {
	@Test
	public void mergeTakesSetFieldsAndNullByteStringThrowsBeforeItsBitChanges() {
		b other = new b('\0');
		// Only the fields whose bits are set here are merged.
		other.c = 0x1 | 0x8 | 0x20;
		other.d_2 = "name";
		other.g_2 = 7L;
		other.i = true;
		other.r = 9; // bit 0x4000 not set: not taken
		d builder = new d().a(other).a(f.INTEGRITY_ONLY);

		b built = builder.f();
		assertTrue(built.f() && built.k() && built.m() && built.o() && built.p());
		assertEquals("name", built.d_2);
		assertEquals(7L, built.l());
		assertFalse(built.B() || built.i());
		assertEquals(0, built.C());
		assertSame(com.appbrain.b.d.a, built.j());

		// Clearing two fields leaves the rest as they were, so f() on the result still holds.
		b cleared = builder.g().h().f();
		assertFalse(cleared.k() || cleared.m());
		assertEquals(0L, cleared.l());
		assertTrue(cleared.f());

		b bad = new b('\0');
		bad.c = 0x4; // byte string f_3 reported set but null
		// The merge throws on the null string.
		try {
			builder.a(bad);
			fail();
		} catch (NullPointerException expected) {
		}
		// The failed merge left the builder as it was before: i() is still false and j() still
		// returns the default.
		b after = builder.f();
		assertFalse(after.i());
		assertSame(com.appbrain.b.d.a, after.j());
	}
}

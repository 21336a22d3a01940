// Stand-in for the AppBrain ad SDK's message w (com.appbrain.e.w) that builder y makes: two lists and two
// flags. Bit 1 of c says f is set, bit 2 says g_2 is set.
package com.appbrain.e;

import java.util.Collections;
import java.util.List;

public final class w implements com.appbrain.b.s {
	private static final w DEFAULT = new w('\0');

	static {
		DEFAULT.d = Collections.emptyList();
		DEFAULT.e = Collections.emptyList();
	}

	int c;
	List d;
	List e;
	boolean f;
	boolean g_2;

	/** Leaves every field to be filled by the builder. */
	w(char unused) {
	}

	/** The default instance: empty lists, no flag set. */
	public static w e() {
		return DEFAULT;
	}

	public final boolean j() {
		return (this.c & 0x1) == 1;
	}

	public final boolean k() {
		return this.f;
	}

	public final boolean l() {
		return (this.c & 0x2) == 2;
	}

	public final boolean m() {
		return this.g_2;
	}

	/** No field is required. */
	public final boolean d() {
		return true;
	}
}

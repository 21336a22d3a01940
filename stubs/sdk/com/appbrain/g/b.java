// Stand-in for the AppBrain ad SDK's message b (com.appbrain.g.b) that builder d makes: seventeen fields,
// each with one bit in c (0x1 for d_2 through 0x10000 for t); a has-method reports a field as set
// exactly when its bit is in c.
package com.appbrain.g;

public final class b implements com.appbrain.b.s {
	private static final b DEFAULT = new b('\0');

	static {
		DEFAULT.d_2 = "";
		DEFAULT.e = com.appbrain.b.d.a;
		DEFAULT.f_3 = com.appbrain.b.d.a;
		DEFAULT.h = f.INTEGRITY_ONLY;
		DEFAULT.j = "";
		DEFAULT.m = "";
		DEFAULT.n = "";
		DEFAULT.o = "";
		DEFAULT.p = "";
		DEFAULT.q = "";
		DEFAULT.s = "";
		DEFAULT.t = com.appbrain.b.d.a;
	}

	int c;
	Object d_2;
	com.appbrain.b.d e;
	com.appbrain.b.d f_3;
	long g_2;
	f h;
	boolean i;
	Object j;
	boolean k;
	boolean l;
	Object m;
	Object n;
	Object o;
	Object p;
	Object q;
	int r;
	Object s;
	com.appbrain.b.d t;

	/** Leaves every field to be filled by the builder. */
	b(char unused) {
	}

	/** The default instance: default values, no field set. */
	public static b e() {
		return DEFAULT;
	}

	private boolean has(int bit) {
		return (this.c & bit) == bit;
	}

	public final boolean f() { return has(0x1); }
	public final boolean g() { return has(0x2); }
	public final com.appbrain.b.d h() { return this.e; }
	public final boolean i() { return has(0x4); }
	public final com.appbrain.b.d j() { return this.f_3; }
	public final boolean k() { return has(0x8); }
	public final long l() { return this.g_2; }
	public final boolean m() { return has(0x10); }
	public final f n() { return this.h; }
	public final boolean o() { return has(0x20); }
	public final boolean p() { return this.i; }
	public final boolean q() { return has(0x40); }
	public final boolean s() { return has(0x80); }
	public final boolean t() { return this.k; }
	public final boolean u() { return has(0x100); }
	public final boolean v() { return this.l; }
	public final boolean w() { return has(0x200); }
	public final boolean x() { return has(0x400); }
	public final boolean y() { return has(0x800); }
	public final boolean z() { return has(0x1000); }
	public final boolean A() { return has(0x2000); }
	public final boolean B() { return has(0x4000); }
	public final int C() { return this.r; }
	public final boolean D() { return has(0x8000); }
	public final boolean E() { return has(0x10000); }
	public final com.appbrain.b.d F() { return this.t; }

	/** No field is required. */
	public final boolean d() {
		return true;
	}
}

// Stand-in for the AppBrain ad SDK's immutable byte-string type (com.appbrain.b.d); only its empty value is used.
package com.appbrain.b;

public final class d {
	/** The empty byte string. */
	public static final d a = new d();

	private d() {
	}
}

// Stand-in for the AppBrain ad SDK's message-builder interface (com.appbrain.b.b), with only what the
// builders com.appbrain.e.y and com.appbrain.g.d use.
package com.appbrain.b;

public interface b {
	/** A copy of this builder. */
	b a();

	/** Builds the message; throws aa when it fails its check. */
	s c();

	boolean d();
}

// Stand-in for the AppBrain ad SDK's base class of message builders (com.appbrain.b.k).
package com.appbrain.b;

public abstract class k implements b {
	/** A copy of this builder. */
	public abstract k b();
}

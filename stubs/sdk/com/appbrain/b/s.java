// Stand-in for the AppBrain ad SDK's message interface (com.appbrain.b.s).
package com.appbrain.b;

public interface s {
	/** Whether the message passes its check (all required fields set). */
	boolean d();
}

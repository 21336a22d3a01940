// Stand-in for the AppBrain ad SDK's exception for a message that fails its check (com.appbrain.b.aa).
package com.appbrain.b;

public class aa extends RuntimeException {
	private static final long serialVersionUID = 1L;
}

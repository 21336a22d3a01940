// Stand-in for the AppBrain ad SDK's enum (com.appbrain.g.f) held by message b; only its default value is used.
package com.appbrain.g;

public enum f {
	INTEGRITY_ONLY
}

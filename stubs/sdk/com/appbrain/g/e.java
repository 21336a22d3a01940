// Stand-in for the AppBrain ad SDK's interface of message b and its builder d (com.appbrain.g.e).
package com.appbrain.g;

public interface e {
}

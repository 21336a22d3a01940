// Stand-in for the AppBrain ad SDK's interface of message w and its builder y (com.appbrain.e.z).
package com.appbrain.e;

public interface z {
}

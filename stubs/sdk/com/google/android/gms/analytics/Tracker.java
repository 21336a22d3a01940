// Stand-in for Google Analytics' tracker (com.google.android.gms.analytics.Tracker): the app only declares a field of it.
package com.google.android.gms.analytics;

public class Tracker {
}
